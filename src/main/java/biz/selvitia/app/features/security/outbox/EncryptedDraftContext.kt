/*
 * Checks the identity fields of one encrypted outbox draft when it is built, then turns them into
 * a single byte string with aad(). All checks run in init, so any instance that exists has already
 * passed them. toString shows no field values.
 */
package biz.selvitia.app.features.security.outbox

import java.nio.ByteBuffer
import java.util.UUID

data class EncryptedDraftContext(
    val owner: String,
    val peer: String,
    val stanzaId: String,
    val draftId: String
) {
    /**
     * A failed check throws IllegalArgumentException. UUID.fromString also throws that exception
     * for malformed text.
     */
    init {
        require(owner.jidValue() && peer.jidValue())
        // The limit counts UTF-8 bytes and excludes the upper bound, so a stanza id may be 1 to
        // 256 bytes long.
        require(stanzaId.sizeIn(1, 257))
        require(stanzaId.printable())
        // The round trip accepts only the canonical lowercase UUID text, so an uppercase draftId
        // fails even though it parses.
        require(UUID.fromString(draftId).toString() == draftId)
    }

    // Each field is written as a 4-byte length followed by its UTF-8 bytes.
    internal fun aad(): ByteArray = listOf(
        "ST-LOCAL-OUTBOX/1",
        owner,
        peer,
        stanzaId,
        draftId
    )
        .map { it.toByteArray(Charsets.UTF_8) }
        .let { parts ->
            ByteBuffer.allocate(parts.sumOf { it.size + Int.SIZE_BYTES }).also { output ->
                parts.forEach {
                    // Each value gets a length prefix so that values split in different places
                    // never give the same bytes. For example, the 17-byte tag becomes 21 bytes in
                    // the output.
                    output.putInt(it.size)
                    output.put(it)
                }
            }.array()
        }

    override fun toString(): String = "EncryptedDraftContext([redacted])"

    private companion object {
        const val JID_BYTES = 3 * 1024
        fun String.jidValue(): Boolean {
            val value = toByteArray(Charsets.UTF_8)
            // The allowed size is 3 to 3071 UTF-8 bytes. The value must contain '@' and must have
            // no '/', NUL, CR or LF.
            return value.size in 3..<JID_BYTES && '@' in this && '/' !in this && none {
                it.code == 0 || it == '\r' || it == '\n'
            }
        }

        fun String.sizeIn(minimum: Int, maximum: Int): Boolean {
            val value = toByteArray(Charsets.UTF_8).size
            return value in minimum..<maximum
        }

        fun String.printable(): Boolean =
            none { it.code == 0 || it == '\r' || it == '\n' }
    }
}
