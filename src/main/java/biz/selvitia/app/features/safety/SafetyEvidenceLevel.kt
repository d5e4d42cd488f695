/*
 * "true" means attested, "false" with key-possession means key possession, and anything else gives
 * UNKNOWN.
 */
package biz.selvitia.app.features.safety

enum class SafetyEvidenceLevel { OFFICIAL_ATTESTED, KEY_POSSESSION, UNKNOWN;
    companion object { fun parse(attested: String?, evidence: String?) = when { attested == "true" -> OFFICIAL_ATTESTED; attested == "false" && evidence == "key-possession" -> KEY_POSSESSION; else -> UNKNOWN } }
}
