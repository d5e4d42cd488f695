/*
 * Binds an int, a label and a changed value into a composable function that renders a safety item,
 * a safety note or the lock screen.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.SecurityLockScreenKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;

import kotlin.jvm.functions.Function2;

public final class ComposableAction2 implements Function2 {
    // Selects which composable body is invoked.
    public final int type;
    public final int value;
    public final String label;
    public final int changed;

    /**
     * This form always builds the lock-screen variant, since type is fixed at 2.
     */
    public ComposableAction2(int value, String label, int changed) {
        this.type = 2;
        this.value = value;
        this.label = label;
        this.changed = changed;
    }

    /**
     * Here the label comes first and the type last; 0 selects the safety item and 1 the safety
     * note.
     */
    public ComposableAction2(String str, int i, int i2, int i3) {
        this.type = i3;
        this.label = str;
        this.value = i;
        this.changed = i2;
    }

    /**
     * Any type other than 0 or 1 falls through to the lock screen.
     */
    public final Object invoke(Object obj, Object obj2) {
        int i = this.type;
        int i2 = this.changed;
        String str = this.label;
        int i3 = this.value;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return SafetyScreenKt.safetyItemContent(i3, str, i2, composer, intValue);
            case 1:
                return SafetyScreenKt.safetyNoteContent(i3, str, i2, composer, intValue);
            default:
                return SecurityLockScreenKt.lockScreenContent(i3, str, i2, composer, intValue);
        }
    }
}
