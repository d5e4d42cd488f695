/*
 * Keeps FLAG_SECURE on the hosting activity window, and on the dialog window when the view sits in
 * one, while enabled is true. DisposableEffect takes leases from SecureWindowProtection and closes
 * them when the effect leaves or a key changes, so the flag follows the composition.
 */
@file:JvmName("SecureWindowProtectionKt")

package biz.selvitia.app.core.security

import android.app.Activity
import android.content.ContextWrapper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider

import java.io.Closeable

@Composable
fun ProtectWindow(enabled: Boolean) {
    val view = LocalView.current
    // Walk the context wrappers up to the hosting activity, if any.
    val activity = generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<Activity>()
        .firstOrNull()
    // Set only when the view's parent provides a dialog window.
    val dialogWindow = (view.parent as? DialogWindowProvider)?.window
    DisposableEffect(activity?.window, dialogWindow, enabled) {
        val releases: List<Closeable> = if (enabled) {
            // distinct stops two leases being taken on one window when both references are the
            // same.
            listOfNotNull(activity?.window, dialogWindow)
                .distinct()
                .map(SecureWindowProtection::acquire)
        } else {
            emptyList()
        }
        object : DisposableEffectResult {
            override fun dispose() = releases.forEach { it.close() }
        }
    }
}
