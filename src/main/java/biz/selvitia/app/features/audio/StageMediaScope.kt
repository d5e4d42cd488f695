package biz.selvitia.app.features.audio

import java.security.MessageDigest
import android.util.Base64

/** Derives a stage-specific media room name from the host and the live stage. */
object StageMediaScope {
    fun roomName(host: String, stage: AudioStageUiState): String {
        // Throws unless the stage is live and its epoch is positive.
        require(stage.live && stage.epoch > 0)
        // NUL separators keep adjacent fields from running together before hashing.
        val scope = "${stage.room}\u0000${stage.roomBirth}\u0000${stage.epoch}"
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$host\u0000stage\u0000$scope".toByteArray(Charsets.UTF_8))
        return "st_stage_${Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)}"
    }
}
