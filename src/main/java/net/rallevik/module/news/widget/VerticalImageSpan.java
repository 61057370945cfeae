package net.rallevik.module.news.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text line instead of on its baseline.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// Centres the drawable between top and bottom: a 20-pixel image on a line from 0 to 40
		// starts at 10.
		int transY = (top + bottom - drawable.getBounds().height()) / 2;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		// Undoes the translation so later drawing is not shifted.
		canvas.restore();
	}
}
