/*
 * A no-argument callback that captures a SettingsViewModel and two MutableState holders. When
 * invoked, it hands them either to the delete-account reset or to the password change routine,
 * according to $r8$classId.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AccountSecuritySettingsScreenKt;
import biz.selvitia.app.features.settings.sections.ChangePasswordCardKt;

import kotlin.jvm.functions.Function0;

public final class PasswordChangeAction implements Function0 {
    public final int $r8$classId;
    public final MutableState $confirmPassword;
    public final SettingsViewModel $viewModel;
    public final MutableState $password;

    public PasswordChangeAction(SettingsViewModel settingsViewModel, MutableState mutableState, MutableState mutableState2, int i) {
        this.$r8$classId = i;
        this.$viewModel = settingsViewModel;
        this.$password = mutableState;
        this.$confirmPassword = mutableState2;
    }

    @Override
    public final Object invoke() {
        int i = this.$r8$classId;
        // Whatever the local names suggest, both targets receive the view model, then $password,
        // then $confirmPassword, which the constructor fills from its second and third arguments.
        MutableState mutableState = this.$confirmPassword;
        MutableState mutableState2 = this.$password;
        SettingsViewModel settingsViewModel = this.$viewModel;
        switch (i) {
            case 0:
                return AccountSecuritySettingsScreenKt.resetDeleteAccountState(settingsViewModel, mutableState2, mutableState);
            // Every classId other than 0 changes the password.
            default:
                return ChangePasswordCardKt.changeAccountPassword(settingsViewModel, mutableState2, mutableState);
        }
    }
}
