/*
 * Chains two Compose modifiers. The first comes back unchanged when the second is the
 * Modifier.Companion_2 instance; otherwise both are wrapped in a CombinedModifier.
 */
package unnamed;

import androidx.compose.ui.CombinedModifier;
import androidx.compose.ui.Modifier;

public abstract class ModifierUtils {
    static {
        Modifier.Companion companion = Modifier.Companion_2;
    }

    public static Modifier combine(Modifier modifier, Modifier modifier2) {
        return modifier2 == Modifier.Companion_2 ? modifier : new CombinedModifier(modifier, modifier2);
    }
}
