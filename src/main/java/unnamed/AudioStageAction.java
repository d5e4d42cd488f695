/*
 * Defers one of three RoomAudioStageController operations on a fixed controller and connection
 * until invoke is called. The case index given at construction picks the operation, and invoke
 * returns whatever that operation returns.
 */
package unnamed;

import biz.selvitia.app.features.audio.RoomAudioStageController;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class AudioStageAction implements Function0 {
    public final int caseIndex;
    public final RoomAudioStageController controller;
    public final AbstractXMPPConnection connection;

    public AudioStageAction(RoomAudioStageController roomAudioStageController, AbstractXMPPConnection abstractXMPPConnection, int i) {
        this.caseIndex = i;
        this.controller = roomAudioStageController;
        this.connection = abstractXMPPConnection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return RoomAudioStageController.requestCurrentBinding(this.controller, this.connection);
            case 1:
                return RoomAudioStageController.refreshCurrentBinding(this.controller, this.connection);
            // Any index other than 0 or 1, negative values included, falls through to
            // refreshBindingMatch.
            default:
                return RoomAudioStageController.refreshBindingMatch(this.controller, this.connection);
        }
    }
}
