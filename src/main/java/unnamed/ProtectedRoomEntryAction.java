/*
 * Wraps one of three prompt handlers for a protected-room entry gate as a no-argument Function0.
 * The handler can then be stored and run later with the XmppManager and prompt captured at
 * construction. The selector picks the handler: 0 and 1 each choose their own, and every other
 * value runs the fallback.
 */
package unnamed;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryGate;
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryPromptKt;

import kotlin.jvm.functions.Function0;

public final class ProtectedRoomEntryAction implements Function0 {
    // Chooses which prompt handler invoke() runs.
    public final int selector;

    public final XmppManager xmppManager;

    public final ProtectedRoomEntryGate.Prompt prompt;

    public ProtectedRoomEntryAction(XmppManager xmppManager, ProtectedRoomEntryGate.Prompt prompt, int i) {
        this.selector = i;
        this.xmppManager = xmppManager;
        this.prompt = prompt;
    }

    @Override
    public final Object invoke() {
        Object result;
        int selector = this.selector;
        ProtectedRoomEntryGate.Prompt prompt = this.prompt;
        XmppManager xmppManager = this.xmppManager;
        switch (selector) {
            case 0:
                result = ProtectedRoomEntryPromptKt.promptAction(xmppManager, prompt);
                return result;
            case 1:
                result = ProtectedRoomEntryPromptKt.promptAlternateAction(xmppManager, prompt);
                return result;
            // Reached for 2 and for any value other than 0 or 1, including negatives.
            default:
                result = ProtectedRoomEntryPromptKt.promptFallbackAction(xmppManager, prompt);
                return result;
        }
    }
}
