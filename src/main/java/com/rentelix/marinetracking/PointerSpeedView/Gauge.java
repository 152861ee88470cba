package com.rentelix.marinetracking.PointerSpeedView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.rentelix.marinetracking.PointerSpeedView.util.OnPrintTickLabel;
import com.rentelix.marinetracking.PointerSpeedView.util.OnSectionChangeListener;
import com.rentelix.marinetracking.PointerSpeedView.util.OnSpeedChangeListener;

/**
 * A view showing a speed between 0 and its maximum. speedTo moves the current speed to the
 * new speed with a short animation and redraws at each step.
 */
public abstract class Gauge extends View {

    // Colour ids of the sections, as passed to OnSectionChangeListener.
    public static final byte LOW_SECTION = 1;
    public static final byte MEDIUM_SECTION = 2;
    public static final byte HIGH_SECTION = 3;

    // Where the medium and high sections start, as parts of the maximum.
    protected static final float MEDIUM_START = .6f;
    protected static final float HIGH_START = .8f;

    private static final long SPEED_DURATION = 500;

    // Ticks are drawn at every TICK_INTERVAL from 0 to the maximum.
    protected static final int TICK_INTERVAL = 10;

    private float maxSpeed = 100f;
    // speed is where the gauge is going, currentSpeed is where it is now.
    private float speed = 0f;
    private float currentSpeed = 0f;
    private byte section = LOW_SECTION;

    private ValueAnimator speedAnimator;

    private OnSpeedChangeListener onSpeedChangeListener;
    private OnSectionChangeListener onSectionChangeListener;
    private OnPrintTickLabel onPrintTickLabel;

    public Gauge(Context context) {
        this(context, null);
    }

    public Gauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Gauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the speed to the given value, kept within 0 and the maximum.
     */
    public void speedTo(float speed) {
        this.speed = Math.max(0f, Math.min(maxSpeed, speed));
        if (speedAnimator != null)
            speedAnimator.cancel();
        speedAnimator = ValueAnimator.ofFloat(currentSpeed, this.speed);
        speedAnimator.setDuration(SPEED_DURATION);
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentSpeed = (float) animation.getAnimatedValue();
                // The last step of the animation is the one where the needle stops.
                boolean isStop = animation.getAnimatedFraction() >= 1f;
                if (onSpeedChangeListener != null)
                    onSpeedChangeListener.onSpeedChange(Gauge.this, currentSpeed >= maxSpeed, isStop);
                byte newSection = getSection(currentSpeed);
                if (newSection != section) {
                    byte lastSection = section;
                    section = newSection;
                    if (onSectionChangeListener != null)
                        onSectionChangeListener.onSectionChangeListener(newSection, lastSection);
                }
                invalidate();
            }
        });
        speedAnimator.start();
    }

    /**
     * Low is below 60% of the maximum, medium below 80%, high from there on.
     */
    protected byte getSection(float speed) {
        if (speed < maxSpeed * MEDIUM_START)
            return LOW_SECTION;
        if (speed < maxSpeed * HIGH_START)
            return MEDIUM_SECTION;
        return HIGH_SECTION;
    }

    protected int getSectionColor(byte section) {
        switch (section) {
            case LOW_SECTION:
                return Color.parseColor("#00C853");
            case MEDIUM_SECTION:
                return Color.parseColor("#FFD600");
            default:
                return Color.parseColor("#D50000");
        }
    }

    /**
     * The label of the tick at index whose number is tickNumber: the OnPrintTickLabel's text,
     * or the number itself when there is no OnPrintTickLabel or it gives null.
     */
    protected String getTickLabel(int index, int tickNumber) {
        String label = null;
        if (onPrintTickLabel != null)
            label = onPrintTickLabel.getTickLabel(index, tickNumber);
        return label != null ? label : String.valueOf(tickNumber);
    }

    public float getSpeed() {
        return speed;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener onSpeedChangeListener) {
        this.onSpeedChangeListener = onSpeedChangeListener;
    }

    public void setOnSectionChangeListener(OnSectionChangeListener onSectionChangeListener) {
        this.onSectionChangeListener = onSectionChangeListener;
    }

    public void setOnPrintTickLabel(OnPrintTickLabel onPrintTickLabel) {
        this.onPrintTickLabel = onPrintTickLabel;
    }
}
