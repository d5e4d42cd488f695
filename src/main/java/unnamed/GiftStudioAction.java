/*
 * Zero-argument callback over one gift and a mutable state. Invoking it calls
 * GiftStudioScreenKt.selectGift when kind is 0 and previewGift for any other kind, with the same
 * two captured values.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;

import kotlin.jvm.functions.Function0;

public final class GiftStudioAction implements Function0 {
   public final int kind;
   public final GiftCatalogItem gift;
   public final MutableState previewing;

   public GiftStudioAction(GiftCatalogItem gift, MutableState previewing, int kind) {
      this.kind = kind;
      this.gift = gift;
      this.previewing = previewing;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return GiftStudioScreenKt.selectGift((GiftCatalogItem)this.gift, (MutableState)this.previewing);
         // Any kind other than 0, negatives included, takes this branch.
         default:
            return GiftStudioScreenKt.previewGift((GiftCatalogItem)this.gift, (MutableState)this.previewing);
      }
   }
}
