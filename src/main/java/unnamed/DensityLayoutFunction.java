/*
 * Function1 that turns a Density into an offset. It forwards the stored start coordinates, both
 * MutableFloatState holders and the Density to one of four offset functions chosen by caseIndex: 0
 * is playerOffset, 1 is windowOffset, 2 is workspaceOffset, and any other value is
 * workspacePanelOffset. This class never reads or writes the states itself.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.unit.Density;

import biz.selvitia.app.core.util.media.FloatingAudioPlayerKt;
import biz.selvitia.app.features.audio.FloatingAudioWindowKt;
import biz.selvitia.app.features.games.GamesWorkspaceKt;

import kotlin.jvm.functions.Function1;

public final class DensityLayoutFunction implements Function1 {
    public final int caseIndex;
    public final float startX;
    public final float startY;
    public final MutableFloatState xState;
    public final MutableFloatState yState;

    /**
     * Parameters come in the order x, y, x state, y state, with the case index last.
     */
    public DensityLayoutFunction(float f, float f2, MutableFloatState mutableFloatState, MutableFloatState mutableFloatState2, int i) {
        this.caseIndex = i;
        this.startX = f;
        this.startY = f2;
        this.xState = mutableFloatState;
        this.yState = mutableFloatState2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return FloatingAudioPlayerKt.playerOffset(this.startX, this.startY, this.xState, this.yState, (Density) obj);
            case 1:
                return FloatingAudioWindowKt.windowOffset(this.startX, this.startY, this.xState, this.yState, (Density) obj);
            case 2:
                return GamesWorkspaceKt.workspaceOffset(this.startX, this.startY, this.xState, this.yState, (Density) obj);
            default:
                return GamesWorkspaceKt.workspacePanelOffset(this.startX, this.startY, this.xState, this.yState, (Density) obj);
        }
    }
}
