/*
 * Keeps the hosting Android view and all its descendants out of autofill while this composable is
 * in the composition, then puts back the view's earlier autofill setting when it leaves.
 */
package biz.selvitia.app.features.security.ui

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

@SuppressLint("WrongConstant")
@Composable
fun SensitiveDialogAutofill() {
    val view = LocalView.current
    // Keyed on the view, so a new host view restores the old one before the new one is changed.
    DisposableEffect(view) {
        val originalImportance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.importantForAutofill
        } else {
            // Never read back, since restoring is also skipped below API O.
            View.IMPORTANT_FOR_AUTOFILL_AUTO
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        // Restores the saved value rather than a fixed default, so an earlier setting is kept.
        onDispose {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.importantForAutofill = originalImportance
            }
        }
    }
}
