/*
 * A no-argument function that applies one of three prompt actions to the stored manager and
 * prompt.
 */
package unnamed;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryGate;
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryPromptKt;

import kotlin.jvm.functions.Function0;

public final class PromptActionInvoker implements Function0 {
    public final XmppManager manager;
    public final ProtectedRoomEntryGate.Prompt prompt;
    public final int kind;

    public PromptActionInvoker(XmppManager xmppManager, ProtectedRoomEntryGate.Prompt prompt, int kind) {
        this.kind = kind;
        this.manager = xmppManager;
        this.prompt = prompt;
    }

    @Override
    public final Object invoke() {
        // Kind 0 cancels and kind 1 dismisses. Any other value, including negatives, confirms
        // entry.
        switch (this.kind) {
            case 0:
                return ProtectedRoomEntryPromptKt.cancelPrompt(this.manager, this.prompt);
            case 1:
                return ProtectedRoomEntryPromptKt.dismissPrompt(this.manager, this.prompt);
            default:
                return ProtectedRoomEntryPromptKt.confirmEntry(this.manager, this.prompt);
        }
    }
}
