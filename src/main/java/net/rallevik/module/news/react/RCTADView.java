package net.rallevik.module.news.react;

import android.content.Context;
import android.widget.RelativeLayout;

public class RCTADView extends RelativeLayout {

    public RCTADView(Context context) {
        super(context);
    }


    /**
     * The pass is posted rather than run inline, so it happens after the current layout request
     * returns.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();

        // re-measure and lay out after children are added, since the host layout does not do it
        post(measureAndLayout);
    }

    /**
     * Measures exactly at the current size, then lays out at the current bounds, so that newly
     * added children get sized and placed.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
}
