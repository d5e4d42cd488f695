package biz.selvitia.app.testing

import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.core.security.SecurityDecision
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Tests begin behind the integrity gate: under Robolectric the package has no signer, so the real
 * evaluateLocal() hard-blocks. Only evaluateLocal is shadowed; the domain check and the remote
 * policy stay real.
 */
@Implements(AppSecurityGuard::class)
class ShadowAppSecurityGuard {
    @Implementation fun evaluateLocal(): SecurityDecision = SecurityDecision.Allowed
}
