/*
 * Routes a two-argument call to one of sixteen static functions chosen by a case number, putting
 * two captured objects in front of the call's own arguments. Each instance fixes the case number
 * and both captured values at construction. invoke casts first and second to the types that case
 * expects, then forwards arg1 as a Compose Composer and arg2 as an Integer, and returns whatever
 * the target function returns. Numbers outside 0 to 14 run the last branch, which renders theme
 * content.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.layout.Placeable;

import biz.selvitia.app.core.ui.components.PresencePresentation;
import biz.selvitia.app.core.ui.theme.ThemeKt;
import biz.selvitia.app.features.admin.AdminGroup;
import biz.selvitia.app.features.admin.ServerAdminScreenKt;
import biz.selvitia.app.features.audio.LiveKitStageState;
import biz.selvitia.app.features.audio.RoomAudioStageHostKt;
import biz.selvitia.app.features.audio.StageManagersDialogKt;
import biz.selvitia.app.features.audio.StageToolsSnapshot;
import biz.selvitia.app.features.catalog.ServiceCatalogComponentsKt;
import biz.selvitia.app.features.catalog.ServiceCatalogState;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.components.RoomConversationLayoutKt;
import biz.selvitia.app.features.chat.model.RoomDirectory;
import biz.selvitia.app.features.flashes.components.RoomFlashShelfKt;
import biz.selvitia.app.features.offers.OfferScheduleKt;
import biz.selvitia.app.features.profile.components.ProfileIdentityCardKt;
import biz.selvitia.app.features.scenes.SceneSource;
import biz.selvitia.app.features.scenes.SceneVisualsKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.SuggestionSchedulePickerKt;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.jivesoftware.smack.packet.Presence;

public final class ComposeLambdaAdapter implements Function2 {
    /**
     * Picks the branch. Unlisted values, negatives included, all reach the default theme branch.
     */
    public final int switchId;
    /**
     * Always passed as the first parameter of the target function, ahead of second.
     */
    public final Object first;
    /**
     * Always passed as the second parameter. Swapping it with first breaks the casts in every case
     * whose two types differ.
     */
    public final Object second;

    public ComposeLambdaAdapter(int switchId, Object first, Object second) {
        this.switchId = switchId;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object arg1, Object arg2) {
        int switchId = this.switchId;
        Object second = this.second;
        Object first = this.first;
        // All sixteen branches end with the same Composer and Integer pair, so only the two
        // captured types vary from case to case.
        switch (switchId) {
            case 0:
                return OfferScheduleKt.renderOfferScheduleContent((Function3) first, (MutableState) second, (Composer) arg1, (Integer) arg2);
            case 1:
                // Cases 1 and 15 (default) both take an AppColorScheme first, but pair it with a
                // String label or a Function2 content lambda respectively.
                return ProfileIdentityCardKt.sectionLabel((AppColorScheme) first, (String) second, (Composer) arg1, (Integer) arg2);
            case 2:
                return ProfileIdentityCardKt.nameAndPhrase((String) first, (List) second, (Composer) arg1, (Integer) arg2);
            case 3:
                return ProfileSettingsScreenKt.profilePresenceInlineContent((Presence) first, (PresencePresentation) second, (Composer) arg1, (Integer) arg2);
            case 4:
                return RoomAudioStageHostKt.RoomAudioConnectionHeader((LiveKitStageState) first, (State) second, (Composer) arg1, (Integer) arg2);
            case 5:
                // Cases 5 and 6 both capture a MutableIntState, but in opposite positions: first
                // here, second in case 6. The construction order for each case has to follow this.
                return RoomConfigScreenKt.RoomListsPage((MutableIntState) first, (RoomDirectory) second, (Composer) arg1, (Integer) arg2);
            case 6:
                return RoomConfigScreenKt.RoomConfigTabs((ChatViewModel) first, (MutableIntState) second, (Composer) arg1, (Integer) arg2);
            case 7:
                return RoomConversationLayoutKt.renderConversationLayoutContent((Function3) first, (Placeable) second, (Composer) arg1, (Integer) arg2);
            case 8:
                return RoomFlashShelfKt.renderFlashShelf((List) first, (Function1) second, (Composer) arg1, (Integer) arg2);
            case 9:
                return SceneVisualsKt.scenePackPreviewHeader((String) first, (SceneSource) second, (Composer) arg1, (Integer) arg2);
            case 10:
                return ServerAdminScreenKt.renderAdminGroupTopBar((AdminGroup) first, (Function0) second, (Composer) arg1, (Integer) arg2);
            case 11:
                return ServiceCatalogComponentsKt.renderCatalogContent((Function0) first, (ServiceCatalogState) second, (Composer) arg1, (Integer) arg2);
            case 12:
                // Cases 12 and 13 both take a String second, with a Map or a StageToolsSnapshot
                // first.
                return StageManagersDialogKt.memberNameLabel((Map) first, (String) second, (Composer) arg1, (Integer) arg2);
            case 13:
                return StageManagersDialogKt.activeManagerLabel((StageToolsSnapshot) first, (String) second, (Composer) arg1, (Integer) arg2);
            case 14:
                // The date and formatter are the j$.time types, not java.time, so callers must
                // supply those exact classes.
                return SuggestionSchedulePickerKt.renderSchedulePickerContent((LocalDate) first, (DateTimeFormatter) second, (Composer) arg1, (Integer) arg2);
            default:
                // Any unlisted case number also runs this branch, where the casts fail unless
                // first is an AppColorScheme and second a Function2.
                return ThemeKt.renderThemeContent((AppColorScheme) first, (Function2) second, (Composer) arg1, (Integer) arg2);
        }
    }
}
