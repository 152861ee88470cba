/*
 * Moves a 400 by 400 PointerSpeedometer to a speed inside its range, one above it and one below
 * it. Each move checks the needle's final speed, the flags the speed listener reports and the
 * section changes in order. A final draw checks that a label is asked for at each tick from 0 to
 * 100. The listeners log into two lists that speedTo clears before each move, so each check sees
 * only that move's calls.
 */
package com.rentelix.marinetracking.PointerSpeedView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointerSpeedometerTest {

    /**
     * Each entry holds the isMaxSpeed and isStop flags from one speed-change call, in that order.
     */
    private final List<boolean[]> speedCalls = new ArrayList<>();
    /**
     * Each entry is written as the new section colour, then "<-", then the previous one.
     */
    private final List<String> sectionCalls = new ArrayList<>();

    /** Moves the gauge and runs its animation to the end. */
    private void speedTo(PointerSpeedometer gauge, float speed) {
        speedCalls.clear();
        sectionCalls.clear();
        gauge.speedTo(speed);
        // idleFor advances the main looper's clock by one second, and the checks below expect the
        // animation to have finished within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean[] lastSpeedCall() {
        return speedCalls.get(speedCalls.size() - 1);
    }

    @Test
    public void speedToMovesTheNeedleWithinRangeAndCallsTheListeners() {
        PointerSpeedometer gauge = new PointerSpeedometer(RuntimeEnvironment.getApplication());
        // Measuring and laying out at exactly 400 by 400 gives the gauge its size before any move
        // or draw.
        gauge.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        gauge.layout(0, 0, 400, 400);
        gauge.setOnSpeedChangeListener((g, isMaxSpeed, isStop) -> {
            assertTrue(g == gauge);
            speedCalls.add(new boolean[]{isMaxSpeed, isStop});
        });
        gauge.setOnSectionChangeListener((color, lastColor) -> sectionCalls.add(color + "<-" + lastColor));

        // Up into the medium section (60% to 80% of the maximum); only the last step is the stop
        speedTo(gauge, 70f);
        assertEquals(70f, gauge.getSpeed(), 0f);
        assertEquals(70f, gauge.getCurrentSpeed(), 0f);
        // More than one call shows the move ran in steps, and the first of them is not yet the
        // stop.
        assertTrue(speedCalls.size() > 1);
        assertFalse(speedCalls.get(0)[1]);
        assertFalse(lastSpeedCall()[0]);
        assertTrue(lastSpeedCall()[1]);
        assertEquals(List.of(Gauge.MEDIUM_SECTION + "<-" + Gauge.LOW_SECTION), sectionCalls);

        // Beyond the maximum stops at it, in the high section
        speedTo(gauge, 250f);
        // 250 lands at 100, the maximum that the ticks below also end at.
        assertEquals(100f, gauge.getSpeed(), 0f);
        assertEquals(100f, gauge.getCurrentSpeed(), 0f);
        assertTrue(lastSpeedCall()[0]);
        assertTrue(lastSpeedCall()[1]);
        assertEquals(List.of(Gauge.HIGH_SECTION + "<-" + Gauge.MEDIUM_SECTION), sectionCalls);

        // Below 0 stops at 0; the needle passes back through each section on its way
        speedTo(gauge, -5f);
        assertEquals(0f, gauge.getSpeed(), 0f);
        assertEquals(0f, gauge.getCurrentSpeed(), 0f);
        assertFalse(lastSpeedCall()[0]);
        // Going from 100 to 0, the needle leaves the high section for the medium one, then the
        // medium for the low, as two calls in that order.
        assertEquals(List.of(Gauge.MEDIUM_SECTION + "<-" + Gauge.HIGH_SECTION, Gauge.LOW_SECTION + "<-" + Gauge.MEDIUM_SECTION), sectionCalls);

        // Drawing asks for a label at every tick, 0 to the maximum
        List<String> ticks = new ArrayList<>();
        gauge.setOnPrintTickLabel((index, tickNumber) -> {
            ticks.add(index + ":" + tickNumber);
            // The returned text is what the gauge draws; the test checks only the arguments it is
            // called with.
            return tickNumber + " kn";
        });
        gauge.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // Eleven ticks with indexes 0 to 10, ten apart, cover 0 to 100.
        assertEquals(List.of("0:0", "1:10", "2:20", "3:30", "4:40", "5:50", "6:60", "7:70", "8:80", "9:90", "10:100"), ticks);
    }
}
