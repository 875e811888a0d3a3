/*
 * Base for panels, giving setVisible and reset as empty defaults for subclasses to override.
 */
package com.soltarix.android.ezvoice.effects;

import com.soltarix.android.ezvoice.AbstractBase;

public class BasePanel extends AbstractBase {
	public void setVisible(boolean visible) {}
	public void reset() {}
}
