package biz.selvitia.app.core.util.media

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The one full-screen video shown above every screen (GlobalVideoHost draws it): its URL, whether
 * the chat it came from asks for capture protection, and that chat's JID.
 */
object GlobalVideoPlayback {
    var url by mutableStateOf<String?>(null)
        private set
    var captureProtected by mutableStateOf(false)
        private set
    var sourceJid by mutableStateOf<String?>(null)
        private set

    fun open(url: String, captureProtected: Boolean, sourceJid: String?) {
        this.captureProtected = captureProtected
        this.sourceJid = sourceJid
        this.url = url
    }

    fun close() {
        url = null
        sourceJid = null
        captureProtected = false
    }
}
