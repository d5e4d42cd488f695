/*
 * Supplies the constant composable slot lambdas used by the subscriptions screen: the top-bar
 * title and back icon, a bold earnings row, a circular progress indicator, an empty-list message,
 * and bold headings for the active and inactive groups. Each lambda is built once through
 * composableLambdaInstance with a fixed key, and each body runs the skip check, an optional trace
 * start, its content, and the trace end in that order. Most bodies make a single Text or indicator
 * call. The earnings lambda instead emits its own row layout node inline: it creates or reuses the
 * node, applies the measure policy, locals, key hash and modifier, emits the text as its child,
 * and closes the node. All five column-scope lambdas ignore their receiver.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.a
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import biz.selvitia.app.R
import androidx.compose.foundation.layout.Arrangement as Arrangement2
import androidx.compose.foundation.layout.ColumnScope as ColumnScope2
import androidx.compose.foundation.layout.ColumnScope as ColumnScope3
import unnamed.CompositeKeyHashUpdater
import unnamed.LayoutNodeUpdater
import androidx.compose.material3.LinearProgressIndicator as ProgressIndicator
import unnamed.RowMeasurePolicies
import unnamed.RowMeasurePolicy
import androidx.compose.material3.Text

object `ComposableSingletons$SubscriptionsScreenKt` {
   /**
    * Screen title slot. Changed = 2 gives 2 and 3 = 2, so the body may be skipped when the
    * composer allows it; any other value in the low two bits makes it run.
    */
   internal val `lambda$1011250664`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(1011250664, false) { composer: Composer, changed: Int ->
      if ((changed and 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd()
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
               1011250664, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$SubscriptionsScreenKt.lambda\$1011250664.<anonymous> (SubscriptionsScreen.kt:74)"
            )
         }
         // Default mask 131070 (0x1FFFE) sets bits 1 through 16, so only the text argument is used
         // and the rest take their defaults.
         Text(
            StringResources_androidKt.stringResource(R.string.subscriptions_title, composer, 0),
            null, 0L, 0L,
            null,
            null,
            null, 0L,
            null,
            0L, 0,
            false, 0, 0,
            null, composer, 0, 0, 131070
         )
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
         }
      }
   } as Function2<Composer, Int, Unit>

   /**
    * Back icon slot, using the same skip test and trace pairing as the title.
    */
   internal val `lambda$-1686065687`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(-1686065687, false) { composer: Composer, changed: Int ->
      if ((changed and 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd()
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
               -1686065687, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$SubscriptionsScreenKt.lambda\$-1686065687.<anonymous> (SubscriptionsScreen.kt:77)"
            )
         }
         // Mask 12 is binary 1100, so the modifier and the tint use their defaults while the
         // vector and the description are supplied.
         Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            StringResources_androidKt.stringResource(R.string.back_cd, composer, 0),
            null, 0L, composer, 0, 12
         )
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
         }
      }
   } as Function2<Composer, Int, Unit>

   /**
    * Earnings row. Mask 0x11 keeps bits 0 and 4; changed = 0x10 yields 16 and permits a skip,
    * while 0x11 yields 17 and forces the body to run.
    */
   internal val `lambda$-487120393`: Function3<ColumnScope2, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(-487120393, false) { _: ColumnScope2, composer: Composer, changed: Int ->
      if ((changed and 0x11) == 16 && composer.getSkipping()) {
         composer.skipToGroupEnd()
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
               -487120393, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$SubscriptionsScreenKt.lambda\$-487120393.<anonymous> (SubscriptionsScreen.kt:103)"
            )
         }
         // Full-width row with 18dp padding, content centred vertically, built as a layout node in place
         val modifier: Modifier = a.n(d.e(Modifier.Companion, 1.0f), Dp.`constructor-impl`(18.0f))
         // Vertical centring is combined with start arrangement to build the policy that places
         // this row's children.
         val centerVertically = Alignment.Companion.getCenterVertically()
         val measurePolicy: RowMeasurePolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangement2.start, centerVertically, composer, 48)
         // The composite key hash and the locals are captured before the node opens, so they
         // describe this call site and can be stored on the node.
         val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
         val currentCompositionLocalMap = composer.getCurrentCompositionLocalMap()
         // Composed modifiers are resolved against this composer here, because the node only
         // accepts a materialized modifier.
         val materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier)
         val companion = ComposeUiNode.Companion
         val constructor = companion.getConstructor()
         // Emitting a node needs an applier; without one, invalidApplier is called before any node
         // work starts.
         if (composer.getApplier() == null) {
            ComposablesKt.invalidApplier()
         }
         // Opens the node group. It must be closed by endNode further down, and everything emitted
         // in between becomes this node's children.
         composer.startReusableNode()
         // On first composition a new node is built from the constructor; on later passes the
         // existing node in the slot table is reused.
         if (composer.getInserting()) {
            composer.createNode(constructor)
         } else {
            composer.useNode()
         }
         // Wraps the composer so node properties can be written through Updater.
         val nodeComposer = Updater.`constructor-impl`(composer)
         // Writes the measure policy and locals to the node and returns the setter that is used
         // for the key hash.
         val setCompositeKeyHash = LayoutNodeUpdater.setPolicyAndLocals(companion, nodeComposer, measurePolicy, nodeComposer, currentCompositionLocalMap)
         // The hash is written only when inserting or when the remembered value differs. A first
         // pass always writes it, and a later pass with an unchanged hash skips the write.
         if (nodeComposer.getInserting() || nodeComposer.rememberedValue() != currentCompositeKeyHash) {
            CompositeKeyHashUpdater.update(setCompositeKeyHash, currentCompositeKeyHash, nodeComposer, currentCompositeKeyHash)
         }
         // The modifier is set last, after the policy and locals, and before the children are
         // emitted.
         Updater.`set-impl`(nodeComposer, materializedModifier, companion.getSetModifier())
         // Default mask 131038 is 131070 minus 32, which clears bit 5, so the sixth argument, the
         // bold weight, is used as passed instead of taking its default.
         Text(
            StringResources_androidKt.stringResource(R.string.room_support_earnings, composer, 0),
            null, 0L, 0L,
            null,
            FontWeight.Companion.getBold(),
            null, 0L,
            null,
            0L, 0,
            false, 0, 0,
            null, composer, 196608, 0, 131038
         )
         // Closes the node opened by startReusableNode. Without it the group structure would be
         // unbalanced and later siblings would be parented wrongly.
         composer.endNode()
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
         }
      }
   } as Function3<ColumnScope2, Composer, Int, Unit>

   /**
    * Loading slot, shown through a column scope that the lambda never reads.
    */
   internal val `lambda$1559768925`: Function3<ColumnScope3, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(1559768925, false) { _: ColumnScope3, composer: Composer, changed: Int ->
      if ((changed and 0x11) == 16 && composer.getSkipping()) {
         composer.skipToGroupEnd()
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
               1559768925, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$SubscriptionsScreenKt.lambda\$1559768925.<anonymous> (SubscriptionsScreen.kt:125)"
            )
         }
         // Mask 31 is binary 11111, so all five parameters of the circular indicator take their
         // defaults.
         ProgressIndicator.circularIndicator(null, 0L, 0.0f, 0L, 0, composer, 0, 31)
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
         }
      }
   } as Function3<ColumnScope3, Composer, Int, Unit>

   /**
    * Empty-state slot that shows the no-subscriptions message.
    */
   internal val `lambda$1832289542`: Function3<ColumnScope3, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(1832289542, false) { _: ColumnScope3, composer: Composer, changed: Int ->
      if ((changed and 0x11) == 16 && composer.getSkipping()) {
         composer.skipToGroupEnd()
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
               1832289542, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$SubscriptionsScreenKt.lambda\$1832289542.<anonymous> (SubscriptionsScreen.kt:127)"
            )
         }
         // Plain text with the full default mask 131070, so no weight is applied.
         Text(
            StringResources_androidKt.stringResource(R.string.no_subscriptions, composer, 0),
            null, 0L, 0L,
            null,
            null,
            null, 0L,
            null,
            0L, 0,
            false, 0, 0,
            null, composer, 0, 0, 131070
         )
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
         }
      }
   } as Function3<ColumnScope3, Composer, Int, Unit>

   /**
    * Heading above the active subscriptions group.
    */
   internal val `lambda$650117076`: Function3<ColumnScope3, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(650117076, false) { _: ColumnScope3, composer: Composer, changed: Int ->
      if ((changed and 0x11) == 16 && composer.getSkipping()) {
         composer.skipToGroupEnd()
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
               650117076, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$SubscriptionsScreenKt.lambda\$650117076.<anonymous> (SubscriptionsScreen.kt:130)"
            )
         }
         // The same bold pattern as the earnings text: mask 131038 keeps the passed bold weight,
         // and 196608 sets bits 16 and 17, which fall in that sixth argument's changed slot.
         Text(
            StringResources_androidKt.stringResource(R.string.active_subscriptions, composer, 0),
            null, 0L, 0L,
            null,
            FontWeight.Companion.getBold(),
            null, 0L,
            null,
            0L, 0,
            false, 0, 0,
            null, composer, 196608, 0, 131038
         )
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
         }
      }
   } as Function3<ColumnScope3, Composer, Int, Unit>

   /**
    * Heading above the inactive subscriptions group, built the same way as the active heading.
    */
   internal val `lambda$255713237`: Function3<ColumnScope3, Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(255713237, false) { _: ColumnScope3, composer: Composer, changed: Int ->
      if ((changed and 0x11) == 16 && composer.getSkipping()) {
         composer.skipToGroupEnd()
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
               255713237, changed, -1,
               "biz.selvitia.app.features.wallet.ComposableSingletons\$SubscriptionsScreenKt.lambda\$255713237.<anonymous> (SubscriptionsScreen.kt:138)"
            )
         }
         // Only the string id differs from the active heading; the weight and masks are identical.
         Text(
            StringResources_androidKt.stringResource(R.string.inactive_subscriptions, composer, 0),
            null, 0L, 0L,
            null,
            FontWeight.Companion.getBold(),
            null, 0L,
            null,
            0L, 0,
            false, 0, 0,
            null, composer, 196608, 0, 131038
         )
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
         }
      }
   } as Function3<ColumnScope3, Composer, Int, Unit>
}
