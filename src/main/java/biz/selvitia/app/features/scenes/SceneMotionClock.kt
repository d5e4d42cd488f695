package biz.selvitia.app.features.scenes

import android.os.SystemClock
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared phase clock (~15 Hz) for scene motion. The ticking job runs only while
 * at least one caller holds a slot, and at most two slots are held at once; it
 * is cancelled when the last slot is released.
 */
internal object SceneMotionClock {
    private val slots = kotlinx.coroutines.sync.Semaphore(2)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: kotlinx.coroutines.Job? = null
    private var users = 0
    private var overlays = 0
    /** True while at least one overlay handle is open. */
    val fullScreen = mutableStateOf(false)
    /** Phase in [0, 1): advances once per 6 s period at ~15 Hz. */
    val phase = mutableFloatStateOf(0f)

    /** Acquires a slot, suspending until fewer than two holders have one. */
    suspend fun acquire(): AutoCloseable {
        // Taken before counting, so users never exceeds the two permits.
        slots.acquire()
        users++
        if (job == null) {
            job = scope.launch {
                while (isActive) {
                    // Derived from uptime rather than accumulated, so a restarted job resumes at
                    // the same phase; e.g. 7500 ms gives 1500 / 6000 = 0.25.
                    phase.floatValue = ((SystemClock.uptimeMillis() % 6000L) / 6000f)
                    // 67 ms per tick gives about 15 updates per second.
                    kotlinx.coroutines.delay(67)
                }
            }
        }
        val released = AtomicBoolean(false)
        return AutoCloseable {
            // Idempotent: a second close does nothing.
            if (released.compareAndSet(false, true)) {
                users--
                slots.release()
                // Only the last release stops ticking; a later acquire launches a fresh job.
                if (users == 0) {
                    job?.cancel()
                    job = null
                }
            }
        }
    }

    /** Marks a full-screen sheet over the motion until the handle is closed. */
    fun overlay(): AutoCloseable {
        overlays++
        fullScreen.value = true
        val released = AtomicBoolean(false)
        return AutoCloseable {
            // Guarded like the slot handle, so a repeated close cannot decrement overlays twice.
            if (released.compareAndSet(false, true)) {
                overlays--
                fullScreen.value = overlays > 0
            }
        }
    }
}
