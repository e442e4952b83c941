/*
 * Draws a grey full ring with a 90-degree pink arc over it, sized to the smaller side of the view.
 * showLoading records a start time; onDraw derives the arc's angle from the time since then and
 * asks for the next frame itself while loading, so the spin needs no animator. cancleLoading only
 * clears the flag, so the arc stays as last drawn, and the next redraw puts it back at the top.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: a grey ring with a coloured arc that turns once a second while loading.
 */
public class RoundProgressBar extends View {
    private static final int ROUND_COLOR = Color.parseColor("#DDDDDD");
    private static final int ROUND_PROGRESS_COLOR = Color.parseColor("#FF6A8D");
    // 圆环宽度 3dp
    private static final float ROUND_WIDTH = 3;
    private static final int TURN_TIME = 1000;

    private Paint paint;
    private RectF oval = new RectF();
    private float roundWidth;
    private boolean isLoading;
    private long startTime;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp is turned into pixels; at density 2 the ring is 6px thick.
        roundWidth = ROUND_WIDTH * context.getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
    }

    /**
     * Starts turning. Calling it again while loading keeps the current turn.
     */
    public void showLoading() {
        if (!isLoading) {
            isLoading = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    /**
     * Stops turning; the ring stays where it is.
     */
    public void cancleLoading() {
        isLoading = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // A stroke is centred on its path, so half its width comes off the radius to keep the ring
        // inside the view: a 100px view with a 6px stroke gets radius 47.
        float radius = size / 2 - roundWidth / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setColor(ROUND_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);

        float angle = 0;
        if (isLoading) {
            // Elapsed time modulo one turn, scaled to degrees: 1250ms after the start gives 250 *
            // 360 / 1000 = 90 degrees.
            angle = (SystemClock.uptimeMillis() - startTime) % TURN_TIME * 360f / TURN_TIME;
        }
        paint.setColor(ROUND_PROGRESS_COLOR);
        // Angle 0 on a canvas points right, so subtracting 90 starts the arc at twelve o'clock.
        canvas.drawArc(oval, angle - 90, 90, false, paint);

        if (isLoading) {
            postInvalidateOnAnimation();
        }
    }
}
