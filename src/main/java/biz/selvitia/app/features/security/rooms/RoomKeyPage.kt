/*
 * Holds one page of a room's key-grant listing and builds it from a decoded JSON map. parse
 * requires the exact key sets at page and entry level, the expected room and incarnation, and at
 * most 20 entries. The entries must be in strictly descending epoch order and below the before
 * cursor, and next must be consistent with more. Any violation throws, either from require or from
 * a failed cast.
 */
package biz.selvitia.app.features.security.rooms

import java.util.Locale

data class RoomKeyPage(
    val room: String,
    val incarnation: Long,
    val epochs: List<RoomGrantEpoch>,
    val more: Boolean,
    val next: Long
) {
    companion object {
        fun parse(
            owner: String,
            expectedRoom: String,
            expectedIncarnation: Long,
            before: Long,
            value: Map<String, Any?>
        ): RoomKeyPage {
            // Unknown or missing top-level fields reject the whole page.
            require(value.keys == setOf("room", "incarnation", "epochs", "more", "next"))
            require(value["room"] == expectedRoom &&
                (value["incarnation"] as Number).toLong() == expectedIncarnation)
            val rawEpochs = value["epochs"] as List<*>
            // At most 20 entries are accepted on one page.
            require(rawEpochs.size <= 20)
            val epochs = rawEpochs.map {
                val item = it as Map<*, *>
                require(item.keys == setOf("epoch", "manifest", "creator", "activated", "account_epoch",
                    "enc", "sealed", "creator_epoch", "creator_signing"))
                RoomGrantEpoch(
                    epoch = (item["epoch"] as Number).toLong(),
                    manifest = item["manifest"] as String,
                    creator = item["creator"] as String,
                    creatorEpoch = (item["creator_epoch"] as Number).toLong(),
                    creatorSigning = item["creator_signing"] as String,
                    activated = (item["activated"] as Number).toLong(),
                    accountEpoch = (item["account_epoch"] as Number).toLong(),
                    encryptionFingerprint = item["enc"] as String,
                    sealed = item["sealed"] as String
                )
            }
            // Epochs must be listed in strictly descending order
            require(epochs.zipWithNext().all { it.first.epoch > it.second.epoch })
            require(epochs.all {
                // With before 0 any positive epoch is allowed. With before 12, only epochs 1 to 11
                // pass, so a page cannot repeat entries from a later page.
                it.epoch > 0 && (before == 0L || it.epoch < before) &&
                    it.creatorEpoch > 0 &&
                    it.accountEpoch > 0 && it.activated > 0 && FP.matches(it.manifest) &&
                    FP.matches(it.creatorSigning) &&
                    FP.matches(it.encryptionFingerprint) && it.sealed.toByteArray(Charsets.UTF_8).size in
                    1..24 * 1_024 && it.creator.length in 3..3_071 && it.creator.contains('@') &&
                    !it.creator.contains('/') && it.creator == it.creator.lowercase(Locale.ROOT)
            })
            val more = value["more"] as Boolean
            val actualNext = (value["next"] as Number).toLong()
            // If epochs 9, 8, 7 arrive with more set to true, next must be 7, and the caller reads
            // the following page below 7. With more set to false, next must be 0. A page with more
            // set to true and no entries is rejected.
            require((more && epochs.isNotEmpty() && actualNext == epochs.last().epoch) ||
                (!more && actualNext == 0L))
            // This checks only the format of the owner ID; owner is not compared with any page
            // field.
            require(owner.length in 3..3_071 && owner.contains('@') && !owner.contains('/'))
            return RoomKeyPage(expectedRoom, expectedIncarnation, epochs, more, actualNext)
        }

        /**
         * The same 43-character base64url format that RoomKeyGrantCipher requires for manifests
         * and keys.
         */
        private val FP = "[A-Za-z0-9_-]{43}".toRegex()
    }
}
