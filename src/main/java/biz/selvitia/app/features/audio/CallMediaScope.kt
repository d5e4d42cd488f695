package biz.selvitia.app.features.audio

import java.security.MessageDigest
import unnamed.Base64UrlBytes
import unnamed.StringFormatter

object CallMediaScope {
    /**
     * Same host and call id always yield the same room name, derived from their SHA-256 digest.
     */
    fun roomName(host: String, callId: String): String =
        "st_call_${Base64UrlBytes.encode(
            MessageDigest.getInstance("SHA-256")
                .digest(StringFormatter.combine(host, "\u0000call\u0000", callId).toByteArray()),
        )}"
}
