/*
 * Shows a horizontal row of ImageView indicators in which one position uses the focus drawable and
 * the others use the unfocus drawable. init rebuilds the row and records the count and both
 * resource ids. showNext, showprevious and showIndex then move the highlight by swapping the two
 * drawables on the old and new child. currFocusIndex is kept across init calls, so a rebuild
 * highlights the previous position when that position still exists.
 */
package net.rallevik.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GroupLocation extends LinearLayout {

    /**
     * Upper bound for the navigation methods, set only by init.
     */
    private int childCount;
    private int focusResId;
    private int unFocusResId;
    private int currFocusIndex;//当前选中的位置
    private Context context;

    public GroupLocation(Context context) {
        super(context);
        this.context=context;
    }

    public GroupLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public void init(int childCount, int focusResId, int unFocusResId) {
        removeAllViews();
        this.childCount = childCount;
        this.focusResId = focusResId;
        this.unFocusResId = unFocusResId;

        for (int i = 0; i < childCount; i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each indicator keeps its drawable's natural size, and the padding is 5 pixels, not
            // dp, on the left and right.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);
            iv.setPadding(5, 0, 5, 0);
            addView(iv);
            if (i == currFocusIndex) {
                iv.setImageResource(focusResId);
            } else {
                iv.setImageResource(unFocusResId);
            }
        }
    }

    /**
     * 选中下一个item
     * */
    public void showNext() {
        // Stops at the last item without wrapping; before init, childCount is 0, so nothing
        // happens.
        if (currFocusIndex+1 < childCount) {
            ImageView iv=(ImageView)getChildAt(currFocusIndex+1);
            iv.setImageResource(focusResId);
            ImageView unFocusIv=(ImageView)getChildAt(currFocusIndex);
            unFocusIv.setImageResource(unFocusResId);
            currFocusIndex++;
        }
    }

    /**
     * 选中上一个item
     * */
    public void showprevious() {
        if (currFocusIndex-1 >= 0) {
            // After init with fewer items the old index may have no image.
            ImageView iv=(ImageView)getChildAt(currFocusIndex-1);
            if (iv!=null)
                iv.setImageResource(focusResId);
            ImageView unFocusIv=(ImageView)getChildAt(currFocusIndex);
            if (unFocusIv!=null)
                unFocusIv.setImageResource(unFocusResId);
            currFocusIndex--;
        }
    }

    /**
     * 设置选中某一个
     * */
    public void showIndex(int index) {
        // An out-of-range index is ignored and leaves the current focus unchanged.
        if (index<0 || index >= childCount){
            return;
        }
        ImageView iv=(ImageView)getChildAt(index);
        if (iv!=null) {
            iv.setImageResource(focusResId);
            // The old image is cleared only when it differs from the new one and is still an
            // existing child, which covers an index left over from an earlier, larger init.
            if (index != currFocusIndex&&currFocusIndex<=getChildCount()-1) {
                ImageView unFocusIv = (ImageView)getChildAt(currFocusIndex);
                if (unFocusIv!=null)
                    unFocusIv.setImageResource(unFocusResId);
            }
        }

        currFocusIndex = index;


    }

    public int getIndex(){
        return currFocusIndex;
    }
}
