/*
 * Holds one parsed release policy and maps an app version code to a decision string.
 */
package biz.selvitia.app.features.releases

data class ReleaseSnapshot(
    val revision: Long,
    val stableCode: Int,
    val stableName: String,
    val hardCode: Int,
    val recommendedCode: Int,
    val maintenance: Boolean,
    val securityLock: Boolean,
    val betaCode: Int,
    val betaName: String,
    val verified: Boolean,
    val canRestore: Boolean,
) {
    /**
     * Either flag wins first; e.g. hardCode 10, recommendedCode 15: code 9 gives required, 12
     * recommended, 15 allowed.
     */
    fun decision(code: Int): String = when {
        maintenance -> "maintenance"
        securityLock -> "security-lock"
        code < hardCode -> "required"
        code < recommendedCode -> "recommended"
        else -> "allowed"
    }
}
