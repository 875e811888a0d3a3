/*
 * Layouts a ModeButton picks in setMode to map its value.
 */
package com.soltarix.android.ezvoice.widget;

public enum ControlKind {
    GROOVE_TRANSPORT_BAR,
    LEVEL_METER,
    PADS_METER,
    GRID_BLOCK,
    SETTINGS_LEVEL,
    LEVEL_SLIDER
}
