/*
 * Lets a request load a record only for the reader's own owner and peer; any mismatch throws
 * IllegalArgumentException before loadOnce runs.
 */
package biz.selvitia.app.features.security.messages

import java.util.LinkedHashMap

private suspend fun VerifiedEncryptedMessageReader.loadRecord(owner: String, peer: String, records: LinkedHashMap<Long, VerifiedEncryptedRecord>, requestOwner: String, requestPeer: String, id: Long) =
    if (requestOwner == owner && requestPeer == peer) loadOnce(records, owner, peer, id) else throw IllegalArgumentException("Failed requirement.")
