/*
 * Holds dialog window options fixed at construction, a secure-flag policy of Inherit and enabled
 * set to true, and compares instances by value.
 */
package unnamed;

import androidx.compose.ui.window.SecureFlagPolicy;

public final class DialogSecurityOptions {

    public final SecureFlagPolicy securePolicy;

    public final boolean enabled;

    public DialogSecurityOptions() {
        final SecureFlagPolicy inherit = SecureFlagPolicy.Inherit;
        this.securePolicy = inherit;
        this.enabled = true;
    }

    /**
     * Equality checks only securePolicy; because the sole constructor always sets enabled to true,
     * the enabled term in hashCode is identical for every instance.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DialogSecurityOptions)) {
            return false;
        }
        final DialogSecurityOptions dialogSecurityOptions = (DialogSecurityOptions)obj;
        if (this.securePolicy != dialogSecurityOptions.securePolicy) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.securePolicy.hashCode() * 31 + (this.enabled ? 1231 : 1237);
    }
}
