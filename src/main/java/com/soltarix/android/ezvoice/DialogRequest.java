/*
 * Holds one dialog request's code and float value. With the two-argument constructor, value stays
 * 0.0F, and the presenter argument is not stored.
 */
package com.soltarix.android.ezvoice;

final class DialogRequest {
	public int code;
	public float value;
	
	public DialogRequest(DialogPresenter dialogPresenter, int requestCode) {
		this.code = requestCode;
	}
	
	public DialogRequest(DialogPresenter dialogPresenter, int requestCode, float valueArgument) {
		this.code = requestCode;
		this.value = valueArgument;
	}
}
