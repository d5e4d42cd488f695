/*
 * Turns a label string and a no-argument action into a Compose content lambda of shape (Composer,
 * Int), and dispatches it to one of eight label-and-action composables by the type fixed at
 * construction. Both constructors store the same three fields and differ only in parameter order,
 * so either one can produce any branch.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.cardgames.CardGamePlayGuideKt;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeLabelLambda implements Function2 {
    public final int type;

    public final Function0 action;
    public final String text;

    @Override
    public final Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        // Unboxing the second argument throws NullPointerException if it is null.
        int intValue = (Integer) second;
        // Every branch receives text, action, composer and the int in the same order. Types 0 to 6
        // match exactly, and any other value reaches the suggested-rooms history entry.
        return switch (this.type) {
            case 0 -> AgencyHistoryScreenKt.renderHistoryHeader(this.text, this.action, composer, intValue);
            case 1 -> CardGamePlayGuideKt.renderGuideSection(this.text, this.action, composer, intValue);
            case 2 -> RoomDirectoryScreenKt.renderDirectoryHeader(this.text, this.action, composer, intValue);
            case 3 -> RoomIgnoreControlsKt.renderIgnoreButton(this.text, this.action, composer, intValue);
            // Cases 3 to 5 all render room ignore controls and differ only in which composable
            // draws them.
            case 4 -> RoomIgnoreControlsKt.renderUnignoreButton(this.text, this.action, composer, intValue);
            case 5 -> RoomIgnoreControlsKt.renderIgnoreRow(this.text, this.action, composer, intValue);
            case 6 -> RoomSupportAdminSectionScreenKt.renderSectionHeader(this.text, this.action, composer, intValue);
            default -> SuggestedRoomsHistoryScreenKt.renderHistoryEntry(this.text, this.action, composer, intValue);
        };
    }

    public ComposeLabelLambda(Function0 action, String text, int type) {
        this.type = type;
        this.action = action;
        this.text = text;
    }

    /**
     * Stores the same fields as the other constructor, with only the argument order swapped.
     */
    public ComposeLabelLambda(String text, Function0 action, int type) {
        this.type = type;
        this.text = text;
        this.action = action;
    }
}
