/*
 * Wraps a RoomAudioStageController, an XMPP connection and an action code as a Kotlin Function0;
 * invoke() forwards both objects to one of two static methods and returns that method's result.
 */
package biz.selvitia.app.features.audio;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class RoomAudioStageControllerTask implements Function0 {
    public final int action;
    public final RoomAudioStageController controller;
    public final AbstractXMPPConnection connection;

    public RoomAudioStageControllerTask(RoomAudioStageController roomAudioStageController, AbstractXMPPConnection abstractXMPPConnection, int i) {
        this.action = i;
        this.controller = roomAudioStageController;
        this.connection = abstractXMPPConnection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 selects loadCandidates; any other code, not just 1, runs applyMutation.
        switch (this.action) {
            case 0:
                return RoomAudioStageController$loadCandidates$1.loadCandidates(this.controller, this.connection);
            default:
                return RoomAudioStageController$mutate$1.applyMutation(this.controller, this.connection);
        }
    }
}
