/*
 * Bundles a RoomAudioStageAdminViewModel, an XMPP connection and an action code into a no-argument
 * Kotlin function, so one class can stand for five different calls. invoke() switches on the code,
 * hands both captured objects to a static method on RoomAudioStageAdminViewModel$act$1 or
 * RoomAudioStageAdminViewModel$start$1, and returns whatever that method returns.
 */
package biz.selvitia.app.features.audio;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class RoomAudioStageAdminTask implements Function0 {
    public final int action;
    public final RoomAudioStageAdminViewModel viewModel;
    public final AbstractXMPPConnection connection;

    public RoomAudioStageAdminTask(RoomAudioStageAdminViewModel roomAudioStageAdminViewModel, AbstractXMPPConnection abstractXMPPConnection, int i) {
        this.action = i;
        this.viewModel = roomAudioStageAdminViewModel;
        this.connection = abstractXMPPConnection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Codes 0 to 3 each select one call; every other value, negative ones included, falls
        // through to loadSpeakers instead of throwing.
        switch (this.action) {
            case 0:
                return RoomAudioStageAdminViewModel$act$1.performAction(this.viewModel, this.connection);
            case 1:
                return RoomAudioStageAdminViewModel$start$1.loadSettings(this.viewModel, this.connection);
            case 2:
                return RoomAudioStageAdminViewModel$start$1.loadStage(this.viewModel, this.connection);
            case 3:
                return RoomAudioStageAdminViewModel$start$1.loadQueue(this.viewModel, this.connection);
            default:
                return RoomAudioStageAdminViewModel$start$1.loadSpeakers(this.viewModel, this.connection);
        }
    }
}
