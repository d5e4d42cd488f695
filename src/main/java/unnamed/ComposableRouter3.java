/*
 * Routes a single Function3 implementation to one of thirty composable content functions, picked
 * by the integer fixed at construction. Compose calls invoke with a slot scope, the current
 * Composer and an integer of change flags. The router unpacks these three values and forwards them
 * unchanged to content functions of the archive search results, audio admin, audio node admin or
 * audio stage offer admin screens. An instance holds nothing but the variant, so one instance per
 * content lambda can be created once and reused.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.audio.ComposableSingletons$AudioAdminScreenKt;
import biz.selvitia.app.features.audio.ComposableSingletons$AudioNodeAdminScreenKt;
import biz.selvitia.app.features.audio.ComposableSingletons$AudioStageOfferAdminScreenKt;
import biz.selvitia.app.features.roster.ComposableSingletons$ArchiveSearchResultsKt;

import kotlin.jvm.functions.Function3;

public final class ComposableRouter3 implements Function3 {
    // Selects which composable content lambda invoke() runs
    public final int variant;

    /**
     * The variant is not range-checked here; any value outside 0 to 28 later falls through to the
     * stage offer cancel content.
     */
    public ComposableRouter3(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object composerArg, Object changedArg) {
        int i = this.variant;
        // These casts throw ClassCastException if the caller passes a different scope or composer
        // type, and unboxing throws NullPointerException if the third argument is null.
        SlotScope scope = (SlotScope) obj;
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        // Cases 0 to 3 go to the archive search results, 4 to 18 to the audio admin screen, 19 to
        // 27 to the audio node admin screen, and 28 plus the default to the stage offer admin
        // screen.
        switch (i) {
            case 0:
                // Each branch returns whatever the content function returns, so invoke's result is
                // that function's result.
                return ComposableSingletons$ArchiveSearchResultsKt.headerContent(scope, composer, intValue);
            case 1:
                return ComposableSingletons$ArchiveSearchResultsKt.emptyContent(scope, composer, intValue);
            case 2:
                return ComposableSingletons$ArchiveSearchResultsKt.loadingContent(scope, composer, intValue);
            case 3:
                return ComposableSingletons$ArchiveSearchResultsKt.footerContent(scope, composer, intValue);
            case 4:
                return ComposableSingletons$AudioAdminScreenKt.saveContent(scope, composer, intValue);
            case 5:
                return ComposableSingletons$AudioAdminScreenKt.cancelContent(scope, composer, intValue);
            case 6:
                return ComposableSingletons$AudioAdminScreenKt.addContent(scope, composer, intValue);
            case 7:
                return ComposableSingletons$AudioAdminScreenKt.deleteContent(scope, composer, intValue);
            case 8:
                return ComposableSingletons$AudioAdminScreenKt.refreshContent(scope, composer, intValue);
            case 9:
                return ComposableSingletons$AudioAdminScreenKt.confirmContent(scope, composer, intValue);
            case 10:
                return ComposableSingletons$AudioAdminScreenKt.dismissContent(scope, composer, intValue);
            case 11:
                return ComposableSingletons$AudioAdminScreenKt.editContent(scope, composer, intValue);
            case 12:
                return ComposableSingletons$AudioAdminScreenKt.applyContent(scope, composer, intValue);
            case 13:
                return ComposableSingletons$AudioAdminScreenKt.resetContent(scope, composer, intValue);
            case 14:
                return ComposableSingletons$AudioAdminScreenKt.closeContent(scope, composer, intValue);
            case 15:
                return ComposableSingletons$AudioAdminScreenKt.createContent(scope, composer, intValue);
            case 16:
                return ComposableSingletons$AudioAdminScreenKt.removeContent(scope, composer, intValue);
            case 17:
                return ComposableSingletons$AudioAdminScreenKt.enableContent(scope, composer, intValue);
            case 18:
                return ComposableSingletons$AudioAdminScreenKt.disableContent(scope, composer, intValue);
            case 19:
                // From here the same scope, composer and flags feed the node admin screen's
                // content instead; for example variant 20 renders removeNodeContent.
                return ComposableSingletons$AudioNodeAdminScreenKt.addNodeContent(scope, composer, intValue);
            case 20:
                return ComposableSingletons$AudioNodeAdminScreenKt.removeNodeContent(scope, composer, intValue);
            case 21:
                return ComposableSingletons$AudioNodeAdminScreenKt.refreshNodesContent(scope, composer, intValue);
            case 22:
                return ComposableSingletons$AudioNodeAdminScreenKt.saveNodeContent(scope, composer, intValue);
            case 23:
                return ComposableSingletons$AudioNodeAdminScreenKt.cancelEditContent(scope, composer, intValue);
            case 24:
                return ComposableSingletons$AudioNodeAdminScreenKt.confirmRemovalContent(scope, composer, intValue);
            case 25:
                return ComposableSingletons$AudioNodeAdminScreenKt.dismissContent(scope, composer, intValue);
            case 26:
                return ComposableSingletons$AudioNodeAdminScreenKt.retryContent(scope, composer, intValue);
            case 27:
                return ComposableSingletons$AudioNodeAdminScreenKt.closeContent(scope, composer, intValue);
            case 28:
                return ComposableSingletons$AudioStageOfferAdminScreenKt.saveOfferContent(scope, composer, intValue);
            // The default covers variant 29 and every other value, including negative ones.
            default:
                return ComposableSingletons$AudioStageOfferAdminScreenKt.cancelOfferContent(scope, composer, intValue);
        }
    }
}
