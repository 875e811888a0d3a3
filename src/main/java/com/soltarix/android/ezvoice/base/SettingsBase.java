/*
 * Abstract, empty subclass of AbstractBase that adds no members.
 */
package com.soltarix.android.ezvoice.base;

import com.soltarix.android.ezvoice.AbstractBase;

public abstract class SettingsBase extends AbstractBase
{
}
