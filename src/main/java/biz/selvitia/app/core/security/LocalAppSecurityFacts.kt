/*
 * Holds the app identity, build and signing facts that local security checks read.
 */
package biz.selvitia.app.core.security

data class LocalAppSecurityFacts(
    val packageName: String,
    val versionCode: Int,
    val currentYear: Int,
    val isDebugBuild: Boolean,
    val isDebuggablePackage: Boolean,
    val signatureSha256: Set<String>,
)
