package io.livekit.ffi;

import unnamed.MessageException;

public final class d implements y0 {
    @Override
    public final Object a(RustBuffer.ByValue rbuf) {
        // The value from l.a must be a MessageException, or the cast throws.
        return (MessageException) l.a(s.a, rbuf);
    }
}
