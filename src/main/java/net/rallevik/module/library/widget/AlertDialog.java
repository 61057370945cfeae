/*
 * Wraps a plain Dialog around an inflated layout whose title, message, buttons and divider all
 * start hidden. builder() must run first, because it finds the views that every setter writes to.
 * The setters then fill in text and record which buttons exist. show() picks button backgrounds
 * from that record before it shows the dialog.
 */
package net.rallevik.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.rallevik.module.library.R;

/**
 * Builder dialog with a title, a message and up to two buttons; call builder() before the setters.
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;

    /**
     * Only the button setters raise these flags. show() reads both together, because the
     * background each button gets depends on whether the other button is present.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Each part stays hidden unless its setter runs, so a dialog built without setTitle shows
        // no empty title row.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Fixes the card width at 85 percent of the screen width, truncated to whole pixels: a
        // 1080-pixel-wide screen gives 918.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85), LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, OnClickListener listener) {
        showPosBtn = true;
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, OnClickListener listener) {
        showNegBtn = true;
        setButton(btn_neg, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final OnClickListener listener) {
        button.setText(text);
        // The wrapper dismisses the dialog before it calls the given listener, so the listener
        // never has to close it. The listener is called without a null check, so callers must pass
        // one.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    public void show() {
        // With both buttons, they get left and right backgrounds and the divider between them is
        // shown. With one button, it gets the single background and the divider stays hidden. With
        // none, no button shows.
        if (showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
        } else if (showPosBtn || showNegBtn) {
            Button button = showPosBtn ? btn_pos : btn_neg;
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        dialog.show();
    }
}
