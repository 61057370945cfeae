/*
 * Inflates a fixed title layout into itself. Clicks on the left image, the right button and the
 * second right image all go through one shared listener to a TitleClickListener, which receives
 * the bar and the clicked view.
 */
package net.rallevik.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.rallevik.module.library.R;

/**
 * Title bar with a back image on the left, the title in the middle and two click targets on the right.
 */
public class CommonTitle extends RelativeLayout {

    private ImageView leftImage;
    private TextView titleText;
    private Button rightButton;
    private ImageView rightImage2;
    private TitleClickListener titleClickListener;

    /**
     * Tells the targets apart by identity against the three stored views. With no
     * TitleClickListener set, clicks are ignored.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (titleClickListener == null) {
                return;
            }
            if (v == leftImage) {
                titleClickListener.onLeftClicked(CommonTitle.this, v);
            } else if (v == rightButton) {
                titleClickListener.onRightClicked(CommonTitle.this, v);
            } else if (v == rightImage2) {
                titleClickListener.onRight2Clicked(CommonTitle.this, v);
            }
        }
    };

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below can find them. All three click targets must exist in the layout, or the
        // setOnClickListener calls below fail.
        LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
        leftImage = (ImageView) findViewById(R.id.common_title_left_img);
        titleText = (TextView) findViewById(R.id.common_title_title_text);
        rightButton = (Button) findViewById(R.id.common_title_right_btn);
        rightImage2 = (ImageView) findViewById(R.id.common_title_right_img2);
        leftImage.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        rightImage2.setOnClickListener(clickListener);
    }

    /**
     * Can be set or replaced at any time, since the shared listener reads the field on each click.
     * Setting null turns dispatch off.
     */
    public void setOnTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * Returned as is, so any change a caller makes to it shows in the bar.
     */
    public Button getRightButton() {
        return rightButton;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public interface TitleClickListener {
        void onLeftClicked(CommonTitle commonTitle, View view);

        void onRightClicked(CommonTitle commonTitle, View view);

        void onRight2Clicked(CommonTitle commonTitle, View view);
    }
}
