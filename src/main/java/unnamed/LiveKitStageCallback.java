/*
 * Function1 that forwards one update to a captured stage client: kind 0 sends an Integer to
 * handleIntUpdate, and every other kind sends a Boolean to handleFlagUpdate.
 */
package unnamed;

import biz.selvitia.app.features.audio.LiveKitStageClient;

import kotlin.jvm.functions.Function1;

public final class LiveKitStageCallback implements Function1 {
    public final int kind;
    public final LiveKitStageClient client;

    public LiveKitStageCallback(LiveKitStageClient liveKitStageClient, int kind) {
        this.kind = kind;
        this.client = liveKitStageClient;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                // The argument is only cast, so a value of the wrong type fails here.
                return LiveKitStageClient.handleIntUpdate(this.client, (Integer) argument);
            default:
                return LiveKitStageClient.handleFlagUpdate(this.client, (Boolean) argument);
        }
    }
}
