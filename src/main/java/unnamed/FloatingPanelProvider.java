/*
 * Defers creating a panel state until the function is invoked: kind 0 builds the floating audio
 * window's position state and any other kind the room panel state, each from the stored visible
 * flag.
 */
package unnamed;

import biz.selvitia.app.features.audio.FloatingAudioWindowKt;
import biz.selvitia.app.features.xo.XoRoomPanelKt;

import kotlin.jvm.functions.Function0;

public final class FloatingPanelProvider implements Function0 {
    public final int kind;
    public final boolean visible;
    public FloatingPanelProvider(boolean z, int kind) {
        this.kind = kind;
        this.visible = z;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return FloatingAudioWindowKt.createPositionState(visible);
            default:
                return XoRoomPanelKt.createPanelState(visible);
        }
    }
}
