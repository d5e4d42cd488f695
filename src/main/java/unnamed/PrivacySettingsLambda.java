/*
 * Wraps one of two privacy settings composables as a Function2 over a Composer and a changed-flags
 * integer. The constructor chosen fixes the tag. The one taking the MutableState before the State
 * sets tag 0, the other sets tag 1, and both store the same three values. invoke forwards the view
 * model, the mutable state and the state, in that order, to the content function or the section
 * function.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.PrivacySettingsScreenKt;

import kotlin.jvm.functions.Function2;

public final class PrivacySettingsLambda implements Function2 {
    public final int variant;
    public final State state;
    public final MutableState mutableState;
    public final SettingsViewModel viewModel;

    public PrivacySettingsLambda(SettingsViewModel copy, MutableState mutableState, State state) {
        this.variant = 0;
        this.viewModel = copy;
        this.mutableState = mutableState;
        this.state = state;
    }

    public PrivacySettingsLambda(SettingsViewModel copy, State state, MutableState mutableState) {
        this.variant = 1;
        this.viewModel = copy;
        this.state = state;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Integer) obj2).intValue();
        // Any tag other than 0 selects the section function.
        switch (this.variant) {
            case 0:
                return PrivacySettingsScreenKt.privacySettingsContent(this.viewModel, this.mutableState, this.state, composer, changed);
            default:
                return PrivacySettingsScreenKt.privacySettingsSection(this.viewModel, this.mutableState, this.state, composer, changed);
        }
    }
}
