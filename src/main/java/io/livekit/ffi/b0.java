package io.livekit.ffi;


public abstract class b0 implements FfiConverter {
    /**
     * A shared pool of 2, created once when the class loads.
     */
    public static final UniffiHandleMap a;

    static {
        a = new UniffiHandleMap<>();
    }
}
