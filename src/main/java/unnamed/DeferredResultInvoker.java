/*
 * Zero-argument function that defers one of two calls, chosen by which constructor built it. The
 * string-and-long constructor sets case 0, which calls EncryptionKeyRepository.restoreEpoch. The
 * date-picker constructor sets case 1, which calls OfferScheduleKt.onDatePicked. Both store their
 * arguments in the shared Object slots and invoke casts them back, so the case index and the slot
 * contents must stay matched.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.offers.OfferScheduleKt;
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredResultInvoker implements Function0 {
    public final int caseIndex;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final long value;

    public DeferredResultInvoker(String primary, long value, String secondary, String tertiary) {
        this.caseIndex = 0;
        this.primary = primary;
        this.value = value;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public DeferredResultInvoker(DatePickerStateHolder primary, Function1 secondary, long value, MutableState tertiary) {
        this.caseIndex = 1;
        this.primary = primary;
        this.secondary = secondary;
        this.value = value;
        this.tertiary = tertiary;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return EncryptionKeyRepository.restoreEpoch(this.value, (String) this.primary, (String) this.secondary, (String) this.tertiary);
            // Every index other than 0 reaches this branch, and only the second constructor sets
            // one.
            default:
                return OfferScheduleKt.onDatePicked((DatePickerStateHolder) this.primary, (Function1) this.secondary, this.value, (MutableState) this.tertiary);
        }
    }
}
