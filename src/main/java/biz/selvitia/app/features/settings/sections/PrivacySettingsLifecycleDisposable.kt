package biz.selvitia.app.features.settings.sections

import androidx.compose.runtime.DisposableEffectResult

import unnamed.LifecycleObserver
import unnamed.LifecycleRegistry

/** Removes [observer] from [lifecycle] when the enclosing Compose effect leaves composition. */
private class PrivacySettingsLifecycleDisposable(
    private val lifecycle: LifecycleRegistry,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, so a removed screen stops
     * getting lifecycle callbacks.
     */
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
