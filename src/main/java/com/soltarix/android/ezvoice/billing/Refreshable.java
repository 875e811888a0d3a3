package com.soltarix.android.ezvoice.billing;

/** Receives notice when purchase data may have changed. */
public interface Refreshable {
    /** Called when purchase data may have changed. */
    void refresh();
}
