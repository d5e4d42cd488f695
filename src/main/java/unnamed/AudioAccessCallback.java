/*
 * Zero-argument callback that forwards to one of three static VoiceCallController binding methods,
 * chosen by kind, passing the stored controller and connection.
 */
package unnamed;

import biz.selvitia.app.features.audio.VoiceCallController;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class AudioAccessCallback implements Function0 {
    public final VoiceCallController controller;
    public final AbstractXMPPConnection connection;
    /**
     * 0 selects currentBindingFor, 1 selects refreshSessionBindingFor, and any other value selects
     * refreshBindingFor.
     */
    public final int kind;

    public AudioAccessCallback(VoiceCallController voiceCallController, AbstractXMPPConnection connection, int i) {
        this.kind = i;
        this.controller = voiceCallController;
        this.connection = connection;
    }

    @Override
    public final Object invoke() {
        // All three fields are final, so every call on one instance reaches the same method with
        // the same controller and connection.
        int kind = this.kind;
        AbstractXMPPConnection connection = this.connection;
        VoiceCallController controller = this.controller;
        switch (kind) {
            case 0:
                return VoiceCallController.currentBindingFor(controller, connection);
            case 1:
                return VoiceCallController.refreshSessionBindingFor(controller, connection);
            default:
                return VoiceCallController.refreshBindingFor(controller, connection);
        }
    }
}
