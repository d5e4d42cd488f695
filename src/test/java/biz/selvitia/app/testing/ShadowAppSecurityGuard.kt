package biz.selvitia.app.testing

import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.core.security.SecurityDecision
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Under Robolectric the package has no signer, so the local integrity check blocks every start.
 * Tests begin behind it with `@Config(shadows = [ShadowAppSecurityGuard::class])`; the domain
 * check and the remote policy stay real.
 */
@Implements(AppSecurityGuard::class)
class ShadowAppSecurityGuard {
    @Implementation
    fun evaluateLocal(): SecurityDecision = SecurityDecision.Allowed
}
