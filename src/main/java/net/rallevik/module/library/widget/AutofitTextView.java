package net.rallevik.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view that shrinks its text size until the text fits.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

    /**
     * Only the two-argument constructor exists, so attributes must be supplied.
     */
    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
