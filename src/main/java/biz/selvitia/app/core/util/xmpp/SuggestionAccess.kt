package biz.selvitia.app.core.util.xmpp

/** Self-service and permission state for booking suggestions. */
data class SuggestionAccess(
    val selfService: Boolean,
    val rules: List<Pair<String, String>>,
    val canBook: Boolean? = null,
    val canMessage: Boolean? = null,
    /** The account's suggested-rooms role ("admin", "super-admin"), when the server gives one. */
    val role: String? = null,
)
