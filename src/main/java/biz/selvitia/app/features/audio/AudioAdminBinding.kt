/*
 * Identifies an admin session; construction rejects blank hosts, negative generations and any
 * account other than owner@host.
 */
package biz.selvitia.app.features.audio

data class AudioAdminBinding(
    val host: String,
    val account: String,
    val connectionGeneration: Long,
) {
    init {
        require(host.isNotBlank() && account == "owner@$host" && connectionGeneration >= 0)
    }
}
