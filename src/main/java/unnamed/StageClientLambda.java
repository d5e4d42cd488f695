/*
 * Zero-argument callback bound to a LiveKitStageClient. It runs one of five static
 * LiveKitStageClient methods chosen by index and returns that method's result; any index above 3
 * takes the audio-controller release branch.
 */
package unnamed;

import biz.selvitia.app.features.audio.LiveKitStageClient;

import kotlin.jvm.functions.Function0;

public final class StageClientLambda implements Function0 {
    public final LiveKitStageClient client;
    public final int index;

    public StageClientLambda(LiveKitStageClient client, int index) {
        this.index = index;
        this.client = client;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return LiveKitStageClient.isMicrophoneWanted(this.client);
            case 1:
                return LiveKitStageClient.markAudioRouteUnavailable(this.client);
            case 2:
                return LiveKitStageClient.stopStageService(this.client);
            case 3:
                return LiveKitStageClient.stopVoiceCallService(this.client);
            default:
                return LiveKitStageClient.releaseAudioController(this.client);
        }
    }
}
