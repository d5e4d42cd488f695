/*
 * Holds six elevations for a card and turns them into a State that Compose reads. With no
 * interaction source, shadowElevation returns a remembered fixed state. Otherwise it remembers an
 * interaction list and starts an InteractionCollector over it. It then picks the target from
 * enabled and the newest interaction, and launches an ElevationTargetAnimation that drives a
 * remembered Animatable. The returned state belongs to that Animatable, so readers see the
 * elevation change as it animates.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConvertersKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import kotlin.collections.CollectionsKt
import kotlinx.coroutines.CoroutineScope

/**
 * Elevation values of a card for its default, pressed, focused, hovered, dragged and
 * disabled states.
 */
class CardElevation internal constructor(
    val defaultElevation: Dp,
    val pressedElevation: Dp,
    val focusedElevation: Dp,
    val hoveredElevation: Dp,
    val draggedElevation: Dp,
    val disabledElevation: Dp,
) {
    /**
     * Returns the shadow elevation. Without an [interactionSource] this is a remembered
     * [defaultElevation]; otherwise the elevation animates towards the value for [enabled]
     * and the latest collected interaction.
     */
    fun shadowElevation(
        enabled: Boolean,
        interactionSource: InteractionSourceHandle?,
        composer: Composer,
        changed: Int,
    ): State<*> {
        // Every return path must close both replace groups, and any trace opened here, in reverse
        // order; otherwise the composer's group structure breaks.
        composer.startReplaceGroup(-1763481333)
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1763481333, changed, -1,
                "androidx.compose.material3.CardElevation.shadowElevation (Card.kt:659)")
        }
        composer.startReplaceGroup(-734838460)
        var target = defaultElevation
        if (interactionSource == null) {
            // With no source, the state is created once from defaultElevation and is not updated
            // here, so enabled does not affect the value returned on this path.
            var remembered = composer.rememberedValue()
            if (remembered === Composer.Empty) {
                remembered = SnapshotStateKt.mutableStateOf(target)
                composer.updateRememberedValue(remembered)
            }
            val state = remembered as MutableState<*>
            composer.endReplaceGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
            composer.endReplaceGroup()
            return state
        }
        composer.endReplaceGroup()
        val animateChanged = changed and 0x3fe
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1421890746, animateChanged, -1,
                "androidx.compose.material3.CardElevation.animateElevation (Card.kt:670)")
        }
        // The interaction list is remembered across recompositions and given to the collector. Its
        // newest entry decides the target.
        var rememberedList = composer.rememberedValue()
        if (rememberedList === Composer.Empty) {
            rememberedList = SnapshotStateKt.mutableStateListOf<Any?>()
            composer.updateRememberedValue(rememberedList)
        }
        val interactions = rememberedList as SnapshotStateList<*>
        // The collector is rebuilt when the source changed. That is the case when the changed bits
        // say so outright, or when the bits are not conclusive and composer.changed reports a new
        // source.
        val sourceChanged = ((changed and 0x70) xor 0x30) > 32 && composer.changed(interactionSource) ||
            (changed and 0x30) == 32
        var collector = composer.rememberedValue()
        if (sourceChanged || collector === Composer.Empty) {
            collector = InteractionCollector(interactionSource, interactions, null, 1)
            composer.updateRememberedValue(collector)
        }
        // Because the effect is keyed on interactionSource, collection restarts whenever the
        // source changes.
        EffectsKt.LaunchedEffect(interactionSource, collector as suspend CoroutineScope.() -> Unit, composer,
            (animateChanged shr 3) and 0xe)
        // Only the last interaction counts, and the checks run in order: disabled beats
        // everything, then press, hover, focus and drag. With no interaction, or one of another
        // type, the default stays. For example, an enabled card whose last entry is HoverStart
        // gets hoveredElevation.
        val interaction = CollectionsKt.lastOrNull(interactions) as InteractionItem?
        if (!enabled) {
            target = disabledElevation
        } else if (interaction is PressStart) {
            target = pressedElevation
        } else if (interaction is HoverStart) {
            target = hoveredElevation
        } else if (interaction is FocusStart) {
            target = focusedElevation
        } else if (interaction is DragStart) {
            target = draggedElevation
        }
        var rememberedAnimatable = composer.rememberedValue()
        if (rememberedAnimatable === Composer.Empty) {
            // The Animatable is created once and starts at the first target. Later targets are
            // reached by animation, not by creating a new Animatable.
            val created = Animatable(target, VectorConvertersKt.getVectorConverter(Dp.Companion))
            composer.updateRememberedValue(created)
            rememberedAnimatable = created
        }
        val animatable = rememberedAnimatable as Animatable<*, *>
        // Non-short-circuit: every changed() check runs, as the composer expects.
        val effectChanged = composer.changedInstance(animatable) or composer.changed(target.value) or
            (((changed and 0xe) xor 6) > 4 && composer.changed(enabled) || (changed and 6) == 4) or
            (((changed and 0x380) xor 0x180) > 256 && composer.changed(this) || (changed and 0x180) == 256) or
            composer.changedInstance(interaction)
        // A new ElevationTargetAnimation is remembered when any of its inputs changed. The
        // LaunchedEffect keyed on target restarts when the target differs.
        var animation = composer.rememberedValue()
        if (effectChanged || animation === Composer.Empty) {
            val created = ElevationTargetAnimation(animatable, target, enabled, this, interaction, null)
            composer.updateRememberedValue(created)
            animation = created
        }
        EffectsKt.LaunchedEffect(target, animation as suspend CoroutineScope.() -> Unit, composer, 0)
        // Returns the Animatable's state, so readers see the intermediate values during an
        // animation.
        val state = animatable.asState()
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
        // The two trace ends match the two trace starts, for shadowElevation and for the nested
        // animateElevation.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
        composer.endReplaceGroup()
        return state
    }

    /**
     * Two instances are equal when their default, pressed, focused, hovered and disabled
     * elevations match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is CardElevation) return false
        if (!defaultElevation.equals(other.defaultElevation)) return false
        if (!pressedElevation.equals(other.pressedElevation)) return false
        if (!focusedElevation.equals(other.focusedElevation)) return false
        if (!hoveredElevation.equals(other.hoveredElevation)) return false
        if (!disabledElevation.equals(other.disabledElevation)) return false
        return true
    }

    /**
     * Starts from defaultElevation's hash times 31, folds in the pressed, focused and hovered
     * values through HashCombiner.mix, then adds disabledElevation's hash.
     */
    override fun hashCode(): Int {
        var result = defaultElevation.hashCode() * 31
        result = HashCombiner.mix(result, 31, pressedElevation.value)
        result = HashCombiner.mix(result, 31, focusedElevation.value)
        result = HashCombiner.mix(result, 31, hoveredElevation.value)
        return disabledElevation.hashCode() + result
    }
}
