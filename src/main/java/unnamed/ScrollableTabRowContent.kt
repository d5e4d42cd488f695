/*
 * Composable body of a scrollable tab row that returns early when nothing changed, then keeps
 * three remembered values in a fixed slot order: a composition-scoped coroutine scope, a
 * CoroutineHolder2 tied to the scroll state and that scope, and a ScrollableTabMeasureLambda
 * measure policy. The modifier chain and the remembered policy go to SubcomposeLayout, which
 * performs the measuring. Reordering the rememberedValue calls, or skipping one conditionally,
 * would shift the slots and hand back the wrong objects.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.createCompositionCoroutineScope
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.semantics.semantics
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

class ScrollableTabRowContent(
    val scrollState: MenuScope,
    val tabWidth: Float,
    val tabs: Function2<*, *, *>,
    val indicator: Function2<*, *, *>,
    val content: Function3<*, *, *, *>,
    val selectedIndex: Int
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        val changedFlags = (p2 as Number).toInt()
        // Low two bits equal to 2 mean the caller reported no changes, for example flags 0b10; the
        // group is skipped only if the composer also allows skipping.
        if ((changedFlags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1572959552,
                changedFlags,
                -1,
                "androidx.compose.material3.ScrollableTabRowWithSubcomposeImpl.<anonymous> (TabRow.kt:1016)"
            )
        }
        val rememberedScope = composer.rememberedValue()
        val companion = Composer.Companion
        var scopeValue = rememberedScope
        // Empty appears only on first composition; the scope created then is reused on later
        // passes, so work launched in it outlives recomposition.
        if (rememberedScope == companion.Empty) {
            scopeValue = ComposeXmppUtils.rememberValue(
                createCompositionCoroutineScope(
                    EmptyCoroutineContext,
                    composer
                ), composer
            )
        }
        val compositionScopedCoroutineScopeCanceller =
            scopeValue as CompositionScopedCoroutineScopeCanceller
        val coroutineScope = compositionScopedCoroutineScopeCanceller.coroutineScope
        val scrollState = this.scrollState
        val changed = composer.changed(scrollState) or composer.changed(coroutineScope)
        var rememberedHolder = composer.rememberedValue()
        // Rebuilt when the scroll state or the scope differs from the previous composition, so the
        // holder is always bound to the current values.
        if (changed || rememberedHolder == companion.Empty) {
            rememberedHolder = CoroutineHolder2(scrollState, coroutineScope)
            composer.updateRememberedValue(rememberedHolder)
        }
        val holder = rememberedHolder as CoroutineHolder2
        val modifier = uk4.i(
            androidx.compose.foundation.layout.d.w(
                androidx.compose.foundation.layout.d.e(
                    Modifier.Companion,
                    1.0f
                ), Alignment.Companion.CenterStart, 2
            ), scrollState
        ).semantics(false, CaseDispatchLambda.SELECTABLE_GROUP).clipToBounds()
        // changedInstance compares the holder by identity, so a holder rebuilt in the previous
        // step forces a new measure policy.
        val policyInputsChanged =
            composer.changed(tabWidth) or composer.changed(tabs) or composer.changed(indicator) or composer.changed(
                content
            ) or composer.changedInstance(holder) or composer.changed(selectedIndex)
        var measurePolicy = composer.rememberedValue()
        if (policyInputsChanged || measurePolicy == companion.Empty) {
            measurePolicy = ScrollableTabMeasureLambda(tabWidth, tabs, indicator, holder, selectedIndex, content)
            composer.updateRememberedValue(measurePolicy)
        }
        SubcomposeLayout(
            modifier,
            measurePolicy as Function2<*, *, *>,
            composer,
            0,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
