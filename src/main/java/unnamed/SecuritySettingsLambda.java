/*
 * Captures a settings view model, a mutable state, an enabled flag and a UI state. It replays them
 * into one of two account security detail composables when Compose invokes it with a Composer and
 * change flags. The constructor chosen fixes the target: the one starting with the view model sets
 * variant 0 for hardware key details, and the one starting with the flag sets variant 1 for
 * presence visibility details. Both targets receive the captures in the same order.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AccountSecuritySettingsScreenKt;

import kotlin.jvm.functions.Function2;

public final class SecuritySettingsLambda implements Function2 {
    /**
     * Any value other than 0 reaches the presence visibility details.
     */
    public final int variant;
    public final boolean enabled;
    public final MutableState state;
    public final State uiState;
    public final SettingsViewModel viewModel;

    public SecuritySettingsLambda(SettingsViewModel viewModel, MutableState state,
                                  boolean enabled, State uiState) {
        this.variant = 0;
        this.viewModel = viewModel;
        this.state = state;
        this.enabled = enabled;
        this.uiState = uiState;
    }

    public SecuritySettingsLambda(boolean enabled, SettingsViewModel viewModel,
                                  MutableState state, State uiState) {
        this.variant = 1;
        this.enabled = enabled;
        this.viewModel = viewModel;
        this.state = state;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (this.variant) {
            case 0: return hardwareKeyDetails(o, o2);
            default: return presenceVisibilityDetails(o, o2);
        }
    }

    private Object hardwareKeyDetails(Object composer, Object changed) {
        return AccountSecuritySettingsScreenKt.HardwareKeySecurityDetails(
                this.viewModel, this.state, this.enabled, this.uiState,
                (Composer) composer, (Integer) changed);
    }

    private Object presenceVisibilityDetails(Object composer, Object changed) {
        return AccountSecuritySettingsScreenKt.PresenceVisibilityDetails(
                this.viewModel, this.state, this.enabled, this.uiState,
                (Composer) composer, (Integer) changed);
    }
}
