/*
 * Composable that lays out content in a box through SubcomposeLayout so the content can be built
 * from the measured constraints. It first folds each parameter's change state into $dirty, three
 * bits per parameter after a low force bit. Then it either skips the group or resolves the
 * defaults, builds a box measure policy, and remembers a measure block. Finally it registers a
 * restart lambda so that recomposition can call it again with the same arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.SubcomposeLayoutKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class BoxWithConstraintsKt {
    public static final void BoxWithConstraints(Modifier modifier, Alignment alignment, boolean propagateMinConstraints, final Function3 content, Composer $composer, final int $changed, final int $default$changed) {
        int $dirty;
        Object value$iv;
        Composer $composer2 = $composer.startRestartGroup(1781813501);
        $dirty = $changed;
        // A parameter's change state is probed only when the caller left it unknown; 4 marks
        // changed and 2 marks unchanged.
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changed(modifier) ? 4 : 2;
        }
        // A defaulted alignment or flag gets fixed bits instead of a comparison, and its default
        // value is filled in below.
        if (($default$changed & 2) != 0) {
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= $composer2.changed(alignment) ? 32 : 16;
        }
        if (($default$changed & 4) != 0) {
            $dirty |= 384;
        } else if (($changed & 384) == 0) {
            $dirty |= $composer2.changed(propagateMinConstraints) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            $dirty |= $composer2.changedInstance(content) ? 2048 : 1024;
        }
        // The group is skipped only when all four parameters are marked unchanged, the force bit
        // is clear, and the composer permits skipping. For example, if only the modifier changed,
        // bit 1 is missing, so 1170 does not match and the body runs.
        if (($dirty & 1171) == 1170 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            if (($default$changed & 2) != 0) {
                alignment = Alignment.Companion_2.getTopStart();
            }
            if (($default$changed & 4) != 0) {
                propagateMinConstraints = false;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1781813501, $dirty, -1, "androidx.compose.foundation.layout.BoxWithConstraints (BoxWithConstraints.kt:64)");
            }
            MeasurePolicy measurePolicy = BoxLayoutHelper.boxMeasurePolicy(alignment, propagateMinConstraints);
            // The measure block is rebuilt when the content or the measure policy changes.
            boolean invalid = ($dirty & 7168) == 2048 | $composer2.changed(measurePolicy);
            value$iv = $composer2.rememberedValue();
            if (invalid || value$iv == Composer.Companion_2.getEmpty()) {
                value$iv = new MeasureBlockLambda(measurePolicy, 1, content);
                $composer2.updateRememberedValue(value$iv);
            }
            // Only the modifier's three-bit slot (mask 14) is forwarded as the change flags.
            SubcomposeLayoutKt.SubcomposeLayout(modifier, (Function2) value$iv, $composer2, $dirty & 14, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        Modifier modifier2 = modifier;
        Alignment alignment2 = alignment;
        boolean propagateMinConstraints2 = propagateMinConstraints;
        // The restart lambda captures the resolved arguments and the caller's original flag words.
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new BoxWithConstraintsRestart(modifier2, alignment2, propagateMinConstraints2, content, $changed, $default$changed));
        }
    }
}
