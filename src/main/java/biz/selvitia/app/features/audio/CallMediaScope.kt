/*
 * Derives a fixed-length, URL-safe room name for a call from a SHA-256 hash of host and call id.
 */
package biz.selvitia.app.features.audio

import java.security.MessageDigest
import android.util.Base64

object CallMediaScope {
    /**
     * A NUL-delimited marker is placed between host and callId before hashing.
     */
    fun roomName(host: String, callId: String): String =
        "st_call_${Base64.encodeToString(
            MessageDigest.getInstance("SHA-256")
                .digest((host + "\u0000call\u0000" + callId).toByteArray()),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
        )}"
}
