/*
 * Prepares a review for a peer, then confirms it with the typed comparison.
 */
package biz.selvitia.app.features.security.peers

interface PeerComparisonSession {
    val owner: String
    suspend fun prepareComparison(peer: String): PeerComparisonReview
    suspend fun confirm(expected: PeerComparisonReview, comparison: String): TrustedPeerEpoch
}
