/*
 * Builds Jetpack Compose pieces for an admin screen. A shell lays out a scaffold with a top bar
 * (title, back, retry) and a lazy list that starts with busy, error and saved status rows before
 * the caller's content. A pager row holds Previous and Next text buttons with a page label between
 * them. A metadata line shows an actor label and a short date-time. Each function builds a dirty
 * mask from which arguments changed, skips its body when nothing changed and the composer is
 * skipping, and registers a restart lambda so its scope can recompose on its own.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.a
import androidx.compose.foundation.layout.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import biz.selvitia.app.R
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import unnamed.ActionsScope
import unnamed.AppBarElements
import unnamed.Arrangements
import unnamed.ButtonElements
import unnamed.ConfigurationLocales
import unnamed.ContentPadding
import unnamed.EdgePadding
import unnamed.Failures
import unnamed.IconButtonElements
import unnamed.LazyLists
import unnamed.ListContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import unnamed.ListItems
import unnamed.ModifierExtras
import unnamed.NodeKeys
import unnamed.NodeSetup
import unnamed.RowPolicies
import unnamed.ScaffoldElements
import unnamed.StringJoins
import unnamed.TextElements
import unnamed.ThemeColorLocals
import unnamed.ThemeColors
import unnamed.TypeStyleLocals
import unnamed.TypeStyles

// biz.selvitia.app.features.admin.RoomRestrictionsScreensKt.RestrictionMetadata (767931639)
@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun RestrictionMetadata(actor: String, date: Long, composer: Composer, changed: Int) {
    // Opens the restart group for this function. Every path below must reach endRestartGroup so
    // that start and end calls stay paired in the slot table.
    val restartComposer = composer.startRestartGroup(767931639)
    var dirty: Int
    // Bits 1–2 of dirty record actor: 4 when it differs from the last composition and 2 when it is
    // equal. If the caller already filled those bits in changed, they are kept without comparing.
    if ((changed and 6) == 0) {
        dirty = changed or (if (restartComposer.changed(actor)) 4 else 2)
    } else {
        dirty = changed
    }
    // Bits 4–5 record date in the same way: 32 means changed and 16 means unchanged.
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.changed(date)) 32 else 16)
    }
    // 0x13 covers the lowest (force) bit and both argument slots, and 18 is 2 + 16, so the body is
    // skipped only when both arguments are unchanged and force is clear. For example, dirty 18
    // skips, while 19 (forced) or 20 (actor changed) recomposes.
    if ((dirty and 0x13) == 18 && restartComposer.skipping) {
        restartComposer.skipToGroupEnd()
    } else {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(767931639, dirty, -1,
                    "biz.selvitia.app.features.admin.RestrictionMetadata (RoomRestrictionsScreens.kt:178)")
        }
        // An empty actor emits no text. Each branch opens its own replace group key, so the slot
        // layout can tell which branch ran last time.
        if (actor.length > 0) {
            restartComposer.startReplaceGroup(-752066575)
            val actorText = StringResources_androidKt.stringResource(R.string.rr_actor,
                    arrayOf<Any>(actor), restartComposer, 0)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-942794935, 0, -1,
                        "androidx.compose.material3.MaterialTheme.<get-typography> (MaterialTheme.kt:91)")
            }
            val typography: TypeStyles = restartComposer.consume(TypeStyleLocals.localTypeStyles)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
            TextElements.text(actorText, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    typography.bodySmall, restartComposer, 0, 0, 65534)
        } else {
            // This empty group matches the endReplaceGroup that follows both branches, which keeps
            // the group calls paired when nothing is shown.
            restartComposer.startReplaceGroup(-1850450645)
        }
        restartComposer.endReplaceGroup()
        // Zero and negative timestamps show no date line at all.
        if (date > 0L) {
            restartComposer.startReplaceGroup(-1839108923)
            // Takes the primary locale from the current configuration. When that gives null, the
            // JVM default locale is used instead.
            var locale: Locale? = ConfigurationLocales.localesOf(
                    restartComposer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration())).primary.get()
            if (locale == null) {
                locale = Locale.getDefault()
            }
            // The formatted date is cached until the timestamp or the locale changes.
            val invalid = ((dirty and 0x70) == 32) or restartComposer.changed(locale)
            // (dirty and 0x70) == 32 holds only when date's slot reports a change. For example, an
            // unchanged date (16) with the same locale reuses the stored text. On first
            // composition rememberedValue returns Composer.Empty, which forces the formatting.
            var remembered = restartComposer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                // Formats date as epoch milliseconds through java.util.Date, with SHORT styles for
                // both the date and the time in the chosen locale.
                remembered = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)
                        .format(Date(date))
                restartComposer.updateRememberedValue(remembered)
            }
            // The cast holds because this slot only ever stores the String produced above.
            val dateText = remembered as String
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-942794935, 0, -1,
                        "androidx.compose.material3.MaterialTheme.<get-typography> (MaterialTheme.kt:91)")
            }
            val typography: TypeStyles = restartComposer.consume(TypeStyleLocals.localTypeStyles)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
            val bodyStyle: TextStyle = typography.bodySmall
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-561618718, 0, -1,
                        "androidx.compose.material3.MaterialTheme.<get-colorScheme> (MaterialTheme.kt:83)")
            }
            // The date line is drawn in onSurfaceVariant, while the actor line passes no color and
            // so uses the text default.
            val colors: ThemeColors = restartComposer.consume(ThemeColorLocals.localThemeColors)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
            TextElements.text(dateText, null, colors.onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0, false,
                    0, 0, bodyStyle, restartComposer, 0, 0, 65530)
        } else {
            restartComposer.startReplaceGroup(-1850450645)
        }
        restartComposer.endReplaceGroup()
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
    // endRestartGroup returns null when nothing here can invalidate the scope. Otherwise the
    // lambda re-runs this function with the same arguments, setting the lowest bit in changed,
    // which the skip test requires to be clear.
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.updateScope { scopeComposer, _ ->
            RestrictionMetadata(actor, date, scopeComposer, RecomposeScopeImplKt.updateChangedFlags(changed or 1))
        }
    }
}

// biz.selvitia.app.features.admin.RoomRestrictionsScreensKt.RestrictionPager (-819313093)
@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
fun RestrictionPager(state: RoomRestrictionsState, onPrevious: Function0<Unit>, onNext: Function0<Unit>,
        canSave: Boolean, composer: Composer, changed: Int, defaults: Int) {
    // Starts as the passed canSave. It is replaced by true further down when the caller relied on
    // the default, and both restart lambdas capture this variable.
    var pagerEnabled = canSave
    val restartComposer = composer.startRestartGroup(-819313093)
    var dirty: Int
    // changedInstance compares state by reference, so a changed field on the same instance does
    // not count as a change in this test.
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.changedInstance(state)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.changedInstance(onPrevious)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.changedInstance(onNext)) 256 else 128)
    }
    // Bit 8 of the defaults mask means the caller left canSave at its default (true).
    val canSaveDefaulted = defaults and 8
    // A defaulted canSave sets both of its slot bits. After masking with 0x493 that leaves 1024,
    // the unchanged value, so the flag never blocks skipping.
    if (canSaveDefaulted != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restartComposer.changed(pagerEnabled)) 2048 else 1024)
    }
    // 0x493 is 1 + 2 + 16 + 128 + 1024. The value 1170 means all four argument slots are unchanged
    // and force is clear.
    if ((dirty and 0x493) == 1170 && restartComposer.skipping) {
        restartComposer.skipToGroupEnd()
    } else {
        if (canSaveDefaulted != 0) {
            pagerEnabled = true
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-819313093, dirty, -1,
                    "biz.selvitia.app.features.admin.RestrictionPager (RoomRestrictionsScreens.kt:190)")
        }
        // Nothing is drawn until state.loaded is true. This early exit still ends tracing, closes
        // the restart group and registers the same restart lambda, so the scope can be recomposed
        // later.
        if (!state.loaded) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
            val scope = restartComposer.endRestartGroup()
            if (scope != null) {
                scope.updateScope { scopeComposer, _ ->
                    RestrictionPager(state, onPrevious, onNext, pagerEnabled, scopeComposer,
                            RecomposeScopeImplKt.updateChangedFlags(changed or 1), defaults)
                }
                return
            }
            return
        }
        val modifier: Modifier = Modifier
        val fillModifier = modifier.fillMaxWidth()
        // Children are top-aligned across the full width with 8dp between them.
        val measurePolicy = RowPolicies.rowMeasurePolicy(Arrangements.spacedBy(Dp(8.0F)), Alignment.Top,
                restartComposer, 6)
        // The row node is emitted inline. It is created on first insertion and reused afterwards,
        // then given its measure policy, composition locals, key hash and modifier before any
        // child is added.
        val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0)
        val currentCompositionLocalMap = restartComposer.currentCompositionLocalMap
        val materializedModifier = ComposedModifierKt.materializeModifier(restartComposer, fillModifier)
        val nodeCompanion = ComposeUiNode.Companion
        val constructor = nodeCompanion.Constructor
        if (restartComposer.applier == null) {
            ComposablesKt.invalidApplier()
        }
        restartComposer.startReusableNode()
        if (restartComposer.inserting) {
            restartComposer.createNode(constructor)
        } else {
            restartComposer.useNode()
        }
        val setCompositeKeyHash = NodeSetup.applyPolicyAndLocals(nodeCompanion, restartComposer, measurePolicy,
                restartComposer, currentCompositionLocalMap)
        // The composite key hash is written when the node is first inserted or when the stored
        // value no longer matches.
        if (restartComposer.inserting || restartComposer.rememberedValue() != currentCompositeKeyHash) {
            NodeKeys.applyCompositeKeyHash(setCompositeKeyHash, currentCompositeKeyHash, restartComposer,
                    currentCompositeKeyHash)
        }
        Updater<ComposeUiNode>(restartComposer).set(materializedModifier, nodeCompanion.SetModifier)
        // Previous is enabled only when state is not busy, pagerEnabled is true and
        // position.previous is not empty.
        val previousEnabled = !state.busy && pagerEnabled && !state.position.previous.isEmpty()
        val singletons = `ComposableSingletons$RoomRestrictionsScreensKt`.INSTANCE
        // (dirty shr 3) and 0xe moves onPrevious's bits (0x30) into the button's first-argument
        // slot, so 32 becomes 4 and the button can see that its click handler changed.
        ButtonElements.textButton(onPrevious, null, previousEnabled, null, null, null, null,
                singletons.`getLambda$916370725$app`(), restartComposer, ((dirty shr 3) and 0xe) or 0x30000000, 506)
        // Shows state.position.number through the rr_page_number format.
        val pageText = StringResources_androidKt.stringResource(R.string.rr_page_number,
                arrayOf<Any>(state.position.number), restartComposer, 0)
        if (!(1.0F > 0.0)) {
            Failures.illegalArgument(StringJoins.concat("invalid weight ", 1.0F, "; must be greater than zero"))
            return
        }
        // A weight of 1 with fill lets the label take all the width left over between the two
        // buttons, which pushes Next to the end of the row.
        TextElements.text(pageText, a.r(modifier.then(LayoutWeightElement(1.0F.coerceAtMost(Float.MAX_VALUE), true)),
                0.0F, Dp(12.0F), 0.0F, 0.0F, 13), 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
                0, 0, null, restartComposer, 0, 0, 131068)
        // Next is enabled only when state is not busy, pagerEnabled is true and state.next has at
        // least one character. onNext's bits (0x180) are shifted by 6 into the first slot, so 256
        // becomes 4.
        ButtonElements.textButton(onNext, null, !state.busy && pagerEnabled && state.next.length > 0, null, null,
                null, null, singletons.`getLambda$_73820338$app`(), restartComposer,
                ((dirty shr 6) and 0xe) or 0x30000000, 506)
        // Closes the row node opened by startReusableNode after its three children.
        restartComposer.endNode()
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
    // This is the normal exit for a loaded or skipped pager. The restart lambda passes the same
    // defaults mask, so a defaulted canSave is still treated as true.
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.updateScope { scopeComposer, _ ->
            RestrictionPager(state, onPrevious, onNext, pagerEnabled, scopeComposer,
                    RecomposeScopeImplKt.updateChangedFlags(changed or 1), defaults)
        }
    }
}

// biz.selvitia.app.features.admin.RoomRestrictionsScreensKt.RestrictionShell (-585211460)
@Composable
@ComposableTarget(applier = "androidx.compose.ui.UiComposable")
private fun RestrictionShell(titleRes: Int, state: RoomRestrictionsState, onBack: Function0<Unit>,
        onRetry: Function0<Unit>, content: Function1<ListContentScope, Unit>, composer: Composer, changed: Int) {
    // Opens this function's restart group. titleRes is compared by value; state, onBack, onRetry
    // and content are compared by reference.
    val restartComposer = composer.startRestartGroup(-585211460)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.changed(titleRes)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.changedInstance(state)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.changedInstance(onBack)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restartComposer.changedInstance(onRetry)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restartComposer.changedInstance(content)) 16384 else 8192)
    }
    // 0x2493 covers the force bit and five argument slots. The value 9362 is 2 + 16 + 128 + 1024 +
    // 8192, meaning every argument is unchanged.
    if ((dirty and 0x2493) == 9362 && restartComposer.skipping) {
        restartComposer.skipToGroupEnd()
    } else {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-585211460, dirty, -1,
                    "biz.selvitia.app.features.admin.RestrictionShell (RoomRestrictionsScreens.kt:112)")
        }
        // Fills only the top bar and body slots of the scaffold, each with a remembered composable
        // lambda. The other slots take null or zero.
        ScaffoldElements.scaffold(null,
                ComposableLambdaKt.rememberComposableLambda(-1143771272, true,
                { barComposer: Composer, barChanged: Int ->
                    if ((barChanged and 3) == 2 && barComposer.skipping) {
                        barComposer.skipToGroupEnd()
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1143771272, barChanged, -1,
                                    "biz.selvitia.app.features.admin.RestrictionShell.<anonymous> (RoomRestrictionsScreens.kt:113)")
                        }
                        // The top bar gets three remembered lambdas: the title, a navigation icon
                        // button and an actions area.
                        AppBarElements.topAppBar(
                                ComposableLambdaKt.rememberComposableLambda(-566694084, true,
                                { titleComposer: Composer, titleChanged: Int ->
                                    if ((titleChanged and 3) == 2 && titleComposer.skipping) {
                                        titleComposer.skipToGroupEnd()
                                    } else {
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventStart(-566694084, titleChanged, -1,
                                                    "biz.selvitia.app.features.admin.RestrictionShell.<anonymous>.<anonymous> (RoomRestrictionsScreens.kt:113)")
                                        }
                                        // Resolves titleRes to text each time this title lambda
                                        // runs.
                                        TextElements.text(StringResources_androidKt.stringResource(titleRes,
                                                titleComposer, 0), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                                                false, 0, 0, null, titleComposer, 0, 0, 131070)
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventEnd()
                                        }
                                    }
                                    Unit
                                }, barComposer, 54), null,
                                ComposableLambdaKt.rememberComposableLambda(-1880523970, true,
                                { backComposer: Composer, backChanged: Int ->
                                    if ((backChanged and 3) == 2 && backComposer.skipping) {
                                        backComposer.skipToGroupEnd()
                                    } else {
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventStart(-1880523970, backChanged, -1,
                                                    "biz.selvitia.app.features.admin.RestrictionShell.<anonymous>.<anonymous> (RoomRestrictionsScreens.kt:114)")
                                        }
                                        // The navigation icon button calls onBack when pressed.
                                        IconButtonElements.iconButton(onBack, null, false, null,
                                                `ComposableSingletons$RoomRestrictionsScreensKt`.INSTANCE
                                                        .`getLambda$1715844955$app`(), backComposer, 196608, 30)
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventEnd()
                                        }
                                    }
                                    Unit
                                }, barComposer, 54),
                                ComposableLambdaKt.rememberComposableLambda(1525804263, true,
                                { _: ActionsScope, actionsComposer: Composer, actionsChanged: Int ->
                                    if ((actionsChanged and 0x11) == 16 && actionsComposer.skipping) {
                                        actionsComposer.skipToGroupEnd()
                                    } else {
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventStart(1525804263, actionsChanged, -1,
                                                    "biz.selvitia.app.features.admin.RestrictionShell.<anonymous>.<anonymous> (RoomRestrictionsScreens.kt:115)")
                                        }
                                        // The retry button is disabled while state.busy is true
                                        // and calls onRetry otherwise.
                                        IconButtonElements.iconButton(onRetry, null, !state.busy, null,
                                                `ComposableSingletons$RoomRestrictionsScreensKt`.INSTANCE
                                                        .`getLambda$_823459478$app`(), actionsComposer, 196608, 26)
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventEnd()
                                        }
                                    }
                                    Unit
                                }, barComposer, 54), 0.0F, null, null, barComposer, 3462, 242)
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd()
                        }
                    }
                    Unit
                }, restartComposer, 54), null, null, null, 0, 0L, 0L, null,
                ComposableLambdaKt.rememberComposableLambda(1969900941, true,
                { innerPadding: ContentPadding, bodyComposer: Composer, bodyChanged: Int ->
                    var bodyDirty = bodyChanged
                    if ((bodyDirty and 6) == 0) {
                        bodyDirty = bodyDirty or (if (bodyComposer.changed(innerPadding)) 4 else 2)
                    }
                    if ((bodyDirty and 0x13) == 18 && bodyComposer.skipping) {
                        bodyComposer.skipToGroupEnd()
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1969900941, bodyDirty, -1,
                                    "biz.selvitia.app.features.admin.RestrictionShell.<anonymous> (RoomRestrictionsScreens.kt:116)")
                        }
                        // The list modifier is built from innerPadding, so list content follows
                        // the padding the scaffold reports.
                        val listModifier = ModifierExtras.adjust(a.m(Modifier.then(d.c), innerPadding))
                        val edge = Dp(16.0F)
                        // Leaves 16dp on every edge inside the list and 12dp between items.
                        val listPadding = EdgePadding(edge, edge, edge, edge)
                        val itemSpacing = Arrangements.spacedBy(Dp(12.0F))
                        // The item builder captures state and content, so it is rebuilt whenever
                        // either reference changes. Reusing an older builder would keep emitting
                        // status rows from the previous state.
                        val invalid = bodyComposer.changedInstance(state) or bodyComposer.changed(content)
                        var remembered = bodyComposer.rememberedValue()
                        if (invalid || remembered === Composer.Empty) {
                            // Status rows come first, in this order: busy, error, then saved. More
                            // than one can appear at once, for example an error row together with
                            // a saved row.
                            remembered = { scope: ListContentScope ->
                                if (state.busy) {
                                    ListItems.item(scope, null, `ComposableSingletons$RoomRestrictionsScreensKt`
                                            .INSTANCE.`getLambda$429829756$app`(), 3)
                                }
                                val error = state.error
                                if (error != null) {
                                    // The error row takes its string resource id from
                                    // restrictionError(error) and draws the text in the theme's
                                    // error color.
                                    ListItems.item(scope, null, ComposableLambdaKt.composableLambdaInstance(
                                            -1585301759, true,
                                            { _: LazyItemScope, itemComposer: Composer, itemChanged: Int ->
                                                if ((itemChanged and 0x11) == 16 && itemComposer.skipping) {
                                                    itemComposer.skipToGroupEnd()
                                                } else {
                                                    if (ComposerKt.isTraceInProgress()) {
                                                        ComposerKt.traceEventStart(-1585301759, itemChanged, -1,
                                                                "biz.selvitia.app.features.admin.RestrictionShell.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RoomRestrictionsScreens.kt:119)")
                                                    }
                                                    val errorText = StringResources_androidKt.stringResource(
                                                            restrictionError(error), itemComposer, 0)
                                                    if (ComposerKt.isTraceInProgress()) {
                                                        ComposerKt.traceEventStart(-561618718, 0, -1,
                                                                "androidx.compose.material3.MaterialTheme.<get-colorScheme> (MaterialTheme.kt:83)")
                                                    }
                                                    val colors: ThemeColors =
                                                            itemComposer.consume(ThemeColorLocals.localThemeColors)
                                                    if (ComposerKt.isTraceInProgress()) {
                                                        ComposerKt.traceEventEnd()
                                                    }
                                                    TextElements.text(errorText, null, colors.error, 0L, null, null,
                                                            null, 0L, null, 0L, 0, false, 0, 0, null, itemComposer, 0,
                                                            0, 131066)
                                                    if (ComposerKt.isTraceInProgress()) {
                                                        ComposerKt.traceEventEnd()
                                                    }
                                                }
                                                Unit
                                            }), 3)
                                }
                                if (state.saved) {
                                    // The saved row only appears while state.saved is true.
                                    ListItems.item(scope, null, `ComposableSingletons$RoomRestrictionsScreensKt`
                                            .INSTANCE.`getLambda$_1301932045$app`(), 3)
                                }
                                content.invoke(scope)
                                Unit
                            }
                            bodyComposer.updateRememberedValue(remembered)
                        }
                        // The lazy column runs the remembered builder to produce its items, using
                        // the padding and spacing set above.
                        LazyLists.lazyColumn(listModifier, null, listPadding, itemSpacing, null, null, false,
                                remembered as Function1<ListContentScope, Unit>, bodyComposer, 24960, 234)
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd()
                        }
                    }
                    Unit
                }, restartComposer, 54), restartComposer, 805306416, 509)
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
    // Registers the restart lambda with the same five arguments. The lowest bit set in changed
    // fails the skip test on that rerun.
    val scope = restartComposer.endRestartGroup()
    if (scope != null) {
        scope.updateScope { scopeComposer, _ ->
            RestrictionShell(titleRes, state, onBack, onRetry, content, scopeComposer,
                    RecomposeScopeImplKt.updateChangedFlags(changed or 1))
        }
    }
}
