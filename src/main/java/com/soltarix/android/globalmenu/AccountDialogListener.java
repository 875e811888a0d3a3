/*
 * Dialog click listener that routes a press on any button to the activity's URL handler as the
 * account event.
 */
package com.soltarix.android.globalmenu;

import android.content.DialogInterface;

final class AccountDialogListener implements DialogInterface.OnClickListener
{
	private GlobalMenuActivity activity;

	AccountDialogListener( GlobalMenuActivity activity )
	{
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick
	 * (android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		// Which button was pressed is ignored.
		activity.handleUrl( "appevent://account" );
	}
}
