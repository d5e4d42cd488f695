/*
 * Turns a value into display text using a captured Context, with the type choosing among card-game
 * labels, a chat message summary and a match formatter.
 */
package unnamed;

import android.content.Context;

import biz.selvitia.app.core.util.MessagePreviewFormatter;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.cardgames.CardGameTurnStatusKt;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.model.ChatMessage;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

public final class ContextFunction implements Function1 {
    // Selects which context-based formatter is applied.
    public final int type;
    public final Context context;

    public ContextFunction(Context context, int i) {
        this.type = i;
        this.context = context;
    }

    /**
     * Types 0 to 3 expect an Integer, 4 a ChatMessage, and any other type a MatchResult; a value
     * of the wrong kind makes the cast throw ClassCastException, and a null Integer throws
     * NullPointerException on unboxing.
     */
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                return CardGameTableKt.tableCountLabel(this.context, ((Integer) obj).intValue());
            case 1:
                return CardGameTurnStatusKt.turnStatusLabel(this.context, ((Integer) obj).intValue());
            case 2:
                return CardGameTurnStatusKt.turnScoreLabel(this.context, ((Integer) obj).intValue());
            case 3:
                return CardGameTurnStatusKt.turnPlayerLabel(this.context, ((Integer) obj).intValue());
            case 4:
                return ChatScreenKt.messageSummary(this.context, (ChatMessage) obj);
            default:
                return MessagePreviewFormatter.formatMatch(this.context, (MatchResult) obj);
        }
    }
}
