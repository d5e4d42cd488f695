/*
 * Bundles a content lambda, gallery state and a mutable state into a no-argument callback. The
 * callback either closes or toggles gallery search, depending on kind.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.roster.GalleryState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class GalleryScreenThunk implements Function0 {
   public final Function2 content;
   public final GalleryState galleryState;
   public final MutableState state;
   /**
    * 0 runs onSearchClosed and any other value runs toggleSearch.
    */
   public final int kind;

   public GalleryScreenThunk(Function2 function, GalleryState galleryState, MutableState mutableState, int i) {
      this.kind = i;
      this.content = function;
      this.galleryState = galleryState;
      this.state = mutableState;
   }

   @Override
   public final Object invoke() {
      // Both branches pass the same three captured values, so each instance keeps one action for
      // its whole life.
      switch (this.kind) {
         case 0:
            return ConversationGalleryScreenKt.onSearchClosed(this.content, this.galleryState, this.state);
         default:
            return ConversationGalleryScreenKt.toggleSearch(this.content, this.galleryState, this.state);
      }
   }
}
