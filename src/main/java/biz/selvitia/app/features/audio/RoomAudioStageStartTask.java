/*
 * Defers one of four stage-binding resolution steps of RoomAudioStageAdminViewModel as a
 * no-argument function. invoke picks the step by kind and passes the captured view model and
 * connection to the matching static helper on the start class. It returns that helper's result
 * unchanged.
 */
package biz.selvitia.app.features.audio;

import kotlin.jvm.functions.Function0;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class RoomAudioStageStartTask implements Function0 {
    public final AbstractXMPPConnection $connection;
    public final RoomAudioStageAdminViewModel $model;
    public final int kind;

    public RoomAudioStageStartTask(RoomAudioStageAdminViewModel roomAudioStageAdminViewModel, AbstractXMPPConnection abstractXMPPConnection, int kind) {
        this.kind = kind;
        this.$model = roomAudioStageAdminViewModel;
        this.$connection = abstractXMPPConnection;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0, 1 and 2 map to the on-start, plain and after-start variants. Kind 3 and every
        // other value, including out-of-range ones, reach the after-seat variant.
        switch (this.kind) {
            case 0:
                return RoomAudioStageAdminViewModel$start$1.resolveStageBindingOnStart(this.$model, this.$connection);
            case 1:
                return RoomAudioStageAdminViewModel$start$1.resolveStageBinding(this.$model, this.$connection);
            case 2:
                return RoomAudioStageAdminViewModel$start$1.resolveStageBindingAfterStart(this.$model, this.$connection);
            default:
                return RoomAudioStageAdminViewModel$start$1.resolveStageBindingAfterSeat(this.$model, this.$connection);
        }
    }
}
