/*
 * Plain holder for the checksums and download URLs read from the update JSON.
 */
package com.soltarix.android.globalmenu;

public final class UpdateInfo
{
	public String appMd5;
	public String storeMd5;
	public String storeUrl;
    public String appUrl;
}
