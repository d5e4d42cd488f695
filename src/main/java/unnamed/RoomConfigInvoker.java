/*
 * Binds a chat view model and an int state into a no-argument callback for the room config screen.
 * Kind 0 runs the room-page selection handler, and any other kind runs the tab selection handler.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;

import kotlin.jvm.functions.Function0;

public final class RoomConfigInvoker implements Function0 {
    public final int kind;
    public final MutableIntState state;
    public final ChatViewModel viewModel;

    public RoomConfigInvoker(ChatViewModel chatViewModel, MutableIntState mutableIntState, int kind) {
        this.kind = kind;
        this.viewModel = chatViewModel;
        this.state = mutableIntState;
    }

    @Override
    public final Object invoke() {
        // Only 0 is matched, so kind 1 and kind -1 both end up calling onTabSelected.
        switch (this.kind) {
            case 0:
                return RoomConfigScreenKt.onRoomPageSelected(this.viewModel, this.state);
            default:
                return RoomConfigScreenKt.onTabSelected(this.viewModel, this.state);
        }
    }
}
