/*
 * Single-method callback that receives two byte values, a new one and a previous one.
 */
package com.rentelix.marinetracking.PointerSpeedView.util;

public interface OnSectionChangeListener{

	//byte: color id
    void onSectionChangeListener(byte color, byte lastColor);

}
