/*
 * Packs a VoiceCallController, an XMPP connection and an action code into a Kotlin Function0 whose
 * invoke() calls one of four static methods with both objects and returns the result. All three
 * fields are final and set once by the constructor, so a given task always targets the same method
 * and the same objects.
 */
package biz.selvitia.app.features.audio;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class VoiceCallControllerTask implements Function0 {
    public final int action;
    public final VoiceCallController controller;
    public final AbstractXMPPConnection connection;

    public VoiceCallControllerTask(VoiceCallController voiceCallController, AbstractXMPPConnection abstractXMPPConnection, int i) {
        this.action = i;
        this.controller = voiceCallController;
        this.connection = abstractXMPPConnection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Codes 0, 1 and 2 pick acceptCall, declineCall and endCall; all other values run
        // loadHistory.
        switch (this.action) {
            case 0:
                return VoiceCallController$mutate$1.acceptCall(this.controller, this.connection);
            case 1:
                return VoiceCallController$mutate$1.declineCall(this.controller, this.connection);
            case 2:
                return VoiceCallController$mutate$1.endCall(this.controller, this.connection);
            default:
                return VoiceCallController$refreshHistory$1.loadHistory(this.controller, this.connection);
        }
    }
}
