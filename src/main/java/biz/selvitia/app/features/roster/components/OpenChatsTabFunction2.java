/*
 * Captures five MutableState holders plus the roster view model, open thread, conversation
 * control, chat model, callback and three flags. On each invoke with a Composer and an Integer
 * change mask it passes them all to OpenChatsTabKt.renderOpenChatListItem and returns its result.
 * The fields are final, so every invoke works on the same captured objects; only the Composer and
 * the mask vary between calls.
 */
package biz.selvitia.app.features.roster.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.chat.model.ConversationControl;
import biz.selvitia.app.features.chat.model.OpenChatThread;
import biz.selvitia.app.features.roster.RosterViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OpenChatsTabFunction2 implements Function2 {
    public final MutableState firstState;
    public final RosterViewModel viewModel;
    public final OpenChatThread thread;
    public final boolean threadFlag;
    public final ConversationControl control;
    public final OpenChatUiModel chat;
    public final boolean chatFlag;
    public final Function1 callback;
    public final boolean callbackFlag;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;

    /**
     * The parameter order here, states first and then control, thread, view model, chat, callback
     * and flags, differs from the order invoke forwards them in, so a new field must be placed by
     * name in both.
     */
    public OpenChatsTabFunction2(MutableState firstState, MutableState secondState, MutableState thirdState,
            MutableState fourthState, MutableState fifthState, ConversationControl control, OpenChatThread thread,
            RosterViewModel viewModel, OpenChatUiModel chat, Function1 callback, boolean threadFlag,
            boolean chatFlag, boolean callbackFlag) {
        this.firstState = firstState;
        this.viewModel = viewModel;
        this.thread = thread;
        this.threadFlag = threadFlag;
        this.control = control;
        this.chat = chat;
        this.chatFlag = chatFlag;
        this.callback = callback;
        this.callbackFlag = callbackFlag;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The mask arrives boxed: a null value throws NullPointerException on unboxing, and a
        // non-Integer throws ClassCastException.
        int intValue = ((Integer) changed).intValue();
        // firstState leads the argument list and the other four states follow the flags, just
        // before the Composer and mask.
        return OpenChatsTabKt.renderOpenChatListItem(this.firstState, this.viewModel, this.thread, this.threadFlag, this.control, this.chat, this.chatFlag, this.callback, this.callbackFlag, this.secondState, this.thirdState, this.fourthState, this.fifthState, (Composer) composer, intValue);
    }
}
