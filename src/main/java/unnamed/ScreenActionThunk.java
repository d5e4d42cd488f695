/*
 * Defers one of eight screen callbacks, chosen by kind when invoked, each taking a fixed index and
 * a shared integer state.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;

import biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageSubscriptionAdminScreenKt;
import biz.selvitia.app.features.audio.StageSeatManagementKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.roomactivity.RoomQuizDialogsKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;

import kotlin.jvm.functions.Function0;

public final class ScreenActionThunk implements Function0 {
    public final int kind;
    public final int index;
    /**
     * Held by reference, so a value written by one callback is seen by every other holder of the
     * same state.
     */
    public final MutableIntState countState;

    /**
     * The kind comes last; the same index and state instance are passed unchanged to whichever
     * target runs.
     */
    public ScreenActionThunk(int index, MutableIntState countState, int kind) {
        this.kind = kind;
        this.index = index;
        this.countState = countState;
    }

    @Override
    public final Object invoke() {
        // Kinds 5 and 6 and any value outside 0 to 6 all route to the suggested-rooms screen, each
        // to a different function.
        switch (kind) {
            case 0: return AudioStageSubscriptionAdminScreenKt.setDuration(index, countState);
            case 1: return FlashComposerScreenKt.selectStep(index, countState);
            case 2: return RoomQuizDialogsKt.selectChoice(index, countState);
            case 3: return SafetyScreenKt.selectDecisionOption(index, countState);
            case 4: return StageSeatManagementKt.selectTab(index, countState);
            case 5: return SuggestedRoomsAdminScreenKt.updateIntStateAtIndex(index, countState);
            case 6: return SuggestedRoomsAdminScreenKt.updateIntStateAfterClick(index, countState);
            default: return SuggestedRoomsAdminScreenKt.updateCounter(index, countState);
        }
    }
}
