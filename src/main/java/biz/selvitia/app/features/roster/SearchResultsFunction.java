/*
 * Holds a SearchTarget and a kind; invoke casts the target to the type its branch needs, forwards
 * it to one of two static invokeWith helpers and returns that helper's result.
 */
package biz.selvitia.app.features.roster;

import kotlin.jvm.functions.Function0;

import unnamed.ChatMediaSource;
import unnamed.GalleryBrowserItem;
import unnamed.SearchTarget;

/* Shared Function0 for two lambdas; kind selects which body runs. */
public final class SearchResultsFunction implements Function0 {
    public final int kind;
    public final SearchTarget target;

    public SearchResultsFunction(SearchTarget searchTarget, int i) {
        this.kind = i;
        this.target = searchTarget;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SearchTarget searchTarget = this.target;
                // With kind 0 the target must be a ChatMediaSource, or this cast throws
                // ClassCastException.
                return ArchiveSearchResultsKt$GlobalSearchResults$4$1.invokeWith((ChatMediaSource) searchTarget);
            default:
                SearchTarget searchTarget2 = this.target;
                // Every other kind, such as 1 or -3, lands here and needs a GalleryBrowserItem.
                return ConversationGalleryScreenKt$GalleryBrowser$3$1.invokeWith((GalleryBrowserItem) searchTarget2);
        }
    }
}
