/*
 * Holds nothing: the constructor takes the activity but keeps no reference to it.
 */
package com.soltarix.android.globalmenu;

final class ActivityBinder
{
	ActivityBinder( GlobalMenuActivity activity )
	{
	}
}
