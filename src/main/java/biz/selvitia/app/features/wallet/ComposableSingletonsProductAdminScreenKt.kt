/*
 * Holds fixed pieces of the product admin screen as composable lambdas in fields of one object, so
 * each lambda is built once and reused instead of being rebuilt on every recomposition. None of
 * them takes parameters or captures variables, and they vary only by string resources and theme
 * values read through `.current`. Four ColumnScope fields build the same layout: one node with a
 * heading text and a body text under it. The LazyItemScope fields act as list item bodies, the
 * RowScope fields as row content, and the plain ones as standalone slots.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.a
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReusableComposeNode
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import biz.selvitia.app.R

import unnamed.bb6
import unnamed.db6
import unnamed.fk4
import androidx.compose.foundation.layout.RowScope
import unnamed.nl0
import unnamed.o8
import unnamed.pm
import unnamed.ps4
import unnamed.ql0
import unnamed.rg2
import unnamed.rl0
import unnamed.vl0
import unnamed.xf1
import unnamed.xl
import unnamed.xl0
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.ColumnScope

/**
 * Each field's receiver type decides where it can run: LazyItemScope fields only inside a lazy
 * list item, RowScope inside a row, ColumnScope inside a column, and the plain lambdas anywhere.
 */
internal object `ComposableSingletons$ProductAdminScreenKt` {
  /**
   * The string is resolved with stringResource on each composition, so it follows configuration
   * changes such as locale; the refresh lambda below has the same call shape with ps4.a() and
   * refresh_cd.
   */
  internal val `lambda$601951893`: @Composable () -> Unit = {
    rg2.b(pm.a(), stringResource(R.string.back_cd), null, 0L, currentComposer, 0, 12)
  }

  internal val `lambda$_1058310362`: @Composable () -> Unit = {
    rg2.b(ps4.a(), stringResource(R.string.refresh_cd), null, 0L, currentComposer, 0, 12)
  }

