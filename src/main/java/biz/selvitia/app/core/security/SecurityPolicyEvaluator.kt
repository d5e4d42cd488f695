/*
 * Turns collected app and connection facts into a SecurityDecision under one SecurityPolicy.
 * evaluateConnection compares normalized hosts against the allowed domain sets. evaluateLocal runs
 * identity, debug, signing, year and version checks in a fixed order and returns at the first
 * failure.
 */
package biz.selvitia.app.core.security

import java.util.Locale

class SecurityPolicyEvaluator(private val policy: SecurityPolicy) {

    fun evaluateConnection(facts: ConnectionSecurityFacts): SecurityDecision {
        // Policy entries are normalized on every call too, so configured hosts may carry a scheme,
        // port or different case and still match.
        val allowedXmppDomains = policy.allowedXmppDomains.map(String::normalizedHost).toSet()
        val allowedMucDomains = policy.allowedMucDomains.map(String::normalizedHost).toSet()
        val userDomain = facts.userDomain.normalizedHost()
        val host = facts.host.normalizedHost()
        val mucHost = facts.mucHost.normalizedHost()
        // The user domain and the connection host must both be in the XMPP set, and the MUC host
        // must be in the separate MUC set; any one miss blocks.
        if (userDomain !in allowedXmppDomains || host !in allowedXmppDomains || mucHost !in allowedMucDomains) {
            return SecurityDecision.HardBlock(
                reason = SecurityBlockReason.DOMAIN_MISMATCH,
                message = "Connection target is not approved for this application."
            )
        }
        return SecurityDecision.Allowed
    }

    /**
     * Checks run top to bottom and the first failure wins, so their order decides which reason is
     * reported.
     */
    fun evaluateLocal(facts: LocalAppSecurityFacts): SecurityDecision {
        if (facts.packageName != policy.expectedPackageName) {
            return SecurityDecision.HardBlock(
                reason = SecurityBlockReason.PACKAGE_MISMATCH,
                message = "Application identity verification failed."
            )
        }

        if (!policy.allowDebugBuild && facts.isDebugBuild) {
            return SecurityDecision.HardBlock(
                reason = SecurityBlockReason.DEBUGGABLE_RELEASE,
                message = "Debug builds are not allowed by this security policy."
            )
        }

        if (!policy.allowDebuggableRelease && !facts.isDebugBuild && facts.isDebuggablePackage) {
            return SecurityDecision.HardBlock(
                reason = SecurityBlockReason.DEBUGGABLE_RELEASE,
                message = "Application package is debuggable."
            )
        }

        // Release builds need at least one configured fingerprint, while debug builds skip both
        // signature checks.
        if (!facts.isDebugBuild && policy.expectedSignatureSha256.isEmpty()) {
            return SecurityDecision.HardBlock(
                reason = SecurityBlockReason.SIGNATURE_MISMATCH,
                message = "Release signing certificate is not configured."
            )
        }

        // This passes when any one of the app's certificate digests exactly equals a configured
        // one; the strings are compared as given, with no case folding.
        if (
            !facts.isDebugBuild &&
            policy.expectedSignatureSha256.isNotEmpty() &&
            facts.signatureSha256.intersect(policy.expectedSignatureSha256).isEmpty()
        ) {
            return SecurityDecision.HardBlock(
                reason = SecurityBlockReason.SIGNATURE_MISMATCH,
                message = "Application signature verification failed."
            )
        }

        // An empty year set turns the connection window off.
        if (
            policy.allowedConnectionYears.isNotEmpty() &&
            facts.currentYear !in policy.allowedConnectionYears
        ) {
            return SecurityDecision.HardBlock(
                reason = SecurityBlockReason.EXPIRED_YEAR,
                message = "This application build is outside its allowed connection window."
            )
        }

        // With minAllowed 10 and minRecommended 12, version 9 is hard-blocked, version 11 gets a
        // soft update and version 12 is allowed.
        if (facts.versionCode < policy.minAllowedVersionCode) {
            return SecurityDecision.HardBlock(
                reason = SecurityBlockReason.VERSION_TOO_OLD,
                message = policy.hardUpdateMessage
            )
        }

        if (facts.versionCode < policy.minRecommendedVersionCode) {
            return SecurityDecision.SoftUpdate(
                message = policy.softUpdateMessage,
                updateUrl = policy.updateUrl
            )
        }

        return SecurityDecision.Allowed
    }
}

// Strips scheme, path, port and trailing dots so hosts compare case-insensitively.
fun String.normalizedHost(): String {
    return trim()
        .removePrefix("xmpp://")
        .removePrefix("http://")
        .removePrefix("https://")
        .substringBefore('/')
        .substringBefore(':')
        .trimEnd('.')
        .lowercase(Locale.ROOT)
}
