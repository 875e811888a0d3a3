package com.soltarix.android.ezvoice;

/**
 * Runnable that hands a native message id back to the engine on the handler's thread.
 */
final class EngineWrapper$MessageCallback implements Runnable {
    private EngineWrapper engine;
    private long message;

    @Override
    public final void run() {
        this.engine.deliverMessage(this.message);
    }

    public EngineWrapper$MessageCallback(EngineWrapper engine, long message) {
        super();
        this.engine = engine;
        this.message = message;
    }
}
