package com.soltarix.android.ezvoice;

/**
 * Every method returns a placeholder; no view is produced.
 */
public final class EngineWrapper$ComponentPeerView {
    public final EngineWrapper$OpenGLView createGLView() {
        return null;
    }

    public EngineWrapper$ComponentPeerView(EngineWrapper engineWrapper0) {
    }
}
