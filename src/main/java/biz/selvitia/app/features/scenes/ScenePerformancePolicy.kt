package biz.selvitia.app.features.scenes

import android.os.Build

/** Keeps low-memory, battery-saver, and constrained devices on still scenes. */
object ScenePerformancePolicy {
    fun choose(
            sdk: Int,
            lowRam: Boolean,
            memoryMb: Int,
            powerSaving: Boolean,
            motionEnabled: Boolean,
    ): ScenePerformance {
        // Low RAM, under 128 MB, power saving or disabled motion keeps scenes still.
        val capable = !lowRam && memoryMb >= 128 && !powerSaving &&
                motionEnabled
        // Decode and cache budgets depend only on memory, not on motion or power settings.
        val roomy = !lowRam && memoryMb >= 128
        // Example: 160 MB, not low-RAM, gives 384, 512, 8192; 100 MB gives 160, 256, 2048.
        return ScenePerformance(
                capable,
                capable && sdk >= Build.VERSION_CODES.Q,
                capable && sdk >= Build.VERSION_CODES.P,
                if (roomy) 384 else 160,
                if (!roomy) 256 else if (memoryMb < 192) 512 else 768,
                if (roomy) 8192 else 2048,
        )
    }
}
