/*
 * Callback contract for a range seekbar, receiving its low and high values as Number.
 */
package com.dornelio.videopephoto.interfaces;

/**
 * Told the selected range of a CrystalRangeSeekbar: once on registration, then on every thumb move.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
