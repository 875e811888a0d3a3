/*
 * Receives a key and a 0..1 value from EffectControlView touches; the key's meaning depends on the
 * mode.
 */
package com.soltarix.android.ezvoice.widget;

public interface PositionListener {
    void onPositionChanged(float key, float value);
}
