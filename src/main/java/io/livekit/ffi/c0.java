package io.livekit.ffi;

import unnamed.ExecutorPool;

public abstract class c0 implements e {
    /**
     * A shared pool of 2, created once when the class loads.
     */
    public static final ExecutorPool a;

    static {
        a = new ExecutorPool(2);
    }
}
