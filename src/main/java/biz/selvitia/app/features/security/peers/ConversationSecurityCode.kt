/*
 * Derives a short security code that two people can compare, built from two accounts' public epoch
 * data, and checks typed input against it. create sorts the two entries by owner, passes each to
 * RootEpochIdentity.inspect, and collects a version tag and each entry's fields into a list of
 * byte parts. It then hashes every part with SHA-256. matches cleans up the user's input and
 * compares it with a code produced by create.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.RootEpochIdentity
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Locale

object ConversationSecurityCode {
    fun create(a: PublicAccountEpoch, b: PublicAccountEpoch): String {
        // Two epochs with the same owner throw IllegalArgumentException.
        require(a.owner != b.owner)
        val material = buildList {
            add(VERSION.encodeToByteArray())
            // Sorting by owner makes create(a, b) and create(b, a) give the same code.
            for (entry in listOf(a, b).sortedWith { first, second -> compareUtf8(first.owner, second.owner) }) {
                RootEpochIdentity.inspect(entry)
                addAll(
                    listOf(
                        entry.owner,
                        entry.epoch.toString(),
                        entry.encryption.fingerprint,
                        entry.signing.fingerprint,
                    ).map(String::encodeToByteArray),
                )
                // The certificate goes in as its own 32-byte SHA-256 hash.
                add(MessageDigest.getInstance("SHA-256").digest(entry.certificate.encodeToByteArray()))
            }
        }
        // Size prefixes keep part boundaries fixed, so owners "ab" and "c" hash differently from
        // "a" and "bc".
        val digest = MessageDigest.getInstance("SHA-256")
        // Each part is hashed with a 4-byte length prefix.
        material.forEach { part ->
            digest.update(
                ByteBuffer.allocate(Int.SIZE_BYTES)
                    .putInt(part.size)
                    .array(),
            )
            digest.update(part)
        }
        // The first 20 bytes become 40 uppercase hex digits in ten space-separated groups of four.
        return digest.digest()
            .take(20)
            .joinToString(separator = "") { byte -> "%02X".format(Locale.ROOT, byte.toInt() and 0xff) }
            .chunked(4)
            .joinToString(separator = " ")
    }

    fun matches(expected: String, input: String): Boolean {
        if (input.length > MAX_INPUT_LENGTH) return false
        // Whitespace and hyphens are dropped and case is folded, so "1a2b-3c4d…" is accepted.
        val normalized = input.trim().replace("[\\s-]".toRegex(), "").uppercase(Locale.ROOT)
        return normalized.matches(Regex("[0-9A-F]{40}")) &&
            MessageDigest.isEqual(
                expected.replace(" ", "").toByteArray(Charsets.US_ASCII),
                normalized.toByteArray(Charsets.US_ASCII),
            )
    }

    /**
     * Compares UTF-8 bytes as unsigned values, and on a shared prefix the shorter string sorts
     * first.
     */
    private fun compareUtf8(a: String, b: String): Int {
        val ab = a.encodeToByteArray()
        val bb = b.encodeToByteArray()
        for (i in 0 until minOf(ab.size, bb.size)) {
            val difference = (ab[i].toInt() and 0xff).compareTo(bb[i].toInt() and 0xff)
            if (difference != 0) return difference
        }
        return ab.size.compareTo(bb.size)
    }

    private const val VERSION = "ST-PEER-COMPARE/1"

    private const val MAX_INPUT_LENGTH = 128
}
