/*
 * Adapts one MutableState to the three-argument Function3 shape that screen content slots are
 * invoked with. invoke casts its arguments to a scope, a Composer and an Integer. It then passes
 * them with the stored state to one of sixteen content functions from the roster, scene studio,
 * admin editor, records, room management and shop screens, chosen by variant. Variant 0 and the
 * default expect a ContentScope, and variants 1 to 14 expect a ComposeScope.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.xo.XoAdminEditorScreenKt;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;
import biz.selvitia.app.features.xo.XoRoomManagementScreenKt;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import kotlin.jvm.functions.Function3;

public final class ScreenRouter implements Function3 {
    /**
     * Chooses the content function; any value outside 0 to 14 selects the shop scaffold in the
     * default branch.
     */
    public final int variant;
    /**
     * Passed as first argument to every target, so routers built with the same state give their
     * content the same state object.
     */
    public final MutableState state;

    /**
     * Stores the values only; whether variant and state fit together is not checked until invoke.
     */
    public ScreenRouter(int i, MutableState mutableState) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        // Every case casts in the same order. Passing the wrong scope kind throws
        // ClassCastException, and a null changedArg throws NullPointerException when unboxed.
        switch (this.variant) {
            case 0:
                // The roster scaffold takes a ContentScope, unlike cases 1 to 14, so moving it
                // into that range would fail at the cast.
                ContentScope paddingValues = (ContentScope) scopeArg;
                Composer composer = (Composer) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                return RosterScreenKt.rosterScaffoldContent(this.state, paddingValues, composer, intValue);
            case 1:
                // Scene studio has two slots, action content here and label content in case 2.
                ComposeScope paddingValues2 = (ComposeScope) scopeArg;
                Composer composer2 = (Composer) composerArg;
                int intValue2 = ((Integer) changedArg).intValue();
                return SceneStudioScreenKt.sceneStudioActionContent(this.state, paddingValues2, composer2, intValue2);
            case 2:
                ComposeScope paddingValues3 = (ComposeScope) scopeArg;
                Composer composer3 = (Composer) composerArg;
                int intValue3 = ((Integer) changedArg).intValue();
                return SceneStudioScreenKt.sceneStudioLabelContent(this.state, paddingValues3, composer3, intValue3);
            case 3:
                ComposeScope paddingValues4 = (ComposeScope) scopeArg;
                Composer composer4 = (Composer) composerArg;
                int intValue4 = ((Integer) changedArg).intValue();
                // Cases 3 to 7 cover the admin editor's action, label, row, button and section
                // slots, all given the router's state.
                return XoAdminEditorScreenKt.adminEditorActionContent(this.state, paddingValues4, composer4, intValue4);
            case 4:
                ComposeScope paddingValues5 = (ComposeScope) scopeArg;
                Composer composer5 = (Composer) composerArg;
                int intValue5 = ((Integer) changedArg).intValue();
                return XoAdminEditorScreenKt.adminEditorLabelContent(this.state, paddingValues5, composer5, intValue5);
            case 5:
                ComposeScope paddingValues6 = (ComposeScope) scopeArg;
                Composer composer6 = (Composer) composerArg;
                int intValue6 = ((Integer) changedArg).intValue();
                return XoAdminEditorScreenKt.adminEditorRowContent(this.state, paddingValues6, composer6, intValue6);
            case 6:
                ComposeScope paddingValues7 = (ComposeScope) scopeArg;
                Composer composer7 = (Composer) composerArg;
                int intValue7 = ((Integer) changedArg).intValue();
                return XoAdminEditorScreenKt.adminEditorButtonContent(this.state, paddingValues7, composer7, intValue7);
            case 7:
                ComposeScope paddingValues8 = (ComposeScope) scopeArg;
                Composer composer8 = (Composer) composerArg;
                int intValue8 = ((Integer) changedArg).intValue();
                return XoAdminEditorScreenKt.adminEditorSectionContent(this.state, paddingValues8, composer8, intValue8);
            case 8:
                ComposeScope paddingValues9 = (ComposeScope) scopeArg;
                Composer composer9 = (Composer) composerArg;
                int intValue9 = ((Integer) changedArg).intValue();
                // Cases 8 to 11 do the same for the records screen, with no section slot.
                return XoRecordsScreenKt.recordsActionContent(this.state, paddingValues9, composer9, intValue9);
            case 9:
                ComposeScope paddingValues10 = (ComposeScope) scopeArg;
                Composer composer10 = (Composer) composerArg;
                int intValue10 = ((Integer) changedArg).intValue();
                return XoRecordsScreenKt.recordsLabelContent(this.state, paddingValues10, composer10, intValue10);
            case 10:
                ComposeScope paddingValues11 = (ComposeScope) scopeArg;
                Composer composer11 = (Composer) composerArg;
                int intValue11 = ((Integer) changedArg).intValue();
                return XoRecordsScreenKt.recordsRowContent(this.state, paddingValues11, composer11, intValue11);
            case 11:
                ComposeScope paddingValues12 = (ComposeScope) scopeArg;
                Composer composer12 = (Composer) composerArg;
                int intValue12 = ((Integer) changedArg).intValue();
                return XoRecordsScreenKt.recordsButtonContent(this.state, paddingValues12, composer12, intValue12);
            case 12:
                ComposeScope paddingValues13 = (ComposeScope) scopeArg;
                Composer composer13 = (Composer) composerArg;
                int intValue13 = ((Integer) changedArg).intValue();
                // Cases 12 to 14 cover room management's action, label and row slots.
                return XoRoomManagementScreenKt.roomManagementActionContent(this.state, paddingValues13, composer13, intValue13);
            case 13:
                ComposeScope paddingValues14 = (ComposeScope) scopeArg;
                Composer composer14 = (Composer) composerArg;
                int intValue14 = ((Integer) changedArg).intValue();
                return XoRoomManagementScreenKt.roomManagementLabelContent(this.state, paddingValues14, composer14, intValue14);
            case 14:
                ComposeScope paddingValues15 = (ComposeScope) scopeArg;
                Composer composer15 = (Composer) composerArg;
                int intValue15 = ((Integer) changedArg).intValue();
                return XoRoomManagementScreenKt.roomManagementRowContent(this.state, paddingValues15, composer15, intValue15);
            default:
                // Variant 15 and any stray value, negatives included, land here and must supply a
                // ContentScope, like case 0.
                ContentScope paddingValues16 = (ContentScope) scopeArg;
                Composer composer16 = (Composer) composerArg;
                int intValue16 = ((Integer) changedArg).intValue();
                return XoShopScreenKt.shopScaffoldContent(this.state, paddingValues16, composer16, intValue16);
        }
    }
}
