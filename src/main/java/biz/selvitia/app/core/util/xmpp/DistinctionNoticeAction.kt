package biz.selvitia.app.core.util.xmpp

/**
 * Extracts the request id from a pending Distinction notice element in the namespace
 * selvitia:distinction:1, or returns null when the input does not match.
 */
fun pendingDistinctionReviewId(rawXml: String?): String? {
    // Longer input is rejected before any regex runs.
    if (rawXml == null || rawXml.length > 16_384) return null
    // Only the first distinction tag is checked. The lookahead stops longer names such as
    // distinctionX from matching.
    val element = Regex("""<distinction(?=[\s/>])[^>]*>""").find(rawXml)?.value ?: return null
    if (!Regex("""\bxmlns\s*=\s*['"]syriatalk:distinction:1['"]""").containsMatchIn(element)) {
        return null
    }
    if (!Regex("""\bstate\s*=\s*['"]pending['"]""").containsMatchIn(element)) {
        return null
    }
    // The id must be 16–96 letters, digits, underscores or hyphens, otherwise null is returned.
    return Regex("""\brequest-id\s*=\s*['"]([A-Za-z0-9_-]{16,96})['"]""")
        .find(element)
        ?.groupValues
        ?.get(1)
}
