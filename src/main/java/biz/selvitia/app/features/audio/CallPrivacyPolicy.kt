/*
 * Holds a call audience, its peers and a revision, and checks them against host and owner.
 */
package biz.selvitia.app.features.audio

data class CallPrivacyPolicy(
    val audience: CallAudience,
    val peers: Set<String>,
    val revision: Long,
) {
    fun validate(host: String, owner: String) {
        require(revision >= 0 && peers.size <= 100)
        require(audience == CallAudience.Selected || peers.isEmpty())
        peers.forEach {
            // For example, a@host passes, while a@host/r or the owner fails.
            require(
                it != owner &&
                    '/' !in it &&
                    it.substringAfter('@', "") == host &&
                    it.substringBefore('@').isNotBlank(),
            )
        }
    }
}
