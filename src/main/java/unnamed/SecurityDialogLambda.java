/*
 * Function2 that provides the composable content for one of five security dialogs, chosen by kind.
 * Every dialog receives the same captured flag and three MutableStates in the same order, followed
 * by the Composer and the unboxed changed int, so the kinds differ only in which function they
 * call.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.security.ui.AccountEpochAdvanceDialogKt;
import biz.selvitia.app.features.security.ui.HistoricalKeyImportDialogKt;
import biz.selvitia.app.features.security.ui.PeerContinuityDialogKt;
import biz.selvitia.app.features.security.ui.PeerHistoryDialogKt;
import biz.selvitia.app.features.security.ui.RoomHistoryRestoreDialogKt;

import kotlin.jvm.functions.Function2;

public final class SecurityDialogLambda implements Function2 {
    public final int kind;
    public final boolean flag;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    /**
     * kind is stored without checks and is the last parameter here, unlike in the other lambda
     * classes.
     */
    public SecurityDialogLambda(boolean flag, MutableState firstState, MutableState secondState, MutableState thirdState, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kinds 0 to 3 each select a dialog; 4 and every other value, negatives included, fall
        // through to the room history restore dialog.
        int i = this.kind;
        if (i == 0) {
            // changed must be a non-null Integer, because every branch casts and unboxes it.
            return AccountEpochAdvanceDialogKt.accountEpochAdvanceDialogContent(this.flag, this.firstState, this.secondState, this.thirdState, (Composer)composer, ((Integer)changed).intValue());
        }
        if (i == 1) {
            return HistoricalKeyImportDialogKt.historicalKeyImportDialogContent(this.flag, this.firstState, this.secondState, this.thirdState, (Composer)composer, ((Integer)changed).intValue());
        }
        if (i == 2) {
            return PeerContinuityDialogKt.peerContinuityDialogContent(this.flag, this.firstState, this.secondState, this.thirdState, (Composer)composer, ((Integer)changed).intValue());
        }
        if (i == 3) {
            return PeerHistoryDialogKt.peerHistoryDialogContent(this.flag, this.firstState, this.secondState, this.thirdState, (Composer)composer, ((Integer)changed).intValue());
        }
        return RoomHistoryRestoreDialogKt.roomHistoryRestoreDialogContent(this.flag, this.firstState, this.secondState, this.thirdState, (Composer)composer, ((Integer)changed).intValue());
    }
}
