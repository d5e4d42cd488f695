/*
 * A DisposableEffectResult whose dispose does nothing, so disposing it runs no cleanup.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.DisposableEffectResult

private class EditorDisposeResult : DisposableEffectResult {
    override fun dispose() = Unit
}
