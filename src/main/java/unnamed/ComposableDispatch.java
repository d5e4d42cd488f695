/*
 * Acts as a two-argument function that renders one of four list contents from the same captured
 * items, chosen by selector: 0 for chat messages, 1 for occupants, 2 for open chats and any other
 * value for room announcements. The first argument must be a Composer and the second an Integer,
 * or the casts in invoke throw ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ComposableDispatch implements Function2 {
    public final int selector;
    public final List items;

    public ComposableDispatch(List items, int selector) {
        this.selector = selector;
        this.items = items;
    }

    @Override
    public final Object invoke(final Object composer, Object changed) {
        switch (selector) {
            case 0 -> {
                return ChatScreenKt.messageListContent(items, (Composer) composer, (Integer) changed);
            }
            case 1 -> {
                return OccupantsDrawerKt.occupantListContent(items, (Composer) composer, (Integer) changed);
            }
            case 2 -> {
                return OpenChatsTabKt.openChatListContent(items, (Composer) composer, (Integer) changed);
            }
            default -> {
                return RoomAnnouncementsKt.announcementListContent(items, (Composer) composer, (Integer) changed);
            }
        }
    }
}