  /**
   * Every optional Text argument is null, zero or false, so this item differs from the other plain
   * items only in its string.
   */
  internal val `lambda$1648314834`: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(R.string.product_management_security_hint),
      null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }

  /**
   * This item shows no text; it only makes the fk4.d call with d.e(Modifier, 1.0f), zero values
   * and flag 6.
   */
  internal val `lambda$_1199601235`: @Composable LazyItemScope.() -> Unit = {
    fk4.d(d.e(Modifier, 1.0f), 0L, 0L, 0, 0.0f, currentComposer, 6)
  }

  /**
   * A separate field with its own string; editing it does not change the hint item above.
   */
  internal val `lambda$_1066645852`: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(R.string.commerce_owner_only), null, 0L, 0L,
      null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }

  /**
   * Builds the node by hand: the measure policy comes from vl0.a with an 8-unit xl.f spacing and
   * start alignment, the modifier comes from a.n with 16, and both feed the node's update block.
   * Dp(16.0f).value and Dp(8.0f).value just yield the plain floats 16f and 8f.
   */
  internal val `lambda$1711314009`: @Composable ColumnScope.() -> Unit = {
    // Column node holding a titled section and its explanation
    val modifier = a.n(Modifier, Dp(16.0f).value)
    val measurePolicy: xl0 = vl0.a(xl.f(Dp(8.0f).value), Alignment.Start, currentComposer, 6)
    val composer = currentComposer
    val compositeKeyHash = currentCompositeKeyHash
    val localMap = composer.currentCompositionLocalMap
    val materialized = composer.materializeModifier(modifier)
    ReusableComposeNode<ComposeUiNode, Applier<Any>>(
      factory = ComposeUiNode.Constructor,
      update = {
        val setCompositeKeyHash = nl0.y(ComposeUiNode, composer, measurePolicy, composer, localMap)
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
          // The key hash is passed to xf1.z only when the node is newly inserted or the remembered
          // value no longer equals currentCompositeKeyHash, so an unchanged node skips this step
          // on recomposition. The modifier line after it still runs on every update.
          xf1.z(setCompositeKeyHash, compositeKeyHash, composer, compositeKeyHash)
        }
        set(materialized, ComposeUiNode.SetModifier)
      },
    ) {
      // Content runs in the node's body lambda, so the title and body texts become its children in
      // this order: heading first, explanation below.
      val title = stringResource(R.string.bundle_studio_title)
      // Typography lookup, traced like the theme's typography getter
      if (isTraceInProgress()) {
        traceEventStart(-942794935, 0, -1,
          "androidx.compose.material3.MaterialTheme.<get-typography> (MaterialTheme.kt:91)")
      }
      // The typography is read inside the node body, so it uses the CompositionLocal values at
      // this point in the tree, including any theme override above this lambda's call site.
      val typography: bb6 = db6.a.current
      if (isTraceInProgress()) {
        traceEventEnd()
      }
      // Only the heading passes a style, typography.h; the body Text below leaves that argument
      // null and falls back to Text's default style. The flags value differs from the body's
      // because of this extra argument.
      Text(title, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, typography.h, composer, 0, 0, 65534)
      // The composer captured above is passed explicitly, the same one currentComposer returned,
      // so both texts join this node's children.
      Text(stringResource(R.string.bundle_draft_only), null, 0L, 0L, null,
        null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
    }
  }

  /**
   * Same structure as the bundle section above; only the two string resources differ, so a layout
   * change has to be repeated in all four section fields.
   */
  internal val `lambda$1298747454`: @Composable ColumnScope.() -> Unit = {
    // Column node holding a titled section and its explanation
    val modifier = a.n(Modifier, Dp(16.0f).value)
    val measurePolicy: xl0 = vl0.a(xl.f(Dp(8.0f).value), Alignment.Start, currentComposer, 6)
    val composer = currentComposer
    val compositeKeyHash = currentCompositeKeyHash
    val localMap = composer.currentCompositionLocalMap
    val materialized = composer.materializeModifier(modifier)
    ReusableComposeNode<ComposeUiNode, Applier<Any>>(
      factory = ComposeUiNode.Constructor,
      update = {
        val setCompositeKeyHash = nl0.y(ComposeUiNode, composer, measurePolicy, composer, localMap)
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
          xf1.z(setCompositeKeyHash, compositeKeyHash, composer, compositeKeyHash)
        }
        set(materialized, ComposeUiNode.SetModifier)
      },
    ) {
      // Heading and hint for the gift section; the rest of the body matches the other sections
      // line for line.
      val title = stringResource(R.string.gift_studio_title)
      // Typography lookup, traced like the theme's typography getter
      if (isTraceInProgress()) {
        traceEventStart(-942794935, 0, -1,
          "androidx.compose.material3.MaterialTheme.<get-typography> (MaterialTheme.kt:91)")
      }
      val typography: bb6 = db6.a.current
      if (isTraceInProgress()) {
        traceEventEnd()
      }
      Text(title, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, typography.h, composer, 0, 0, 65534)
      Text(stringResource(R.string.gift_studio_admin_hint), null, 0L, 0L,
        null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
    }
  }

  /**
   * Third copy of the section layout, with the pricing title and rate explanation strings.
   */
  internal val `lambda$_1971966667`: @Composable ColumnScope.() -> Unit = {
    // Column node holding a titled section and its explanation
    val modifier = a.n(Modifier, Dp(16.0f).value)
    val measurePolicy: xl0 = vl0.a(xl.f(Dp(8.0f).value), Alignment.Start, currentComposer, 6)
    val composer = currentComposer
    val compositeKeyHash = currentCompositeKeyHash
    val localMap = composer.currentCompositionLocalMap
    val materialized = composer.materializeModifier(modifier)
    ReusableComposeNode<ComposeUiNode, Applier<Any>>(
      factory = ComposeUiNode.Constructor,
      update = {
        val setCompositeKeyHash = nl0.y(ComposeUiNode, composer, measurePolicy, composer, localMap)
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
          xf1.z(setCompositeKeyHash, compositeKeyHash, composer, compositeKeyHash)
        }
        set(materialized, ComposeUiNode.SetModifier)
      },
    ) {
      // The pricing heading takes the same typography.h style as the other section headings.
      val title = stringResource(R.string.stc_pricing_title)
      // Typography lookup, traced like the theme's typography getter
      if (isTraceInProgress()) {
        traceEventStart(-942794935, 0, -1,
          "androidx.compose.material3.MaterialTheme.<get-typography> (MaterialTheme.kt:91)")
      }
      val typography: bb6 = db6.a.current
      if (isTraceInProgress()) {
        traceEventEnd()
      }
      Text(title, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, typography.h, composer, 0, 0, 65534)
      Text(stringResource(R.string.stc_rate_explanation), null, 0L, 0L,
        null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
    }
  }

  /**
   * Fourth copy of the section layout, for the catalog heading and product explanation.
   */
  internal val `lambda$_928178698`: @Composable ColumnScope.() -> Unit = {
    // Column node holding a titled section and its explanation
    val modifier = a.n(Modifier, Dp(16.0f).value)
    val measurePolicy: xl0 = vl0.a(xl.f(Dp(8.0f).value), Alignment.Start, currentComposer, 6)
    val composer = currentComposer
    val compositeKeyHash = currentCompositeKeyHash
    val localMap = composer.currentCompositionLocalMap
    val materialized = composer.materializeModifier(modifier)
    ReusableComposeNode<ComposeUiNode, Applier<Any>>(
      factory = ComposeUiNode.Constructor,
      update = {
        val setCompositeKeyHash = nl0.y(ComposeUiNode, composer, measurePolicy, composer, localMap)
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
          xf1.z(setCompositeKeyHash, compositeKeyHash, composer, compositeKeyHash)
        }
        set(materialized, ComposeUiNode.SetModifier)
      },
    ) {
      // commerce_product_explanation appears again in lambda$932351216 as a standalone list item,
      // so changing that resource changes both places.
      val title = stringResource(R.string.commerce_catalog)
      // Typography lookup, traced like the theme's typography getter
      if (isTraceInProgress()) {
        traceEventStart(-942794935, 0, -1,
          "androidx.compose.material3.MaterialTheme.<get-typography> (MaterialTheme.kt:91)")
      }
      val typography: bb6 = db6.a.current
      if (isTraceInProgress()) {
        traceEventEnd()
      }
      Text(title, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, typography.h, composer, 0, 0, 65534)
      Text(stringResource(R.string.commerce_product_explanation), null,
        0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
    }
  }

  /**
   * Same content as lambda$_713397722 at the end of the object; the two fields are separate
   * instances, so each caller gets its own.
   */
  internal val `lambda$_1895288611`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.save_product), null, 0L, 0L, null,
      null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }

  /**
   * rg2.b comes first and Text second, so the row shows the o8.a() element before the label. The
   * null in the string slot and flags 48 set it apart from the back and refresh calls.
   */
  internal val `lambda$_1083071152`: @Composable RowScope.() -> Unit = {
    rg2.b(o8.a(), null, null, 0L, currentComposer, 48, 12)
    Text(stringResource(R.string.commerce_create_product), null, 0L, 0L,
      null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }

  /**
   * Shows the save error message in the color colorScheme.w, passed as Text's third argument,
   * color. This is why its flags value, 131066, differs from the plain texts' 131070.
   */
  internal val `lambda$_874753073`: @Composable LazyItemScope.() -> Unit = {
    val message = stringResource(R.string.commerce_save_error)
    // Color scheme lookup, traced like the theme's colorScheme getter
    if (isTraceInProgress()) {
      traceEventStart(-561618718, 0, -1,
        "androidx.compose.material3.MaterialTheme.<get-colorScheme> (MaterialTheme.kt:83)")
    }
    val colorScheme: ql0 = rl0.a.current
    if (isTraceInProgress()) {
      traceEventEnd()
    }
    Text(message, null, colorScheme.w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131066)
  }

  /**
   * Shows the product explanation by itself as a list item, without the heading and padded node of
   * the catalog section.
   */
  internal val `lambda$932351216`: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(R.string.commerce_product_explanation), null,
      0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }

  /**
   * The three plain lambdas from here on take no receiver, so each can fill any composable slot;
   * each shows only its string in default style.
   */
  internal val `lambda$_128980377`: @Composable () -> Unit = {
    Text(stringResource(R.string.room_support_gifts), null, 0L, 0L,
      null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }

  /**
   * Room plan label; it differs from the member plan lambda below only in its resource.
   */
  internal val `lambda$_1791532638`: @Composable () -> Unit = {
    Text(stringResource(R.string.commerce_room_plan), null, 0L, 0L,
      null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }

  /**
   * Member plan label, with the same default Text arguments as the room plan label.
   */
  internal val `lambda$279724811`: @Composable () -> Unit = {
    Text(stringResource(R.string.commerce_member_plan), null, 0L, 0L,
      null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }

  /**
   * A line-for-line copy of lambda$_874753073 with the same error string and color; a change to
   * one has to be made in the other as well.
   */
  internal val `lambda$_1512425828`: @Composable LazyItemScope.() -> Unit = {
    val message = stringResource(R.string.commerce_save_error)
    // Color scheme lookup, traced like the theme's colorScheme getter
    if (isTraceInProgress()) {
      traceEventStart(-561618718, 0, -1,
        "androidx.compose.material3.MaterialTheme.<get-colorScheme> (MaterialTheme.kt:83)")
    }
    val colorScheme: ql0 = rl0.a.current
    if (isTraceInProgress()) {
      traceEventEnd()
    }
    Text(message, null, colorScheme.w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131066)
  }

  /**
   * Repeats the save label of lambda$_1895288611, again as RowScope content with default styling.
   */
  internal val `lambda$_713397722`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.save_product), null, 0L, 0L, null,
      null, null, 0L, null, 0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
  }
}
