/*
 * Binds a SettingsViewModel and a MutableState to the two-argument Function2 shape. For variants 0
 * to 2, invoke reads its arguments as a Composer and an Integer and calls one of three
 * account-deletion pieces from AccountSecuritySettingsScreenKt. Any other variant reads them as a
 * Presence.Mode and a String and passes them to ProfileSettingsScreenKt.onPresenceSelected.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AccountSecuritySettingsScreenKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;

import kotlin.jvm.functions.Function2;

import org.jivesoftware.smack.packet.Presence;

public final class SettingsScreenAdapter implements Function2 {
    public final MutableState state;
    public final int variant;
    public final SettingsViewModel viewModel;

    /**
     * Takes the variant last, unlike the field order, and only stores the three values.
     */
    public SettingsScreenAdapter(SettingsViewModel settingsViewModel, MutableState mutableState, int i) {
        this.variant = i;
        this.viewModel = settingsViewModel;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int i = this.variant;
        MutableState mutableState = this.state;
        SettingsViewModel settingsViewModel = this.viewModel;
        // All three composable cases share the same view model and state, so they see one deletion
        // flow's state.
        switch (i) {
            case 0:
                Composer composer = (Composer) first;
                int intValue = ((Integer) second).intValue();
                return AccountSecuritySettingsScreenKt.confirmDeleteAccountButton(settingsViewModel, mutableState, composer, intValue);
            case 1:
                Composer composer2 = (Composer) first;
                int intValue2 = ((Integer) second).intValue();
                return AccountSecuritySettingsScreenKt.showCancelDeleteButton(settingsViewModel, mutableState, composer2, intValue2);
            case 2:
                Composer composer3 = (Composer) first;
                int intValue3 = ((Integer) second).intValue();
                return AccountSecuritySettingsScreenKt.deleteConfirmContent(settingsViewModel, mutableState, composer3, intValue3);
            default:
                // This branch reads the same arguments as different types, so an instance built
                // for it must be called with a Presence.Mode and a String, not a Composer and an
                // int.
                Presence.Mode mode = (Presence.Mode) first;
                String str = (String) second;
                return ProfileSettingsScreenKt.onPresenceSelected(settingsViewModel, mutableState, mode, str);
        }
    }
}
