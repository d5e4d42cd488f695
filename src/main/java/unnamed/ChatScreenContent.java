/*
 * Composable content callback for chat screens, chosen by the stored variant. It passes the stored
 * jid and view model, plus the three call arguments cast to a column scope, a Composer and an int,
 * to participant-detail or room-config content.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;

import kotlin.jvm.functions.Function3;

public final class ChatScreenContent implements Function3 {
    public final int variant;
    public final String jid;
    public final ChatViewModel viewModel;

    public ChatScreenContent(String jid, ChatViewModel chatViewModel, int variant) {
        this.variant = variant;
        this.jid = jid;
        this.viewModel = chatViewModel;
    }

    public final Object invoke(Object obj, Object first, Object second) {
        int variant = this.variant;
        ChatViewModel chatViewModel = this.viewModel;
        String jid = this.jid;
        // Only variant 0 selects participant details; every other value, negative ones included,
        // falls to room config.
        switch (variant) {
            case 0:
                // The third argument is unboxed, so a null there throws NullPointerException.
                return ParticipantDetailsScreenKt.participantDetailsContent$lambda(jid, chatViewModel, (ColumnScope2) obj, (Composer) first, ((Integer) second).intValue());
            default:
                return RoomConfigScreenKt.roomConfigContent$lambda(jid, chatViewModel, (ColumnScope3) obj, (Composer) first, ((Integer) second).intValue());
        }
    }
}
