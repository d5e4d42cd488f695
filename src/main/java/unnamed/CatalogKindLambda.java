/*
 * Packs a ServiceCatalogKind and a selector into one Kotlin two-argument function, so a composable
 * caller can render a catalog-kind label later. The selector is fixed at construction and picks
 * which screen's renderer runs.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.catalog.ServiceCatalogKind;
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditorKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;

import kotlin.jvm.functions.Function2;

public final class CatalogKindLambda implements Function2 {
    public final int index;
    public final ServiceCatalogKind catalogKind;

    public CatalogKindLambda(ServiceCatalogKind serviceCatalogKind, int i) {
        this.index = i;
        this.catalogKind = serviceCatalogKind;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.index;
        ServiceCatalogKind serviceCatalogKind = this.catalogKind;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Arguments arrive as (Composer, Integer). Index 0 routes to
        // AnnouncementButtonEditorKt.catalogKindTitleContent, and every other index, negatives
        // included, goes to OfferBundleStudioScreenKt.renderCatalogKindLabel.
        switch (i) {
            case 0:
                return AnnouncementButtonEditorKt.catalogKindTitleContent(serviceCatalogKind, composer, intValue);
            default:
                return OfferBundleStudioScreenKt.renderCatalogKindLabel(serviceCatalogKind, composer, intValue);
        }
    }
}
