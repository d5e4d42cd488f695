/*
 * Holds both epochs and their code, checks typed input against that code, and keeps all three out
 * of toString.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.crypto.PublicAccountEpoch

class PeerComparisonReview(
    val local: PublicAccountEpoch,
    val peer: PublicAccountEpoch,
    val code: String,
) {
    fun matches(input: String): Boolean = ConversationSecurityCode.matches(code, input)

    override fun toString(): String = "PeerComparisonReview([redacted])"
}
