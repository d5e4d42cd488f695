/*
 * Adapts one of nine Compose section renderers to a three-argument function. Three MutableState
 * values are captured at construction and passed ahead of the scope, composer and change flags
 * that the caller supplies at invoke time. The case index picks the renderer once per instance.
 * Every renderer gets the same three states in the same order, so the adapter must be built with
 * the states in the order the chosen renderer expects.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.SuggestedRoomsHistoryScreenKt;
import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleInvitationsScreenKt;
import biz.selvitia.app.features.scenes.SceneStudioScreenKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;
import biz.selvitia.app.features.xo.XoAdminEditorScreenKt;
import biz.selvitia.app.features.xo.XoShopScreenKt;

import kotlin.jvm.functions.Function3;

public final class ComposeScreenAdapter implements Function3 {
    /**
     * Fixed at construction and read only by invoke. Values 0 to 7 each name one renderer, and any
     * other value reaches the shop section renderer.
     */
    public final int caseIndex;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    public ComposeScreenAdapter(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.caseIndex = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.caseIndex) {
            case 0:
                // The three arguments arrive untyped. The first is cast to the scope type the
                // renderer takes, the second to Composer, and the third is unboxed from Integer. A
                // wrong type throws ClassCastException here, and a null third argument throws
                // NullPointerException.
                ContentScope it = (ContentScope) obj;
                Composer $composer = (Composer) obj2;
                // $changed is the int change-flag value Compose hands to composable functions, and
                // it is forwarded unchanged.
                int $changed = ((Integer) obj3).intValue();
                return BundleGiftsScreenKt.giftsSectionContent(this.firstState, this.secondState, this.thirdState, it, $composer, $changed);
            case 1:
                ContentScope it2 = (ContentScope) obj;
                Composer $composer2 = (Composer) obj2;
                int $changed2 = ((Integer) obj3).intValue();
                return BundleInvitationsScreenKt.invitationsSectionContent(this.firstState, this.secondState, this.thirdState, it2, $composer2, $changed2);
            case 2:
                // Case 2 is the only one whose first argument is a DistinctionContext rather than
                // a ContentScope. Case 4 below differs too: it takes a ScopeReceiver.
                DistinctionContext context = (DistinctionContext) obj;
                Composer $composer3 = (Composer) obj2;
                int $changed3 = ((Integer) obj3).intValue();
                return DistinctionScreenKt.distinctionItemContent(this.firstState, this.secondState, this.thirdState, context, $composer3, $changed3);
            case 3:
                ContentScope it3 = (ContentScope) obj;
                Composer $composer4 = (Composer) obj2;
                int $changed4 = ((Integer) obj3).intValue();
                return DistinctionScreenKt.distinctionSectionContent(this.firstState, this.secondState, this.thirdState, it3, $composer4, $changed4);
            case 4:
                ScopeReceiver it4 = (ScopeReceiver) obj;
                Composer $composer5 = (Composer) obj2;
                int $changed5 = ((Integer) obj3).intValue();
                return SceneStudioScreenKt.sceneScopedContent(this.firstState, this.secondState, this.thirdState, it4, $composer5, $changed5);
            case 5:
                ContentScope it5 = (ContentScope) obj;
                Composer $composer6 = (Composer) obj2;
                int $changed6 = ((Integer) obj3).intValue();
                return SceneStudioScreenKt.sceneSectionContent(this.firstState, this.secondState, this.thirdState, it5, $composer6, $changed6);
            case 6:
                ContentScope it6 = (ContentScope) obj;
                Composer $composer7 = (Composer) obj2;
                int $changed7 = ((Integer) obj3).intValue();
                return SuggestedRoomsHistoryScreenKt.renderClearAuditButton(this.firstState, this.secondState, this.thirdState, it6, $composer7, $changed7);
            case 7:
                ContentScope it7 = (ContentScope) obj;
                Composer $composer8 = (Composer) obj2;
                int $changed8 = ((Integer) obj3).intValue();
                return XoAdminEditorScreenKt.editorSectionContent(this.firstState, this.secondState, this.thirdState, it7, $composer8, $changed8);
            // Reached by index 8 and by any value outside 0 to 7.
            default:
                ContentScope it8 = (ContentScope) obj;
                Composer $composer9 = (Composer) obj2;
                int $changed9 = ((Integer) obj3).intValue();
                return XoShopScreenKt.shopSectionContent(this.firstState, this.secondState, this.thirdState, it8, $composer9, $changed9);
        }
    }
}
