/*
 * Decides whether an Android API level allows realtime audio.
 */
package biz.selvitia.app.features.audio

import android.os.Build

object RealtimeAudioCompatibility {
    const val MIN_API_LEVEL = Build.VERSION_CODES.N

    /**
     * Defaults to the running device's level; the check is inclusive, so Android N passes.
     */
    fun isSupported(sdkInt: Int = Build.VERSION.SDK_INT): Boolean =
        sdkInt >= MIN_API_LEVEL
}
