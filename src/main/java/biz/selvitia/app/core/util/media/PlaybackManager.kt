/*
 * Holds a shared video-active flag in Compose state, so composables reading isVideoActive
 * recompose when it changes. It also checks whether the Activity behind a context is in
 * picture-in-picture mode.
 */
package biz.selvitia.app.core.util.media

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.compose.runtime.mutableStateOf

object PlaybackManager {
    private val isVideoActiveState = mutableStateOf(false)

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Below Android O, or when the chain
     * holds no Activity, it returns false.
     */
    fun isPictureInPicture(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Loop to find activity from context, which might be a ContextWrapper
            var ctx: Context? = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) {
                    return ctx.isInPictureInPictureMode
                }
                ctx = ctx.baseContext
            }
        }
        return false
    }

    var isVideoActive: Boolean
        get() = isVideoActiveState.value
        set(value) {
            isVideoActiveState.value = value
        }
}
