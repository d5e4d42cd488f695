/*
 * Zero-argument handler that carries a callback, a chat message and a mutable state and dispatches
 * by integer tag to one of eight targets. One target opens a chat from a call; the others are
 * forward, reply, report, pin, dismiss, share and long-press actions on a message bubble. Every
 * target receives the three captured values in the same order.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.audio.CallsScreenKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.chat.model.ChatMessage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MessageActionLambda2 implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final ChatMessage message;
    public final MutableState state;

    public MessageActionLambda2(Function1 function1, ChatMessage chatMessage, MutableState mutableState, int i) {
        this.kind = i;
        this.callback = function1;
        this.message = chatMessage;
        // The caller's MutableState reference is stored, not a snapshot of its value, so writes
        // made by a handler are seen by whoever else holds that state.
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Function1 function1 = this.callback;
        ChatMessage chatMessage = this.message;
        MutableState mutableState = this.state;
        // Tags 0 to 6 map to the named handlers, and any other value, including negatives, runs
        // onMessageLongPressed. For example, kind 4 invokes onMessagePinned, and kind 9 invokes
        // onMessageLongPressed.
        switch (i) {
            case 0:
                return CallsScreenKt.openChatFromCall(function1, chatMessage, mutableState);
            case 1:
                return MessageBubbleKt.onMessageForwarded(function1, chatMessage, mutableState);
            case 2:
                return MessageBubbleKt.onMessageReplied(function1, chatMessage, mutableState);
            case 3:
                return MessageBubbleKt.onMessageReported(function1, chatMessage, mutableState);
            case 4:
                return MessageBubbleKt.onMessagePinned(function1, chatMessage, mutableState);
            case 5:
                return MessageBubbleKt.onMessageDismissed(function1, chatMessage, mutableState);
            case 6:
                return MessageBubbleKt.onMessageShared(function1, chatMessage, mutableState);
            default:
                return MessageBubbleKt.onMessageLongPressed(function1, chatMessage, mutableState);
        }
    }
}
