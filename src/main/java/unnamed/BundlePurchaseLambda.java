/*
 * Compose lambda that carries a BundlePurchase. When invoked with a Composer and changed value, it
 * renders the purchase summary for index 0 and the purchase details for any other index.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundlePurchase;

import kotlin.jvm.functions.Function2;

public final class BundlePurchaseLambda implements Function2 {
   public final int index;
   public final BundlePurchase purchase;

   public BundlePurchaseLambda(BundlePurchase purchase, int index) {
      this.index = index;
      this.purchase = purchase;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Object result;
      // The index is fixed at construction, so one class serves both lambdas.
      switch(this.index) {
      case 0:
         result = BundleOffersScreenKt.purchaseSummary(this.purchase, (Composer)composer, (Integer)changed);
         break;
      default:
         result = BundleOffersScreenKt.purchaseDetails(this.purchase, (Composer)composer, (Integer)changed);
      }

      return result;
   }
}
