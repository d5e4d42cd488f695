package uniffi.livekit_net;

import unnamed.IoDispatcher;

public final class ErrorCallStatusHandler implements CallStatusErrorHandler {
    @Override // uniffi.livekit_net.CallStatusErrorHandler
    public final Object lift(RustBuffer.ByValue errorBuf) {
        errorBuf.getClass();
        return (IoDispatcher) ConverterHelper.lift(ErrorConverter.INSTANCE, errorBuf);
    }
}
