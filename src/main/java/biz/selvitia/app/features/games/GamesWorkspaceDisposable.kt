/*
 * Tears down the games workspace when its Compose effect is disposed, undoing the listener and
 * observer registrations and resetting GamesFeature.
 */
package biz.selvitia.app.features.games

import androidx.compose.runtime.DisposableEffectResult

import kotlin.jvm.internal.Ref

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaListener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

private class GamesWorkspaceDisposable(
    private val disposed: Ref.BooleanRef,
    private val conn: AbstractXMPPConnection?,
    private val listener: StanzaListener,
    private val lifecycle: Lifecycle,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // The flag is a BooleanRef shared with the caller, so any code holding the same reference
        // sees the disposal.
        disposed.element = true
        // A null connection skips only this step.
        conn?.removeAsyncStanzaListener(listener)
        lifecycle.removeObserver(observer)
        GamesFeature.reset()
    }
}
