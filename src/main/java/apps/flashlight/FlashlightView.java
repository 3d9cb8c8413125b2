/*
 * Draws the round torch button, centered and sized from the view's smaller side on an 1100-unit
 * scale, and reports taps inside the circle to a TapListener. onSizeChanged computes the scale,
 * center and bounds that onDraw and onTouch both rely on. setOn switches a translucent white
 * overlay on or off and redraws.
 */
package apps.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlashlightView extends View implements View.OnTouchListener {

    private float radius;
    private float centerX;
    private float centerY;

    private boolean lit = false;

    private TapListener listener;

    private final int color;

    private final Paint fillPaint;
    private final Paint ringPaint;
    private final Paint beamPaint;

    private final RectF outerBounds;
    private final RectF innerBounds;

    private float scale;

    public FlashlightView(Context context, AttributeSet attrs) {
        super(context, attrs);

        color = FlashlightTheme.getPrimaryBrightColor(context);

        //Setup Paint objects
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(FlashlightTheme.getRingColor(context));

        beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        beamPaint.setStyle(Paint.Style.STROKE);
        beamPaint.setColor(Color.WHITE);
        beamPaint.setStrokeCap(Paint.Cap.ROUND);

        outerBounds = new RectF();
        innerBounds = new RectF();

        setOnTouchListener(this);
    }

    private boolean isWithinRadius(float dx, float dy, float radius) {
        // A tap counts when its distance from the centre is at most the radius.
        return dx * dx + dy * dy <= radius * radius;
    }

    void setListener(TapListener listener) {
        if (this.listener == listener) return;
        this.listener = listener;
    }

    void clearListener() {
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //Draw the torch button
        fillPaint.setColor(color);
        canvas.drawCircle(centerX, centerY, 270 * scale, fillPaint);

        if (lit) {
            // A half-transparent white circle drawn over the button color marks the lit state.
            fillPaint.setColor(Color.parseColor("#80FFFFFF"));
            canvas.drawCircle(centerX, centerY, 270 * scale, fillPaint);
        }

        //Draw the ring and the angle of beam
        canvas.drawArc(outerBounds, 180, 360, false, ringPaint);
        // The inner arc starts at 295 degrees and sweeps 310, leaving a 50-degree gap from 245 to
        // 295 around the top, where the line below runs from 150 to 45 scaled units above the
        // center.
        canvas.drawArc(innerBounds, 295, 310, false, beamPaint);
        canvas.drawLine(centerX, centerY - 150 * scale, centerX, centerY - 45 * scale, beamPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The smaller side sets the scale so the drawing fits: 1080 by 1920 gives 1080 / 1100,
        // about 0.98, a button radius of about 265 px and an inner arc radius of about 98 px.
        if (h > w) {
            scale = w / 1100f;
        } else {
            scale = h / 1100f;
        }

        centerX = w / 2f;
        centerY = h / 2f;

        ringPaint.setStrokeWidth(3 * scale);
        beamPaint.setStrokeWidth(20 * scale);

        radius = 270 * scale;
        final float r = 100 * scale;

        outerBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        innerBounds.set(centerX - r, centerY - r, centerX + r, centerY + r);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // Every touch event is consumed, but only ACTION_UP can toggle, and only the release
        // position is tested against the circle.
        if (action != MotionEvent.ACTION_UP) {
            return true;
        }

        final float x = event.getX();
        final float y = event.getY();
        final float dx = Math.abs(x - centerX);
        final float dy = Math.abs(y - centerY);

        if (isWithinRadius(dx, dy, radius) && listener != null) {
            listener.onToggle();
        }
        return true;
    }

    void setOn(boolean on) {
        lit = on;
        invalidate();
    }

    interface TapListener {

        void onToggle();

    }

}
