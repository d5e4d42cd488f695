/*
 * Holds a zero UNSET constant, and loading this class also runs Owner's companion initialization.
 */
package unnamed;

import androidx.compose.ui.node.Owner;

public abstract class ComposeDefaults {
    public static final int UNSET;

    static {
        UNSET = 0;
        // Touches Owner's companion so its class is initialized.
        Owner.Companion companion = Owner.Companion;
    }
}
