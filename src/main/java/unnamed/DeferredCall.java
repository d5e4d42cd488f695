/*
 * Zero-argument callback that applies a stored long to one of three targets, chosen by kind: a
 * settings view model, a MutableLongState or a key-import workflow. The value and target are fixed
 * at construction, so every invocation applies the same pair.
 */
package unnamed;

import androidx.compose.runtime.MutableLongState;

import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.security.account.HistoricalKeyImportWorkflow;
import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AppearanceSettingsScreenKt;

import kotlin.jvm.functions.Function0;

public final class DeferredCall implements Function0 {
    public final int kind;
    public final Object target;
    public final long value;

    /**
     * The target must have the type its kind expects, or the cast in invoke throws
     * ClassCastException.
     */
    public DeferredCall(int kind, long value, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        long value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                return AppearanceSettingsScreenKt.applySettingValue((SettingsViewModel) target, value);
            case 1:
                return FlashComposerScreenKt.updateLongState(value, (MutableLongState) target);
            // Any kind other than 0 and 1 lands here and needs a HistoricalKeyImportWorkflow
            // target.
            default:
                return HistoricalKeyImportWorkflow.applyValue((HistoricalKeyImportWorkflow) target, value);
        }
    }

    /**
     * Shortcut for kind 1 that takes the value before the state.
     */
    public DeferredCall(long value, MutableLongState mutableLongState) {
        this.kind = 1;
        this.value = value;
        this.target = mutableLongState;
    }
}
