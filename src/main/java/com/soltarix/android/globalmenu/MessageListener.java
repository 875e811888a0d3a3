/*
 * Callback interface that delivers a single string result to whoever implements it.
 */
package com.soltarix.android.globalmenu;

public interface MessageListener
{
    public void onResult(String message);
}
