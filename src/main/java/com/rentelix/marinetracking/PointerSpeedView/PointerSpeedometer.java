/*
 * Draws the gauge's current speed as a round dial. The constructor sizes and colours four paints
 * once. onDraw runs after each invalidate from Gauge's speed animation: it fits a circle into the
 * padded view, draws three arcs in Gauge's section colours, a tick with its label every
 * TICK_INTERVAL, then the pointer and the current speed as text. degreeOf is the single mapping
 * from speed to angle, and ticks and pointer both use it, so they stay aligned.
 */
package com.rentelix.marinetracking.PointerSpeedView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A round speedometer: a dial of 270 degrees with its coloured sections, ticks with their
 * labels, a pointer at the current speed and the speed text below the centre.
 */
public class PointerSpeedometer extends Gauge {

    /**
     * Canvas angles run clockwise from three o'clock, so 135 is lower left. Adding 270 ends at
     * 405, which is 45, lower right, leaving the bottom quarter open where the speed text sits.
     */
    private static final float START_DEGREE = 135f;
    private static final float SWEEP_DEGREE = 270f;

    /**
     * The paints and the rectangle are made once and reused on every draw rather than allocated in
     * onDraw.
     */
    private Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF dialRect = new RectF();

    public PointerSpeedometer(Context context) {
        this(context, null);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(8f * density);
        tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(2f * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(Color.parseColor("#D50000"));
        pointerPaint.setStrokeWidth(3f * density);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0)
            return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the arc, so taking off a whole stroke width keeps its outer
        // half inside the square; with density 2 the stroke is 16 px, and a 400 px square gives
        // radius 184.
        float radius = size / 2f - dialPaint.getStrokeWidth();
        float maxSpeed = getMaxSpeed();

        // Dial: each section drawn in its colour over its part of the sweep.
        dialRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        dialPaint.setColor(getSectionColor(LOW_SECTION));
        // The arcs split the sweep at the same fractions as getSection: of 270 degrees the low arc
        // covers 162 and medium and high 54 each, so a colour boundary on the dial is where the
        // pointer's section changes.
        canvas.drawArc(dialRect, START_DEGREE, SWEEP_DEGREE * MEDIUM_START, false, dialPaint);
        dialPaint.setColor(getSectionColor(MEDIUM_SECTION));
        canvas.drawArc(dialRect, START_DEGREE + SWEEP_DEGREE * MEDIUM_START,
                SWEEP_DEGREE * (HIGH_START - MEDIUM_START), false, dialPaint);
        dialPaint.setColor(getSectionColor(HIGH_SECTION));
        canvas.drawArc(dialRect, START_DEGREE + SWEEP_DEGREE * HIGH_START,
                SWEEP_DEGREE * (1f - HIGH_START), false, dialPaint);

        // Ticks with their labels.
        float tickLength = radius * .12f;
        textPaint.setTextSize(Math.max(10f * density, radius * .12f));
        int index = 0;
        // With the default maximum of 100 this draws 11 ticks, numbers 0 to 100 with indexes 0 to
        // 10; a maximum that is not a multiple of 10 gets no tick at its end.
        for (int tickNumber = 0; tickNumber <= maxSpeed; tickNumber += TICK_INTERVAL) {
            double angle = Math.toRadians(degreeOf(tickNumber));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float outer = radius - dialPaint.getStrokeWidth();
            float inner = outer - tickLength;
            canvas.drawLine(cx + outer * cos, cy + outer * sin, cx + inner * cos, cy + inner * sin, tickPaint);
            // Labels sit one text height inside the tick. drawText places the baseline at y, so
            // adding a third of the text size moves the text down to look centred on that point.
            float labelRadius = inner - textPaint.getTextSize();
            canvas.drawText(getTickLabel(index, tickNumber), cx + labelRadius * cos,
                    cy + labelRadius * sin + textPaint.getTextSize() / 3f, textPaint);
            index++;
        }

        // Pointer at the current speed.
        double angle = Math.toRadians(degreeOf(getCurrentSpeed()));
        float pointerLength = radius * .75f;
        canvas.drawLine(cx, cy, cx + pointerLength * (float) Math.cos(angle),
                cy + pointerLength * (float) Math.sin(angle), pointerPaint);
        canvas.drawCircle(cx, cy, 6f * density, pointerPaint);

        // Speed text below the centre.
        canvas.drawText(String.format(Locale.getDefault(), "%.1f Km/hr", getCurrentSpeed()),
                cx, cy + radius * .55f, textPaint);
    }

    /**
     * Maps speed linearly onto the sweep: with maximum 100, speed 50 gives 135 + 135 = 270,
     * straight up, and speed 100 gives 405.
     */
    private float degreeOf(float speed) {
        return START_DEGREE + SWEEP_DEGREE * speed / getMaxSpeed();
    }
}
