/*
 * A two-argument composable callback that draws one piece of a chat top bar. It passes the stored
 * presence status, title and participant count to one of three ChatTopBarTitlesKt functions,
 * together with the Composer and the Integer it receives at call time. The variant fixed at
 * construction picks the piece: title, subtitle or header.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.components.ChatTopBarTitlesKt;

import kotlin.jvm.functions.Function2;

import org.jivesoftware.smack.packet.Presence;

public final class ChatTopBarTitleLambda implements Function2 {
    public final int variant;
    public final Boolean showStatus;
    public final Presence.Type presenceType;
    public final Presence.Mode presenceMode;
    public final String title;
    public final int participantCount;

    /**
     * This constructor takes an explicit variant: 0 draws the title, 1 the subtitle and any other
     * value the header. Its parameters come in the order status, type, mode, title, count.
     */
    public ChatTopBarTitleLambda(Boolean bool, Presence.Type type, Presence.Mode mode, String str, int i, int variant) {
        this.variant = variant;
        this.showStatus = bool;
        this.presenceType = type;
        this.presenceMode = mode;
        this.title = str;
        this.participantCount = i;
    }

    /**
     * This shorthand constructor fixes the variant to 2, so the callback always draws the header.
     * The title comes first here, unlike in the other constructor.
     */
    public ChatTopBarTitleLambda(String title, Boolean showStatus, Presence.Type presenceType, Presence.Mode presenceMode, int participantCount) {
        variant = 2;
        this.showStatus = showStatus;
        this.presenceType = presenceType;
        this.presenceMode = presenceMode;
        this.title = title;
        this.participantCount = participantCount;
    }

    @Override
		public final Object invoke(Object p0, Object p1) {
        switch (variant) {
            case 0: {
                // p0 must be a Composer and p1 an Integer. A null p1 throws NullPointerException
                // when unboxed.
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                return ChatTopBarTitlesKt.titleWithPresence(showStatus, presenceType, presenceMode, title, participantCount, composer, intValue);
            }
            case 1: {
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                return ChatTopBarTitlesKt.subtitleWithPresence(showStatus, presenceType, presenceMode, title, participantCount, composer, intValue);
            }
            default: {
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                return ChatTopBarTitlesKt.headerWithPresence(showStatus, presenceType, presenceMode, title, participantCount, composer, intValue);
            }
        }
    }
}
