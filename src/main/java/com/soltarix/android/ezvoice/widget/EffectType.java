/*
 * Modes of EffectControlView, each with its own handles, drawing and touch mapping.
 */
package com.soltarix.android.ezvoice.widget;

public enum EffectType {
    DRAGGER,
    EQUALIZER,
    ARC,
    CHORUS,
    WAVEFORM
}
