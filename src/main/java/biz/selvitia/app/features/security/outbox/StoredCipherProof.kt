/*
 * Checks the server's "stored" list against the requested packets. Each item must have exactly the
 * keys peer, id and digest, must equal one request and may appear only once. The matching
 * PendingCipher objects are returned, and requests left unmatched are simply not confirmed.
 */
package biz.selvitia.app.features.security.outbox

object StoredCipherProof {
    const val BATCH = 8

    fun match(requests: List<PendingCipher>, response: Map<String, Any?>): List<PendingCipher> {
        require(requests.size in 1..BATCH)
        val expected = requests.associateBy { it.request() }
        // associateBy would merge identical request maps, so duplicate requests are rejected here.
        require(expected.size == requests.size)
        val stored = response["stored"] as List<*>
        require(stored.size <= requests.size)
        val seen = mutableSetOf<Map<String, String>>()
        return stored.map { raw ->
            val item = raw as Map<*, *>
            require(item.keys == setOf("peer", "id", "digest"))
            val key = mapOf(
                "peer" to item["peer"] as String,
                "id" to item["id"] as String,
                "digest" to item["digest"] as String,
            )
            require(seen.add(key))
            requireNotNull(expected[key]) { "encryption_stored_proof_mismatch" }
        }
    }
}
