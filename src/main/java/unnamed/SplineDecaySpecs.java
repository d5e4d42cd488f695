/*
 * Builds a spline decay animation spec tied to the current screen density and caches it in the
 * composition.
 */
package unnamed;

import android.view.ViewConfiguration;

import androidx.compose.animation.core.DecayAnimationSpec;
import androidx.compose.animation.core.DecayAnimationSpecKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

public abstract class SplineDecaySpecs {
    public static final float scrollFriction;

    static {
        // Read once, when the class loads, from the platform's default scroll friction.
        scrollFriction = ViewConfiguration.getScrollFriction();
    }

    public static final DecayAnimationSpec rememberSplineDecay(Composer composer) {
        // The trace calls run only while a trace is active and must stay paired with the end call
        // below.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(904445851, 0, -1, "androidx.compose.animation.rememberSplineBasedDecay (SplineBasedFloatDecayAnimationSpec.android.kt:40)");
        }
        Density density = (Density) composer.consume(CompositionLocalsKt.getLocalDensity());
        // Checking density before reading the remembered slot keeps the slot order fixed across
        // recompositions; a density change rebuilds the spec.
        boolean changed = composer.changed(density.getDensity());
        Object rememberedValue = composer.rememberedValue();
        // The empty marker means the first composition, before anything has been stored.
        if (changed || rememberedValue == Composer.Companion_2.getEmpty()) {
            rememberedValue = DecayAnimationSpecKt.generateDecayAnimationSpec(new DensitySplineDecay(density));
            composer.updateRememberedValue(rememberedValue);
        }
        DecayAnimationSpec decayAnimationSpec = (DecayAnimationSpec) rememberedValue;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return decayAnimationSpec;
    }
}
