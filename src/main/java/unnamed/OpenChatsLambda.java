/*
 * Function0 callback for one open chat thread in the roster's open-chats tab. It holds a coroutine
 * scope, three mutable states, the roster view model and the thread. invoke hands all six to the
 * thread-click handler when index is 0, or to the thread-close handler otherwise.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.chat.model.OpenChatThread;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class OpenChatsLambda implements Function0 {

    public final CoroutineScope scope;

    public final OpenChatThread thread;

    public final MutableState state;

    public final int index;

    public final RosterViewModel viewModel;

    public final MutableState stateOne;

    public final MutableState stateTwo;

    /**
     * The three states are stored in argument order as state, stateOne and stateTwo, and passed
     * back in that order. Swapping the arguments therefore swaps which state each handler
     * receives.
     */
    public OpenChatsLambda(int i, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, OpenChatThread openChatThread, RosterViewModel rosterViewModel, CoroutineScope coroutineScope) {
        this.index = i;
        this.scope = coroutineScope;
        this.state = mutableState;
        this.viewModel = rosterViewModel;
        this.thread = openChatThread;
        this.stateOne = mutableState2;
        this.stateTwo = mutableState3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return OpenChatsTabKt.onThreadClick(this.scope, this.state, this.viewModel, this.thread, this.stateOne, this.stateTwo);
            default:
                return OpenChatsTabKt.onThreadClose(this.scope, this.state, this.viewModel, this.thread, this.stateOne, this.stateTwo);
        }
    }
}
