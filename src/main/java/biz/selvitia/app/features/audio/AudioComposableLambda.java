/*
 * Dispatches a two-argument Compose call to one of three content functions. The kind fixed at
 * construction picks the function, and invoke passes the captured value, cast to that function's
 * type, along with the composer and the change flags.
 */
package biz.selvitia.app.features.audio;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

// Shared composable lambda; kind selects which screen content renders the captured value.
public final class AudioComposableLambda implements Function2 {
    public final int kind;
    public final Object value;

    public AudioComposableLambda(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        Object value = this.value;
        // Kind 0 renders an offer change and kind 1 a grant confirmation. Every other kind,
        // including negatives, goes to the calls filter content, so value must then be a
        // CallsFilter or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                return AudioStageOfferAdminScreenKt.offerChangeContent((StageOfferChange) value, (Composer) composer, (Integer) changed);
            case 1:
                return AudioStageSubscriptionAdminScreenKt.grantConfirmationContent((StageGrantConfirmation) value, (Composer) composer, (Integer) changed);
            default:
                return CallsScreenKt.filterContent((CallsFilter) value, (Composer) composer, (Integer) changed);
        }
    }
}
