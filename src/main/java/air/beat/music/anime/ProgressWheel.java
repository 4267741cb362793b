/*
 * Spinner view that draws a white quarter-circle arc. Once spin is called, it turns the arc by
 * redrawing itself about every 16 ms.
 */
package air.beat.music.anime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * ローディング表示
 * 
 */
public class ProgressWheel extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();
	private boolean isSpinning = false;
	private int angle = 0;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
	}

	public void spin() {
		isSpinning = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by the 8-pixel stroke width, so the stroke, centred on the oval, stays inside the
		// view.
		bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
		canvas.drawArc(bounds, angle, 90, false, paint);
		// Each frame turns the arc 10 degrees and asks for the next one.
		if (isSpinning) {
			// At 10 degrees a frame, a full turn takes 36 frames, roughly 0.6 seconds at 16 ms
			// each.
			angle = (angle + 10) % 360;
			postInvalidateDelayed(16);
		}
	}
}
