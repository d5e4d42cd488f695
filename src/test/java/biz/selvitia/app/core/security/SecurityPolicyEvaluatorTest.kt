/*
 * Checks SecurityPolicyEvaluator against one fixed policy. Local build facts come out Allowed,
 * SoftUpdate, or HardBlock with a reason, and connection facts are blocked when a domain is
 * outside the allow lists. Each case copies the baseline facts and changes a single field.
 */
package biz.selvitia.app.core.security

import org.junit.Assert.assertEquals
import org.junit.Test

class SecurityPolicyEvaluatorTest {
    private val policy = SecurityPolicy(
        expectedPackageName = "biz.selvitia.app",
        allowedXmppDomains = setOf("chat.test"),
        allowedMucDomains = setOf("conference.chat.test"),
        allowedConnectionYears = emptySet(),
        minAllowedVersionCode = 10,
        minRecommendedVersionCode = 12,
        expectedSignatureSha256 = setOf("aa11"),
        allowDebugBuild = false,
        allowDebuggableRelease = false,
        updateUrl = "https://chat.test/update",
        softUpdateMessage = "soft",
        hardUpdateMessage = "hard",
    )
    private val evaluator = SecurityPolicyEvaluator(policy)
    /**
     * The baseline passes every local check: the package matches, version 12 equals the
     * recommended minimum, both debug flags are off, and the expected digest is one of the two in
     * the signature set.
     */
    private val facts = LocalAppSecurityFacts("biz.selvitia.app", 12, 2026, false, false, setOf("ff00", "aa11"))

    private fun reason(decision: SecurityDecision) = (decision as SecurityDecision.HardBlock).reason

    @Test
    fun matchingBuildIsAllowedAndOlderOneGetsSoftThenHardUpdate() {
        assertEquals(SecurityDecision.Allowed, evaluator.evaluateLocal(facts))
        // Version 11 lies between the allowed 10 and the recommended 12, so it gets SoftUpdate
        // with the policy's message and URL. Version 9 is below 10 and is blocked.
        assertEquals(SecurityDecision.SoftUpdate("soft", "https://chat.test/update"), evaluator.evaluateLocal(facts.copy(versionCode = 11)))
        assertEquals(SecurityBlockReason.VERSION_TOO_OLD, reason(evaluator.evaluateLocal(facts.copy(versionCode = 9))))
    }

    @Test
    fun wrongPackageSignatureOrDebuggableBuildIsBlocked() {
        assertEquals(SecurityBlockReason.PACKAGE_MISMATCH, reason(evaluator.evaluateLocal(facts.copy(packageName = "com.other"))))
        // An extra digest does no harm, but a set without the expected digest, or an empty set, is
        // blocked.
        assertEquals(SecurityBlockReason.SIGNATURE_MISMATCH, reason(evaluator.evaluateLocal(facts.copy(signatureSha256 = setOf("ff00")))))
        assertEquals(SecurityBlockReason.SIGNATURE_MISMATCH, reason(evaluator.evaluateLocal(facts.copy(signatureSha256 = emptySet()))))
        assertEquals(SecurityBlockReason.DEBUGGABLE_RELEASE, reason(evaluator.evaluateLocal(facts.copy(isDebuggablePackage = true))))
        assertEquals(SecurityBlockReason.DEBUGGABLE_RELEASE, reason(evaluator.evaluateLocal(facts.copy(isDebugBuild = true))))
    }

    @Test
    fun connectionOutsideTheDomainAllowListIsBlocked() {
        // The domain matches regardless of case, and a server value with a scheme and port passes
        // when its host is allowed. An unlisted host or MUC domain is blocked.
        assertEquals(SecurityDecision.Allowed, evaluator.evaluateConnection(ConnectionSecurityFacts("Chat.Test", "xmpp://chat.test:5222", "conference.chat.test")))
        assertEquals(SecurityBlockReason.DOMAIN_MISMATCH, reason(evaluator.evaluateConnection(ConnectionSecurityFacts("chat.test", "evil.test", "conference.chat.test"))))
        assertEquals(SecurityBlockReason.DOMAIN_MISMATCH, reason(evaluator.evaluateConnection(ConnectionSecurityFacts("chat.test", "chat.test", "conference.evil.test"))))
    }
}
