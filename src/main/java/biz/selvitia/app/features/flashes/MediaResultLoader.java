/*
 * Wraps a CoroutineContext and a variant number into one no-argument function. Its invoke picks
 * one of two static helpers by variant, passes the context along and returns that helper's result
 * unchanged.
 */
package biz.selvitia.app.features.flashes;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

public final class MediaResultLoader implements Function0 {
    // 0 loads feed media, any other value loads room media
    public final int variant;
    /**
     * Passed unchanged to whichever helper invoke calls, and not read or changed anywhere else.
     */
    public final CoroutineContext context;

    public MediaResultLoader(CoroutineContext coroutineContext, int i) {
        this.variant = i;
        this.context = coroutineContext;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return FlashFeedScreenKt$ResolvedFlashMedia$mediaResult$2$1$1.invoke$ensureJobActive(this.context);
            default:
                return RoomFlashScreenKt$RoomFlashMedia$mediaResult$2$1$file$1.invoke$lambda$2(this.context);
        }
    }
}
