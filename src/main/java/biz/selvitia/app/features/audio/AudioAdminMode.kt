/*
 * Three modes (free, paid, grant-only), each mapped to its snake_case wire string.
 */
package biz.selvitia.app.features.audio

enum class AudioAdminMode(val wire: String) {
    Free("free"),
    Paid("paid"),
    GrantOnly("grant_only"),
}
