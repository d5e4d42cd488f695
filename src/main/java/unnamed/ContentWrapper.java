/*
 * Wraps one composable content lambda. When invoked with a Composer and an Integer, it passes all
 * three to one of five composable functions chosen by $r8$classId.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.FullViewportDialogKt;
import biz.selvitia.app.core.ui.components.LocalizedAlertDialogKt;
import biz.selvitia.app.features.chat.components.RoomConversationLayoutKt;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.offers.OfferScheduleKt;

import kotlin.jvm.functions.Function2;

public final class ContentWrapper implements Function2 {
    public final int $r8$classId;
    public final Function2 $content;

    public ContentWrapper(Function2 function2, int i) {
        this.$r8$classId = i;
        this.$content = function2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Function2 function2 = this.$content;
        // Both casts run before the switch, so a wrong argument type fails the same way whatever
        // classId holds, and a null Integer throws on unboxing.
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (this.$r8$classId) {
            case 0:
                return FullViewportDialogKt.composeDialogContent(function2, composer, intValue);
            case 1:
                return GamesWorkspaceKt.workspaceSlot(function2, composer, intValue);
            case 2:
                return LocalizedAlertDialogKt.invokeLocalizedContent(function2, composer, intValue);
            case 3:
                return OfferScheduleKt.provideContent(function2, composer, intValue);
            // Covers classId 4 and any value outside 0 to 3.
            default:
                return RoomConversationLayoutKt.composeGamesSlot(function2, composer, intValue);
        }
    }
}
