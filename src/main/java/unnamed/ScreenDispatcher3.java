/*
 * Adapts nine composable item, cell and layout content functions to the three-argument Function3
 * shape, choosing the target by the kind fixed at construction. The three MutableState fields are
 * handed, in constructor order, as the first three arguments of every target. The states shared
 * between a screen and its item lambda are therefore read and written through the same objects.
 * Each call supplies the scope receiver, the Composer and the change flags.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.xo.XoShopScreenKt;

import kotlin.jvm.functions.Function3;

public final class ScreenDispatcher3 implements Function3 {

    /**
     * 0 through 7 each name one target; any other value reaches the XO shop item content.
     */
    public final int kind;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    /**
     * stateA, stateB and stateC become firstState, secondState and thirdState, and every target
     * receives them in that order. Swapping constructor arguments changes which state each target
     * reads.
     */
    public ScreenDispatcher3(MutableState stateA, MutableState stateB, MutableState stateC, int kind) {
        this.kind = kind;
        this.firstState = stateA;
        this.secondState = stateB;
        this.thirdState = stateC;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (kind) {
            case 0:
                ItemScope it = (ItemScope) p1;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p2;
                int changed = (Integer) p3;
                return biz.selvitia.app.features.offers.BundleGiftsScreenKt.bundleGiftsItemContent(firstState, secondState, thirdState, it, composer, changed);
            case 1:
                ItemScope it2 = (ItemScope) p1;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) p2;
                int changed2 = (Integer) p3;
                return biz.selvitia.app.features.offers.BundleInvitationsScreenKt.bundleInvitationsItemContent(firstState, secondState, thirdState, it2, composer2, changed2);
            case 2:
                // Kind 2 is the only one whose receiver is a CellScope, and kind 4 the only one
                // taking a LayoutScope; all others expect an ItemScope.
                CellScope it3 = (CellScope) p1;
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) p2;
                int changed3 = (Integer) p3;
                return biz.selvitia.app.features.wallet.DistinctionScreenKt.distinctionCellContent(firstState, secondState, thirdState, it3, composer3, changed3);
            case 3:
                ItemScope it4 = (ItemScope) p1;
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) p2;
                int changed4 = (Integer) p3;
                return biz.selvitia.app.features.wallet.DistinctionScreenKt.distinctionItemContent(firstState, secondState, thirdState, it4, composer4, changed4);
            case 4:
                LayoutScope it5 = (LayoutScope) p1;
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) p2;
                int changed5 = (Integer) p3;
                return biz.selvitia.app.features.scenes.SceneStudioScreenKt.sceneStudioLayoutContent(firstState, secondState, thirdState, it5, composer5, changed5);
            case 5:
                ItemScope it6 = (ItemScope) p1;
                androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) p2;
                int changed6 = (Integer) p3;
                return biz.selvitia.app.features.scenes.SceneStudioScreenKt.sceneStudioItemContent(firstState, secondState, thirdState, it6, composer6, changed6);
            case 6:
                ItemScope it7 = (ItemScope) p1;
                androidx.compose.runtime.Composer composer7 = (androidx.compose.runtime.Composer) p2;
                int changed7 = (Integer) p3;
                return biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt.suggestedRoomsItemContent(firstState, secondState, thirdState, it7, composer7, changed7);
            case 7:
                ItemScope it8 = (ItemScope) p1;
                androidx.compose.runtime.Composer composer8 = (androidx.compose.runtime.Composer) p2;
                int changed8 = (Integer) p3;
                return biz.selvitia.app.features.xo.XoAdminEditorScreenKt.xoAdminItemContent(firstState, secondState, thirdState, it8, composer8, changed8);
            default:
                ItemScope it9 = (ItemScope) p1;
                androidx.compose.runtime.Composer composer9 = (androidx.compose.runtime.Composer) p2;
                int changed9 = (Integer) p3;
                return XoShopScreenKt.xoShopItemContent(firstState, secondState, thirdState, it9, composer9, changed9);
        }
    }
}
