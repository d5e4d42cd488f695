/*
 * Settings the evaluator reads for its package, debug, signing, domain, connection-year and
 * version checks, plus the messages and update URL it returns in decisions.
 */
package biz.selvitia.app.core.security

data class SecurityPolicy(
    val expectedPackageName: String,
    val allowedXmppDomains: Set<String>,
    val allowedMucDomains: Set<String>,
    val allowedConnectionYears: Set<Int>,
    val minAllowedVersionCode: Int,
    val minRecommendedVersionCode: Int,
    val expectedSignatureSha256: Set<String>,
    val allowDebugBuild: Boolean,
    val allowDebuggableRelease: Boolean,
    val updateUrl: String,
    val softUpdateMessage: String,
    val hardUpdateMessage: String
)
