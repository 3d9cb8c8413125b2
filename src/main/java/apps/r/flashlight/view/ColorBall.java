/*
 * Draws one anti-aliased circle in the colour given to setColor; when the view is activated it
 * adds a grey ring and shrinks the circle inside it. Every size scales with the shorter half-side
 * of the view.
 */
package apps.r.flashlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A solid ball in one theme colour; the checked ball is drawn smaller inside a ring.
 */
public class ColorBall extends View {

    /**
     * Holds the ball colour, and keeps Paint's default colour until setColor is first called.
     */
    private final Paint fillPaint;
    private final Paint ringPaint;

    public ColorBall(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Kept as the view's activated state, which also redraws it.
     */
    public void setChecked(boolean checked) {
        setActivated(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius fits the shorter side. For example, a 100×80 view gives centre (50, 40) and
        // radius 40. A checked ball then draws a ring of radius 34 with stroke 5 around a fill of
        // radius 24, and an unchecked ball draws a fill of radius 30.
        float radius = Math.min(centerX, centerY);

        if (isActivated()) {
            ringPaint.setStrokeWidth(radius / 8);
            canvas.drawCircle(centerX, centerY, radius * 0.85f, ringPaint);
            canvas.drawCircle(centerX, centerY, radius * 0.6f, fillPaint);
        } else {
            canvas.drawCircle(centerX, centerY, radius * 0.75f, fillPaint);
        }
    }
}
