/*
 * Holds fixed defaults for connection, allowed domains, links, durations and signing checks in one
 * singleton. The conference domains and the expected signature set are derived at initialisation
 * from other values here, so editing the base list or the fingerprint literal changes them too.
 */
package biz.selvitia.app.data.local

object AppDefaults {
    const val XMPP_HOST = "messenger.example"
    const val XMPP_PORT = 5222
    const val SECURE_CONNECTION = true

    val ALLOWED_XMPP_DOMAINS = setOf("messenger.example", "messenger-two.example", "messenger-three.example")
    const val UI_LANGUAGE = "ar"
    val ALLOWED_CONNECTION_YEARS = emptySet<Int>()
    const val LAST_USERNAME = ""
    const val LAST_PASSWORD = ""

    /**
     * Prefixes each allowed XMPP domain with "conference.", giving one conference domain per
     * entry.
     */
    val ALLOWED_MUC_DOMAINS = ALLOWED_XMPP_DOMAINS.map { "conference.$it" }.toSet()
    const val MUC_HOST = "conference.messenger.example"
    const val ERROR_REPORT_JID = "developer@messenger.example"
    const val DEVELOPER_EMAIL = "dev@contact.example"
    const val TERMS_URL = "https://messenger.example/terms"
    const val PRIVACY_URL = "https://messenger.example/privacy"
    const val WEBSITE_URL = "https://messenger.example"
    const val UPDATE_URL = WEBSITE_URL
    const val MIN_ALLOWED_VERSION_CODE = 1
    const val MIN_RECOMMENDED_VERSION_CODE = 1

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes; the L suffix keeps the product a Long.
     */
    const val MAX_UPLOAD_BYTES = 100L * 1024 * 1024
    const val SILVER_DURATION_MS = 50_000L
    const val GOLD_DURATION_MS = 65_000L
    const val VIP_DURATION_MS = 50_000L

    const val NOTIFICATIONS_ENABLED = true
    const val ALLOW_DEBUG_BUILD = true

    const val WEBSOCKET_URL = "wss://messenger.example/ws"
    const val EXPECTED_APPLICATION_ID = "biz.selvitia.app"
    // يعيد البصمة بأحرف صغيرة إن كانت SHA-256 سداسية عشرية صالحة، وإلا null.
    private fun signingFingerprint(raw: String): String? =
        raw.trim().lowercase().takeIf { it.matches(Regex("[0-9a-f]{64}")) }

    /**
     * Becomes null if the literal, once trimmed and lowercased, is not exactly 64 hex digits.
     */
    val WEBSITE_SIGNATURE_SHA256 = signingFingerprint("786580b44e47bd061d4768ebabaf5382312d58501344bced80cad5cf407fb063")
    /**
     * A null fingerprint yields an empty set instead of a set holding null.
     */
    val EXPECTED_SIGNATURE_SHA256: Set<String> = WEBSITE_SIGNATURE_SHA256?.let(::setOf).orEmpty()
}
