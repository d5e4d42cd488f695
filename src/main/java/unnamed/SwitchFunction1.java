/*
 * One class serving thirty single-argument callbacks: kind, fixed at construction, picks the
 * static or companion call that invoke makes with its argument. The argument is cast to the type
 * that call needs, so a mismatched argument throws ClassCastException, while null passes every
 * cast.
 */
package unnamed;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.util.media.MediaPlayback;
import biz.selvitia.app.core.util.media.MessageMediaExtractor;
import biz.selvitia.app.data.local.dao.MentionDao_Impl;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.messageactions.MessageActionJournal;
import biz.selvitia.app.features.messageactions.MessageActionNotice;
import biz.selvitia.app.features.settings.MentionSettingsScreenKt;
import biz.selvitia.app.features.settings.model.MentionRecord;

import kotlin.jvm.functions.Function1;

public final class SwitchFunction1 implements Function1 {
    /**
     * Kinds 0 to 8 expect a RouteBuilder, 9 to 12 a ComposeScope, and 13, 17 and 18 a Byte. Kinds
     * 14 and 15 expect a DbConnection, 16 a MentionRecord, 19, 20 and 23 to 26 a ChatMessage, 21 a
     * MediaItem, 22 a Long, and 27 upward a String.
     */
    public final int kind;

    public SwitchFunction1(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The chosen call runs again on every invoke, and nothing is kept between calls.
        switch (kind) {
            case 0:
                return MainActivity.chatListRoute((RouteBuilder) obj);
            case 1:
                return MainActivity.chatRoute((RouteBuilder) obj);
            case 2:
                return MainActivity.contactsRoute((RouteBuilder) obj);
            case 3:
                return MainActivity.settingsRoute((RouteBuilder) obj);
            case 4:
                return MainActivity.profileRoute((RouteBuilder) obj);
            case 5:
                return MainActivity.mentionsRoute((RouteBuilder) obj);
            case 6:
                return MainActivity.securityRoute((RouteBuilder) obj);
            case 7:
                return MainActivity.mediaViewerRoute((RouteBuilder) obj);
            case 8:
                return MainActivity.searchRoute((RouteBuilder) obj);
            case 9:
                return MainActivity.enterTransition((ComposeScope) obj);
            case 10:
                return MainActivity.exitTransition((ComposeScope) obj);
            case 11:
                return MainActivity.popEnterTransition((ComposeScope) obj);
            case 12:
                return MainActivity.popExitTransition((ComposeScope) obj);
            case 13:
                return MediaPlayback.formatHexByte((Byte) obj);
            case 14:
                return MentionDao_Impl.loadMentions((DbConnection) obj);
            case 15:
                return MentionDao_Impl.clearMentions((DbConnection) obj);
            case 16:
                return MentionSettingsScreenKt.mentionRecordKey((MentionRecord) obj);
            case 17:
                return MessageActionJournal.hexByte((Byte) obj);
            case 18:
                // Unlike kinds 13 and 17, this call goes through the Companion instance rather
                // than a static method.
                MessageActionNotice.Companion context = MessageActionNotice.Companion;
                return context.formatHexByte((Byte) obj);
            case 19:
                return MessageBubbleKt.messageKey((ChatMessage) obj);
            case 20:
                return MessageBubbleKt.messageContentType((ChatMessage) obj);
            case 21:
                return MessageBubbleKt.mediaItemKey((MessageMediaExtractor.MediaItem) obj);
            case 22:
                return MessageBubbleKt.formatTimestamp((Long) obj);
            case 23:
                return MessageBubbleKt.messageText((ChatMessage) obj);
            case 24:
                return MessageBubbleKt.isOwnMessage((ChatMessage) obj);
            case 25:
                return MessageBubbleKt.hasAttachments((ChatMessage) obj);
            case 26:
                return MessageBubbleKt.senderName((ChatMessage) obj);
            case 27:
                return MessageBubbleKt.openLink((String) obj);
            case 28:
                return MessageBubbleKt.copyText((String) obj);
            // Taken for kind 29 and for any value outside 0 to 28, so an unexpected kind still
            // needs a String argument.
            default:
                return MessageBubbleKt.openMention((String) obj);
        }
    }
}
