/*
 * A no-argument function that forwards a stored callback and long value to one of four screen
 * helpers, chosen by kind.
 */
package unnamed;

import biz.selvitia.app.features.security.ui.VerifiedEncryptedTextKt;
import biz.selvitia.app.features.settings.sections.AppearanceSettingsScreenKt;
import biz.selvitia.app.features.wallet.SuggestionSchedulePickerKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredSettingsInvoker implements Function0 {
    public final Function1 callback;
    public final long value;
    public final int kind;

    public DeferredSettingsInvoker(Function1 callback, long value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 2 pick a specific helper. Every other kind value, including negatives, goes
        // to invokeWithLong. The callback and value pass through unchanged.
        switch (this.kind) {
            case 0:
                return AppearanceSettingsScreenKt.selectBubbleColor(this.callback, this.value);
            case 1:
                return AppearanceSettingsScreenKt.selectBubbleTextColor(this.callback, this.value);
            case 2:
                return SuggestionSchedulePickerKt.selectTime(this.callback, this.value);
            default:
                return VerifiedEncryptedTextKt.invokeWithLong(this.callback, this.value);
        }
    }
}
