/*
 * Closes the held lease when the Compose disposable effect is disposed.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.runtime.DisposableEffectResult

class SceneEntranceCelebrationDisposable(
    private val lease: AutoCloseable,
) : DisposableEffectResult {
    override fun dispose() {
        lease.close()
    }
}
