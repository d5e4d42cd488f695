/*
 * Captures the room flash screen's state so that one of two RoomFlashManagementScreenKt functions
 * can be called later as a Function3 with a scope, a Composer and a boxed int. The first
 * constructor sets kind 0, which runs RoomFlashFormRow with a SectionScope. The second sets kind
 * 1, which runs RoomFlashContent with a PanelScope. Both kinds use the same six captured fields;
 * each target takes them in a different order.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.features.flashes.RoomFlashManagementScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashViewModel;

import kotlin.jvm.functions.Function3;

public final class FlashScreenLambda implements Function3 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final MutableState listState;
    public final RoomFlashViewModel viewModel;
    public final String roomId;
    public final MutableState dialogState;
    public final MutableState confirmState;
    public final State selectedFlash;

    /**
     * Parameter order matches RoomFlashFormRow, the function kind 0 calls.
     */
    public FlashScreenLambda(MutableState listState, RoomFlashViewModel viewModel, String roomId, MutableState dialogState, MutableState confirmState, State selectedFlash) {
        this.kind = 0;
        this.listState = listState;
        this.viewModel = viewModel;
        this.roomId = roomId;
        this.dialogState = dialogState;
        this.confirmState = confirmState;
        this.selectedFlash = selectedFlash;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // p1 must be the scope type this kind expects and p3 a boxed Integer, or the casts fail.
        // Any kind other than 0 takes the default branch.
        int i = this.kind;
        Composer composer = (Composer) p2;
        switch (i) {
            case 0:
                SectionScope sectionScope = (SectionScope) p1;
                int intValue = ((Integer) p3).intValue();
                return RoomFlashManagementScreenKt.RoomFlashFormRow(this.listState, this.viewModel, this.roomId, this.dialogState, this.confirmState, this.selectedFlash, sectionScope, composer, intValue);
            default:
                PanelScope panelScope = (PanelScope) p1;
                int intValue2 = ((Integer) p3).intValue();
                return RoomFlashManagementScreenKt.RoomFlashContent(this.selectedFlash, this.roomId, this.viewModel, this.listState, this.dialogState, this.confirmState, panelScope, composer, intValue2);
        }
    }

    /**
     * Parameter order matches RoomFlashContent, the function kind 1 calls.
     */
    public FlashScreenLambda(State selectedFlash, String roomId, RoomFlashViewModel viewModel, MutableState listState, MutableState dialogState, MutableState confirmState) {
        this.kind = 1;
        this.selectedFlash = selectedFlash;
        this.roomId = roomId;
        this.viewModel = viewModel;
        this.listState = listState;
        this.dialogState = dialogState;
        this.confirmState = confirmState;
    }
}
