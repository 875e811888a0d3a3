/*
 * No-op dialog click listener: the constructor keeps no reference to the activity and a click
 * performs no action.
 */
package com.soltarix.android.globalmenu;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	CancelDialogListener( GlobalMenuActivity activity )
	{
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick
	 * (android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
	}
}
