/*
 * Binds one OfferBundleDraft to a Function2 that is called with a Composer and change flags.
 * Depending on the kind, it restarts either the draft summary or the draft preview.
 */
package unnamed;

import biz.selvitia.app.features.offers.OfferBundleDraft;

import kotlin.jvm.functions.Function2;

public final class OfferBundleDraftDispatcher implements Function2 {

    public final int kind;
    public final OfferBundleDraft draft;

    public OfferBundleDraftDispatcher(OfferBundleDraft draft, int kind) {
        this.kind = kind;
        this.draft = draft;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Only kind 0 selects the summary; every other value, not just 1, restarts the preview.
        switch (kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                int changed = (Integer) p2;
                return biz.selvitia.app.features.offers.OfferBundleStudioScreenKt.restartDraftSummary(draft, composer, changed);
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) p1;
                int changed2 = (Integer) p2;
                return biz.selvitia.app.features.offers.OfferBundleStudioScreenKt.restartDraftPreview(draft, composer2, changed2);
        }
    }
}
