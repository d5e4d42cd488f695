/*
 * A single zero-argument callback class: kind, fixed at construction, selects which of thirty
 * parameterless calls invoke makes and returns. Kinds 0 to 7 call into ChatInputKt, 8 to 17 into
 * ChatScreenKt, and 18 onward into ChatTopAppBarKt. No state besides kind is kept, so an instance
 * always makes the same call.
 */
package unnamed;

import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.chat.components.ChatTopAppBarKt;

import kotlin.jvm.functions.Function0;

public final class ChatFunction0 implements Function0 {
    /**
     * Set by the creator and never changed afterwards. It is the only input to the switch in
     * invoke, so two instances with equal kind behave the same.
     */
    public final int kind;

    public ChatFunction0(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // The chosen method is called again on every invoke, and nothing is cached here between
        // calls.
        switch (kind) {
            case 0:
                return ChatInputKt.initialMessageText();
            case 1:
                return ChatInputKt.initialAttachmentMenuState();
            case 2:
                return ChatInputKt.initialEmojiPanelState();
            case 3:
                return ChatInputKt.initialRecordingState();
            case 4:
                return ChatInputKt.initialMentionQuery();
            case 5:
                return ChatInputKt.initialMentionSuggestions();
            case 6:
                return ChatInputKt.initialVoiceDuration();
            case 7:
                return ChatInputKt.initialFocusState();
            case 8:
                return ChatScreenKt.initialMessagesState();
            case 9:
                return ChatScreenKt.initialSelectionState();
            case 10:
                return ChatScreenKt.initialReplyTarget();
            case 11:
                return ChatScreenKt.initialEditTarget();
            case 12:
                return ChatScreenKt.initialSearchQuery();
            case 13:
                return ChatScreenKt.initialSearchVisible();
            case 14:
                return ChatScreenKt.initialDeleteDialogVisible();
            case 15:
                return ChatScreenKt.initialForwardDialogVisible();
            case 16:
                return ChatScreenKt.initialMediaPreview();
            case 17:
                return ChatScreenKt.initialScrollToBottomVisible();
            case 18:
                return ChatTopAppBarKt.defaultOnBack();
            case 19:
                return ChatTopAppBarKt.defaultOnCall();
            case 20:
                return ChatTopAppBarKt.defaultOnVideoCall();
            case 21:
                return ChatTopAppBarKt.defaultOnSearch();
            case 22:
                return ChatTopAppBarKt.defaultOnInfo();
            case 23:
                return ChatTopAppBarKt.defaultOnMute();
            case 24:
                return ChatTopAppBarKt.defaultOnClear();
            case 25:
                return ChatTopAppBarKt.defaultOnBlock();
            case 26:
                return ChatTopAppBarKt.defaultOnReport();
            case 27:
                return ChatTopAppBarKt.defaultOnMenu();
            case 28:
                return ChatTopAppBarKt.defaultOnSecurity();
            // Reached for kind 29 and for every value outside 0 to 28, negatives included, so an
            // unexpected kind yields defaultOnAvatarClick rather than an exception.
            default:
                return ChatTopAppBarKt.defaultOnAvatarClick();
        }
    }
}
