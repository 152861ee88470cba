/*
 * Single-method callback that returns a label string for a tick from two int arguments.
 */
package com.rentelix.marinetracking.PointerSpeedView.util;

public interface OnPrintTickLabel{
	String getTickLabel(int index, int tickNumber);
}
