/*
 * A disposable effect result whose dispose does nothing, for effects that hold no resource.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.runtime.DisposableEffectResult

class SceneEntranceEmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
