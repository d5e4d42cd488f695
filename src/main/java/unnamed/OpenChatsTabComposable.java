/*
 * Wraps one open chat thread's content as a two-argument function that takes a Composer and an
 * int. The constructor captures a coroutine scope, the roster view model, the thread and three
 * states. invoke unpacks its arguments and calls the secondary content when index is nonzero and
 * the primary content when it is zero. Both calls get the captured values in the same order,
 * followed by the composer and the int.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.chat.model.OpenChatThread;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class OpenChatsTabComposable implements Function2 {
    /**
     * Zero selects the primary content in invoke; any other value selects the secondary content.
     */
    public final int index;
    public final CoroutineScope scope;
    public final RosterViewModel viewModel;
    public final OpenChatThread thread;
    public final MutableState stateOne;
    public final MutableState stateTwo;
    public final MutableState stateThree;

    public OpenChatsTabComposable(int index, MutableState stateOne, MutableState stateTwo, MutableState stateThree, OpenChatThread thread, RosterViewModel viewModel, CoroutineScope scope) {
        this.index = index;
        this.scope = scope;
        this.viewModel = viewModel;
        this.thread = thread;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The second argument must be a boxed Integer; null or any other type fails here.
        int intValue = ((Integer) obj2).intValue();
        return index != 0 ? OpenChatsTabKt.openChatThreadSecondaryContent(scope, viewModel, thread, stateOne, stateTwo, stateThree, composer, intValue) : OpenChatsTabKt.openChatThreadPrimaryContent(scope, viewModel, thread, stateOne, stateTwo, stateThree, composer, intValue);
    }
}
