/*
 * A custom view that paints its whole area with a horizontal LinearGradient through STOPS and
 * draws a white vertical marker at the last touch. colorAt blends the same stops at even spacing,
 * so the colour it reports matches the painted bar without reading pixels back. Down, move and up
 * events each move the marker, redraw the view and pass the marker's x and its colour to the
 * listener.
 */
package com.zendetro.gradientgenrator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * A horizontal colour bar: black, the hue spectrum, then white. Touching it reports the colour
 * under the finger, computed from the stops rather than read from a bitmap.
 */
public class GradientColorSlider extends View {

    /**
     * There are nine stops and eight equal segments, so each segment spans 1/8 of the width. Red
     * appears twice so that the hue run closes on itself before it reaches white.
     */
    static final int[] STOPS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED, Color.WHITE};

    public interface OnColorSelectedListener {
        void onColorChanged(View view, int colorBarPosition, int bitmapColor);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorSelectedListener listener;
    /**
     * -1 means the bar has not been touched, and onDraw then draws no marker.
     */
    private float markerX = -1;

    public GradientColorSlider(Context context) {
        this(context, null);
    }

    public GradientColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        // Stroke width and minimum height are given in dp and scaled by the display density.
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** The colour at fraction 0 (left end) to 1 (right end) of the bar. */
    public static int colorAt(float fraction) {
        // The fraction is clamped to 0..1, so a negative one gives BLACK and anything above 1
        // gives WHITE.
        float p = Math.max(0f, Math.min(1f, fraction)) * (STOPS.length - 1);
        // Worked example: fraction 0.3 gives p = 2.4 and i = 2, so the result is a 40% blend from
        // YELLOW to GREEN. Fraction 1 gives p = 8; capping i at 7 keeps STOPS[i + 1] in range and
        // blends RED fully into WHITE.
        int i = Math.min((int) p, STOPS.length - 2);
        return ColorUtils.blendARGB(STOPS[i], STOPS[i + 1], p - i);
    }

    /** The colour at x pixels from the left edge. */
    public int getColorAt(float x) {
        // Before layout the width is 0. The guard avoids dividing by zero and returns the colour
        // at 0, which is BLACK.
        return colorAt(getWidth() > 0 ? x / getWidth() : 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A null positions array spaces the stops evenly, which is the spacing colorAt assumes.
        // Math.max keeps the end x apart from the start x when the width is 0.
        barPaint.setShader(new LinearGradient(0, 0, Math.max(w, 1), 0, STOPS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        if (markerX >= 0) {
            canvas.drawLine(markerX, 0, markerX, getHeight(), markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (getParent() != null) {
                // keeps a surrounding pager or scroll view from taking the drag
                getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            }
            // The touch x is clamped to 0..width, so a drag past either end reports that end's
            // colour.
            markerX = Math.max(0, Math.min(getWidth(), event.getX()));
            invalidate();
            if (listener != null) {
                // colorBarPosition is the clamped x truncated to an int, while the colour is
                // computed from the unrounded x.
                listener.onColorChanged(this, (int) markerX, getColorAt(markerX));
            }
            // Returning true on ACTION_DOWN is what makes the later MOVE and UP events come to
            // this view.
            return true;
        }
        // Other actions, such as ACTION_CANCEL, do not move the marker or call the listener.
        return super.onTouchEvent(event);
    }
}
