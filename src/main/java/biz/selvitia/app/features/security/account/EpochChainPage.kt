/*
 * Parses one page of an owner's public epoch chain from a response map and checks it before
 * accepting it. The epochs must run consecutively from `after`, stay at or below `until`, and
 * agree with the `next` and `more` fields. Any malformed or inconsistent field throws instead of
 * producing a partial page.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial

data class EpochChainPage(
    val epochs: List<PublicAccountEpoch>,
    val next: Long,
    val more: Boolean,
) {
    companion object {
        fun parse(
            owner: String,
            after: Long,
            until: Long,
            payload: Map<String, Any?>,
        ): EpochChainPage {
            val epochs = payload["epochs"] as List<*>
            // A page carries at most eight consecutive epochs following `after`.
            require(epochs.size <= 8 && after >= 0 && until >= after)
            // Each entry must be a map. Its fields are converted by `metadata`, so a bad key
            // string or number fails here.
            val metadata = epochs.map { entry -> metadata(owner, entry as Map<*, *>) }
            metadata.forEachIndexed { index, epoch ->
                require(epoch.epoch == after + index + 1 && epoch.epoch <= until)
            }
            val next = payload["next"].number()
            // The elvis binds before `==`. With `after` 10 and epochs 11, 12, 13, `next` must be
            // 13; an empty page needs `next` equal to 10.
            require(next == metadata.lastOrNull()?.epoch ?: after)
            val more = payload["more"] as Boolean
            // `more` may be true only for a full page of eight that still stops short of `until`.
            require(!more || (metadata.size == 8 && next < until))
            return EpochChainPage(metadata, next, more)
        }

        fun metadata(owner: String, payload: Map<*, *>): PublicAccountEpoch =
            PublicAccountEpoch(
                owner,
                payload["epoch"].number(),
                SecureKeyMaterial.publicKey(payload["enc_public"] as String, false),
                SecureKeyMaterial.publicKey(payload["sig_public"] as String, true),
                payload["certificate"] as String,
            )

        /**
         * Accepts only Int or Long from 0 to one below Long.MAX_VALUE. Any other type maps to -1,
         * which fails the range check.
         */
        private fun Any?.number(): Long =
            when (this) {
                is Int -> toLong()
                is Long -> this
                else -> -1L
            }.also { require(it in 0L until Long.MAX_VALUE) }
    }
}
