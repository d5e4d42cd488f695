/*
 * Holds the fixed composable slot lambdas that the services overview screen hands to its layouts:
 * a title text, a back-arrow icon, a refresh icon, and three section headers for lazy grid items.
 * Each lambda is created once through ComposableLambdaKt.composableLambdaInstance with its own
 * integer key and tracked set to false, so the same instance is reused across recompositions
 * instead of being rebuilt. Every body runs in the same order: skip check, optional trace start,
 * one UI call that resolves a string resource, then the matching trace end. Labels are looked up
 * from R.string during composition, so they follow the current configuration.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.res.StringResources_androidKt
import biz.selvitia.app.R
import unnamed.LazyGridItemScope
import unnamed.RefreshIcons
import androidx.compose.material3.Text

object `ComposableSingletons$ServicesOverviewScreenKt` {
   /**
    * Title slot. With no parameters of its own, only the low two bits of changed are tested:
    * changed = 2 gives 2 and 3 = 2, so the group may be skipped when the composer also reports
    * skipping; changed = 3 or 0 gives a different result and the body runs again.
    */
   internal val `lambda$-1269386856`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(-1269386856, false) { composer: Composer, changed: Int ->
      if ((changed and 3) == 2 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         // Start and end are each guarded by isTraceInProgress, so tracing adds no work when it is
         // off; the label string carries the source position shown in traces.
         if (isTraceInProgress()) {
            traceEventStart(
               -1269386856, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$ServicesOverviewScreenKt.lambda\$-1269386856.<anonymous> (ServicesOverviewScreen.kt:112)"
            )
         }
         // Only the text is passed. The default mask 131070 is 0x1FFFE, which has bits 1 through
         // 16 set, so every parameter after the text takes its default value.
         Text(
            StringResources_androidKt.stringResource(R.string.services_title, composer, 0),
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            composer,
            0,
            0,
            131070
         )
         if (isTraceInProgress()) {
            traceEventEnd()
         }
      }
   } as Function2<Composer, Int, Unit>

   /**
    * Back-navigation icon slot, using the same two-bit skip test and paired trace calls as the
    * title lambda.
    */
   internal val `lambda$1616057113`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(1616057113, false) { composer: Composer, changed: Int ->
      if ((changed and 3) == 2 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         if (isTraceInProgress()) {
            traceEventStart(
               1616057113, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$ServicesOverviewScreenKt.lambda\$1616057113.<anonymous> (ServicesOverviewScreen.kt:113)"
            )
         }
         // Default mask 12 is binary 1100, so the third and fourth parameters, the modifier and
         // the tint, fall back to defaults while the arrow vector and the localized content
         // description are used.
         Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            StringResources_androidKt.stringResource(R.string.back_cd, composer, 0),
            null,
            0L,
            composer,
            0,
            12
         )
         if (isTraceInProgress()) {
            traceEventEnd()
         }
      }
   } as Function2<Composer, Int, Unit>

   /**
    * Refresh icon slot; the vector comes from RefreshIcons.refresh() and the content description
    * from the refresh string.
    */
   internal val `lambda$1892256938`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(1892256938, false) { composer: Composer, changed: Int ->
      if ((changed and 3) == 2 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         if (isTraceInProgress()) {
            traceEventStart(
               1892256938, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$ServicesOverviewScreenKt.lambda\$1892256938.<anonymous> (ServicesOverviewScreen.kt:115)"
            )
         }
         Icon(
            RefreshIcons.refresh(),
            StringResources_androidKt.stringResource(R.string.refresh_cd, composer, 0),
            null,
            0L,
            composer,
            0,
            12
         )
         if (isTraceInProgress()) {
            traceEventEnd()
         }
      }
   } as Function2<Composer, Int, Unit>

   /**
    * Section header for a lazy grid item, with the scope receiver ignored. Mask 0x11 keeps bits 0
    * and 4: changed = 0x10 gives 16 and may skip, while changed = 0x11 gives 17 and forces the
    * body to run.
    */
   internal val `lambda$-1076795677`: Function3<LazyGridItemScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(-1076795677, false) { _: LazyGridItemScope, composer: Composer, changed: Int ->
      if ((changed and 0x11) == 16 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         if (isTraceInProgress()) {
            traceEventStart(
               -1076795677, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$ServicesOverviewScreenKt.lambda\$-1076795677.<anonymous> (ServicesOverviewScreen.kt:132)"
            )
         }
         // The resource id is passed, not a resolved string, and the trailing 0 passes no change
         // information to the callee.
         ServiceGridComponentsKt.ServicesSectionTitle(R.string.services_room_section, composer, 0)
         if (isTraceInProgress()) {
            traceEventEnd()
         }
      }
   } as Function3<LazyGridItemScope, Composer, Int, Unit>

   /**
    * Second grid section header; the only difference from the others is the string id it passes.
    */
   internal val `lambda$-863544322`: Function3<LazyGridItemScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(-863544322, false) { _: LazyGridItemScope, composer: Composer, changed: Int ->
      if ((changed and 0x11) == 16 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         if (isTraceInProgress()) {
            traceEventStart(
               -863544322, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$ServicesOverviewScreenKt.lambda\$-863544322.<anonymous> (ServicesOverviewScreen.kt:135)"
            )
         }
         ServiceGridComponentsKt.ServicesSectionTitle(R.string.xo_entertainment, composer, 0)
         if (isTraceInProgress()) {
            traceEventEnd()
         }
      }
   } as Function3<LazyGridItemScope, Composer, Int, Unit>

   /**
    * Third grid section header, built with the same skip mask and trace pairing as the two before
    * it.
    */
   internal val `lambda$-1610895259`: Function3<LazyGridItemScope, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(-1610895259, false) { _: LazyGridItemScope, composer: Composer, changed: Int ->
      if ((changed and 0x11) == 16 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         if (isTraceInProgress()) {
            traceEventStart(
               -1610895259, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$ServicesOverviewScreenKt.lambda\$-1610895259.<anonymous> (ServicesOverviewScreen.kt:139)"
            )
         }
         ServiceGridComponentsKt.ServicesSectionTitle(R.string.services_account_section, composer, 0)
         if (isTraceInProgress()) {
            traceEventEnd()
         }
      }
   } as Function3<LazyGridItemScope, Composer, Int, Unit>
}
