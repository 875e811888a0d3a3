package com.soltarix.android.ezvoice;

/**
 * Empty placeholder type returned by no method.
 */
public final class EngineWrapper$OpenGLView {

    public EngineWrapper$OpenGLView() {
    }
}
