/*
 * Adapts a ChatViewModel into a one-argument callback whose kind chooses the handler. Kinds 0 and
 * 1 pass a Map to the room configuration handlers, and any other kind passes a String to the
 * ignore-input handler.
 */
package unnamed;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class RoomCallbackFunction implements Function1 {
    public final int kind;
    public final ChatViewModel viewModel;

    public RoomCallbackFunction(ChatViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return RoomConfigScreenKt.onRoomSettingsMapChanged(this.viewModel, (Map) value);
            case 1:
                return RoomConfigScreenKt.applyRoomConfigUpdates(this.viewModel, (Map) value);
            // The value must be a String here, so a Map given to this kind fails the cast.
            default:
                return RoomIgnoreControlsKt.handleIgnoreInput(this.viewModel, (String) value);
        }
    }
}
