/*
 * Single-method callback that receives a Gauge together with max-speed and stop-indicator boolean
 * flags.
 */
package com.rentelix.marinetracking.PointerSpeedView.util;

import com.rentelix.marinetracking.PointerSpeedView.Gauge;

public interface OnSpeedChangeListener{

    void onSpeedChange(Gauge gauge, boolean isMaxSpeed, boolean isStopIndicator);

}
