/*
 * Runs one of thirty screen callbacks on the single MutableState it captured, with index choosing
 * the callback; the roster, safety, scene visuals, send encryption status, server admin, service
 * catalog and settings screens all draw on it. invoke passes the state straight through and
 * returns whatever the chosen callback returns.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.catalog.ServiceCatalogComponentsKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.scenes.SceneVisualsKt;
import biz.selvitia.app.features.security.ui.SendEncryptionStatusKt;
import biz.selvitia.app.features.settings.SettingsScreenKt;

import kotlin.jvm.functions.Function0;

/** Single-state action; {@code index} picks which screen callback runs on the state. */
public final class SettingsSelector implements Function0 {
    /**
     * Meaningful values are 0 to 28; any other value, 29 or above or negative, runs
     * clearSectionSelection through the default branch.
     */
    public final int index;
    /**
     * Passed as is to the chosen callback; this class neither reads nor null-checks it.
     */
    public final MutableState state;

    public SettingsSelector(int index, MutableState state) {
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Cases are grouped by screen, and index numbers are fixed when a selector is built, so
        // inserting or renumbering a case silently changes what existing callers run.
        switch (this.index) {
            case 0:
                return RosterScreenKt.openRosterMenu(state);
            case 1:
                return RosterScreenKt.closeRosterMenu(state);
            case 2:
                return SafetyScreenKt.clearSearchText(state);
            case 3:
                return SafetyScreenKt.clearPendingDecision(state);
            case 4:
                return SafetyScreenKt.clearPendingPolicyText(state);
            case 5:
                return SceneVisualsKt.clearPreviewState(state);
            case 6:
                return SceneVisualsKt.markPreviewShown(state);
            case 7:
                return SceneVisualsKt.markEntranceShown(state);
            case 8:
                return SendEncryptionStatusKt.showProtectionDialog(state);
            case 9:
                return SendEncryptionStatusKt.showSetupDialog(state);
            case 10:
                return ServerAdminScreenKt.openCreateDialog(state);
            case 11:
                return ServerAdminScreenKt.closeCreateDialog(state);
            case 12:
                return ServerAdminScreenKt.openDeleteDialog(state);
            case 13:
                return ServerAdminScreenKt.closeDeleteDialog(state);
            case 14:
                return ServerAdminScreenKt.openEditDialog(state);
            // 15 sits between edit's open and close, so edit's pair is 14 and 16, not adjacent
            // numbers.
            case 15:
                return ServerAdminScreenKt.clearAdminSelection(state);
            case 16:
                return ServerAdminScreenKt.closeEditDialog(state);
            case 17:
                return ServerAdminScreenKt.openDetailsDialog(state);
            case 18:
                return ServerAdminScreenKt.closeDetailsDialog(state);
            case 19:
                return ServiceCatalogComponentsKt.dismissPreviewAlert(state);
            case 20:
                return ServiceCatalogComponentsKt.closePreviewDialog(state);
            case 21:
                return ServiceCatalogComponentsKt.openPreviewDialog(state);
            case 22:
                return ServiceCatalogComponentsKt.openDurationPicker(state);
            // The seven settings entries from 23 onward, the default included, all take the same
            // state and each maps to a distinct SettingsScreenKt function.
            case 23:
                return SettingsScreenKt.cancelSectionSelection(state);
            case 24:
                return SettingsScreenKt.closeSectionSelection(state);
            case 25:
                return SettingsScreenKt.endSectionSelection(state);
            case 26:
                return SettingsScreenKt.backToSectionList(state);
            case 27:
                return SettingsScreenKt.resetSectionSelection(state);
            case 28:
                return SettingsScreenKt.returnToSectionList(state);
            default:
                return SettingsScreenKt.clearSectionSelection(state);
        }
    }
}
