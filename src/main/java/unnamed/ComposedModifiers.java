/*
 * Wraps a modifier in a composed modifier driven by a ModifierSource, and holds a shared modifier
 * local created from a default factory.
 */
package unnamed;

import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.modifier.ModifierLocalKt;
import androidx.compose.ui.modifier.ProvidableModifierLocal;
import androidx.compose.ui.platform.InspectableValueKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public abstract class ComposedModifiers {
    public static final ProvidableModifierLocal providedLocal = ModifierLocalKt.modifierLocalOf(DefaultFactoryLambda.modifierLocalDefault);

    public static final Modifier composeWithInspector(Modifier modifier, ModifierSource provider) {
        Function1 debug;
        // Inspector info is built only when debug inspection is on; otherwise the library's shared
        // no-op is passed and nothing is allocated.
        if (InspectableValueKt.isDebugInspectorInfoEnabled()) {
            debug = new InspectorInfoLambda(provider, 15);
        } else {
            debug = InspectableValueKt.getNoInspectorInfo();
        }
        Function3 composed = new ComposedFactoryLambda(provider, 5);
        return ComposedModifierKt.composed(modifier, debug, composed);
    }
}
