/*
 * Hashes a checked room and target with SHA-256 under a fixed prefix into a Base64URL reference
 * string.
 */
package biz.selvitia.app.features.security.rooms

import java.security.MessageDigest
import com.nimbusds.jose.util.Base64URL

object RoomControlReference {
    fun forTarget(
        room: String,
        target: String,
    ): String {
        require(room.length in 3..<3072 && '@' in room && '/' !in room)
        val targetBytes = target.toByteArray()
        // The target is measured in UTF-8 bytes, the same encoding that gets hashed, and must be 1
        // to 256 bytes.
        require(targetBytes.size in 1..<257)

        val digest = MessageDigest.getInstance("SHA-256")
            .digest(("exampleapp:room-control:1" + "\u0000" + room + "\u0000" + target).toByteArray())
        return Base64URL.encode(digest).toString()
    }
}
