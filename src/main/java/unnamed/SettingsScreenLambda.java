/*
 * A Function3 that holds one MutableState and one State and forwards them to one of five screen
 * functions chosen by kind. p1 is the scope, p2 the Composer and p3 the boxed changed int. Both
 * constructors take kind from the caller and differ only in argument order. Kinds 0, 1 and 3, and
 * any value outside 0 to 3, pass ownerState before readState. Kind 2 passes readState first and
 * expects an AudioAdminPolicyHolder as p1.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.security.ui.EncryptionOwnerScreenKt;
import biz.selvitia.app.features.settings.MentionSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.AccountSecuritySettingsScreenKt;

import kotlin.jvm.functions.Function3;

public final class SettingsScreenLambda implements Function3 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    /**
     * Forwarded as the MutableState argument to every target.
     */
    public final MutableState ownerState;
    public final State readState;

    /**
     * Same result as the second constructor; only the parameter order is reversed.
     */
    public SettingsScreenLambda(MutableState mutableState, State state, int i) {
        this.kind = i;
        this.ownerState = mutableState;
        this.readState = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        int i = this.kind;
        MutableState ownerState = this.ownerState;
        State readState = this.readState;
        Composer composer = (Composer) p2;
        // p1 is cast to the scope type of the chosen branch (a ContentScope for kind 0, otherwise
        // a SectionScope or an AudioAdminPolicyHolder), so a mismatched scope throws
        // ClassCastException.
        switch (i) {
            case 0:
                ContentScope contentScope = (ContentScope) p1;
                int intValue = ((Integer) p3).intValue();
                return AccountSecuritySettingsScreenKt.MySafetyDevicesContent(ownerState, readState, contentScope, composer, intValue);
            case 1:
                SectionScope sectionScope = (SectionScope) p1;
                int intValue2 = ((Integer) p3).intValue();
                return EncryptionOwnerScreenKt.showPolicyInputField(ownerState, readState, sectionScope, composer, intValue2);
            case 2:
                // The only branch that passes readState before ownerState, matching
                // buildClearHistoryButton's parameter order.
                AudioAdminPolicyHolder snackbarText = (AudioAdminPolicyHolder) p1;
                int intValue3 = ((Integer) p3).intValue();
                return MentionSettingsScreenKt.buildClearHistoryButton(readState, ownerState, snackbarText, composer, intValue3);
            case 3:
                SectionScope sectionScope2 = (SectionScope) p1;
                int intValue4 = ((Integer) p3).intValue();
                return RoomSupportScreensKt.transferButton(ownerState, readState, sectionScope2, composer, intValue4);
            // Handles kind 4 and any other value outside 0 to 3.
            default:
                SectionScope sectionScope3 = (SectionScope) p1;
                int intValue5 = ((Integer) p3).intValue();
                return SafetyScreenKt.ownerStatusRow(ownerState, readState, sectionScope3, composer, intValue5);
        }
    }

    public SettingsScreenLambda(State state, MutableState mutableState, int i) {
        this.kind = i;
        this.readState = state;
        this.ownerState = mutableState;
    }
}
