/*
 * Shows the update prompt built from the server's version check; the update button hands the
 * download URL to UpdateManager and closes the prompt, while the ignore button only closes it. A
 * level of 1 turns it into a forced update with no way to skip.
 */
package net.rallevik.module.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 更新提示对话框
 */
public class UpdateTipsDialog extends Dialog {

    public UpdateTipsDialog(Context context, String intro, int update_level, final String downUrl) {
        super(context);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.update_dialog);
        TextView titleView = (TextView) findViewById(R.id.umeng_update_content);
        titleView.setText(intro);
        final Button updateButton = (Button) findViewById(R.id.umeng_update_id_ok);
        Button cancleButton = (Button) findViewById(R.id.umeng_update_id_ignore);
        // Level 1 means a forced update: the ignore button is removed and back or outside taps
        // cannot dismiss, so the only way out is the update button.
        if (update_level == 1) {
            updateButton.setText("立即更新");
            cancleButton.setVisibility(View.GONE);
            setCancelable(false);
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager updateManager = new UpdateManager(getContext(), "", downUrl);
                updateManager.showDownloadDialog();
                UpdateTipsDialog.this.dismiss();
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateTipsDialog.this.dismiss();
            }
        });
    }
}
