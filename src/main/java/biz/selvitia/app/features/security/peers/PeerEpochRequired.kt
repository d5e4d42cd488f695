/*
 * An IllegalStateException that carries an epoch number and signing value, with a fixed message
 * key.
 */
package biz.selvitia.app.features.security.peers

class PeerEpochRequired(val epoch: Long, val signing: String) : IllegalStateException("encryption_peer_history_required")
