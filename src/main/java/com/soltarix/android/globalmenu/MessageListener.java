package com.soltarix.android.globalmenu;

public interface MessageListener
{
    public abstract void onResult(String message);
}
