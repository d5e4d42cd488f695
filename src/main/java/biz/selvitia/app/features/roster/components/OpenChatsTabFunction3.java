/*
 * Captures the roster view model, open thread, conversation control, chat model, callback, three
 * flags and five MutableState holders. On each invoke with a ContentScope, a Composer and an
 * Integer change mask it forwards them all to OpenChatsTabKt.openChatListItemRowContent and
 * returns its result. It holds the same thirteen values as OpenChatsTabFunction2 but passes
 * firstState after the flags, together with the other states, instead of first.
 */
package biz.selvitia.app.features.roster.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.chat.model.ConversationControl;
import biz.selvitia.app.features.chat.model.OpenChatThread;
import biz.selvitia.app.features.roster.RosterViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import unnamed.ContentScope;

public final class OpenChatsTabFunction3 implements Function3 {
    public final RosterViewModel viewModel;
    public final OpenChatThread thread;
    public final boolean threadFlag;
    public final ConversationControl control;
    public final OpenChatUiModel chat;
    public final boolean chatFlag;
    public final Function1 callback;
    public final boolean callbackFlag;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;

    /**
     * Parameters come in a different order from the fields and from the forwarding order in
     * invoke, so each value must be matched by name when changing this list.
     */
    public OpenChatsTabFunction3(MutableState firstState, MutableState secondState, MutableState thirdState,
            MutableState fourthState, MutableState fifthState, ConversationControl control, OpenChatThread thread,
            RosterViewModel viewModel, OpenChatUiModel chat, Function1 callback, boolean threadFlag,
            boolean chatFlag, boolean callbackFlag) {
        this.viewModel = viewModel;
        this.thread = thread;
        this.threadFlag = threadFlag;
        this.control = control;
        this.chat = chat;
        this.chatFlag = chatFlag;
        this.callback = callback;
        this.callbackFlag = callbackFlag;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Unboxing throws NullPointerException on a null mask and ClassCastException on a
        // non-Integer.
        int intValue = ((Integer) changed).intValue();
        // The scope, though it is the first argument of invoke, goes after the five states and
        // just before the Composer; a scope of another type throws ClassCastException.
        return OpenChatsTabKt.openChatListItemRowContent(this.viewModel, this.thread, this.threadFlag, this.control, this.chat, this.chatFlag, this.callback, this.callbackFlag, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, (ContentScope) scope, (Composer) composer, intValue);
    }
}
