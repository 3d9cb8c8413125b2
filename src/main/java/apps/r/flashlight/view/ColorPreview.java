/*
 * Fills the whole view with the primary colour and centres a bright disc on it, with a thin
 * outline and a white open ring crossed by a bar, all scaled by progress. A single ValueAnimator,
 * started on the first attach to a window, moves progress from 0 to 1 over 600 ms. On each frame
 * it stores the value, passes it to whatever listener is set at that moment, and redraws.
 * setColors only changes paints and can be called at any time.
 */
package apps.r.flashlight.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A preview of the torch button in a theme's colours. When it is first shown it grows in, and
 * reports its progress from 0 to 1 to the listener.
 */
public class ColorPreview extends View {

    private final Paint backgroundPaint;
    private final Paint fillPaint;
    private final Paint ringPaint;
    private final Paint beamPaint;

    private final RectF outerBounds = new RectF();
    private final RectF innerBounds = new RectF();

    private ProgressListener listener;

    /**
     * Before the animation starts, progress 0 makes the scale 0, so only the background rectangle
     * shows.
     */
    private float progress = 0;
    /**
     * Set on the first attach and never cleared, so detaching and re-attaching the same view does
     * not replay the growth, and progress keeps its last value.
     */
    private boolean animated = false;

    public ColorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint = new Paint();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);

        beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        beamPaint.setStyle(Paint.Style.STROKE);
        beamPaint.setColor(Color.WHITE);
        beamPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColors(int primary, int primaryBright, int ring) {
        backgroundPaint.setColor(primary);
        fillPaint.setColor(primaryBright);
        ringPaint.setColor(ring);
        invalidate();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animated) {
            return;
        }
        animated = true;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            if (listener != null) {
                listener.onProgress(progress);
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        // The same drawing as FlashlightView's, with the shorter side counted as 600 units,
        // grown by the progress.
        float scale = Math.min(getWidth(), getHeight()) / 600f * progress;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // For a 300×600 view at progress 1, scale is 0.5. That gives a disc radius of 135 and an
        // inner ring radius of 50, with an outline 1.5 wide and a beam 10 wide. The bar runs from
        // 75 to 22.5 above the centre.
        float radius = 270 * scale;
        float r = 100 * scale;

        outerBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        innerBounds.set(centerX - r, centerY - r, centerX + r, centerY + r);
        ringPaint.setStrokeWidth(3 * scale);
        beamPaint.setStrokeWidth(20 * scale);

        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawArc(outerBounds, 180, 360, false, ringPaint);
        // Starting at 295° and sweeping 310° leaves a 50° gap from 245° to 295°, centred on 270°,
        // which is the top of the circle in Canvas angles. The bar below starts outside the inner
        // ring (150 against 100 units) and ends inside it (45), so it crosses that gap.
        canvas.drawArc(innerBounds, 295, 310, false, beamPaint);
        canvas.drawLine(centerX, centerY - 150 * scale, centerX, centerY - 45 * scale, beamPaint);
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}
