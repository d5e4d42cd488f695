/*
 * Keeps a process-wide StateFlow of the ScenePerformance chosen from device memory, power-save
 * mode and the animator duration scale. The value is computed once at construction. It is
 * recomputed whenever the power-save broadcast arrives or the animator scale setting changes, and
 * both listeners are registered on the application context.
 */
package biz.selvitia.app.features.scenes

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.core.content.ContextCompat

internal class SceneEnvironment(context: Context) {
    private val app = context.applicationContext
    /**
     * Declared after app because property initializers run in order and read() needs app.
     */
    val state = MutableStateFlow(read())

    init {
        ContextCompat.registerReceiver(
            app,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    state.value = read()
                }
            },
            IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // The system-wide animation scale is a setting, not a broadcast,
        // so it is observed through the content resolver.
        app.contentResolver.registerContentObserver(
            Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE),
            false,
            object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    state.value = read()
                }
            },
        )
    }

    /**
     * An unset animator scale defaults to 1, so animations count as enabled; only a scale of 0
     * passes false.
     */
    private fun read(): ScenePerformance {
        val activity = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val performance = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        return ScenePerformancePolicy.choose(
            Build.VERSION.SDK_INT,
            activity.isLowRamDevice,
            activity.memoryClass,
            performance.isPowerSaveMode,
            Settings.Global.getFloat(
                app.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            ) > 0f,
        )
    }

    companion object {
        // Process-wide singleton.
        @Volatile private var instance: SceneEnvironment? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside stops two threads from both constructing one.
         */
        fun get(context: Context) =
            instance ?: synchronized(this) {
                instance ?: SceneEnvironment(context).also { instance = it }
            }
    }
}
