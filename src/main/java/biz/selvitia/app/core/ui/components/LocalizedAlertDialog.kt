package biz.selvitia.app.core.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection

/**
 * An alert dialog that keeps the screen's layout direction (Arabic right to left, English left to
 * right) inside the dialog window.
 */
@Composable
fun LocalizedAlertDialog(
    onDismissRequest: () -> Unit,
    title: @Composable () -> Unit,
    text: @Composable () -> Unit,
    confirmButton: @Composable () -> Unit,
    dismissButton: @Composable () -> Unit,
) {
    val direction = LocalLayoutDirection.current
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { CompositionLocalProvider(LocalLayoutDirection provides direction) { confirmButton() } },
        dismissButton = { CompositionLocalProvider(LocalLayoutDirection provides direction) { dismissButton() } },
        title = { CompositionLocalProvider(LocalLayoutDirection provides direction) { title() } },
        text = { CompositionLocalProvider(LocalLayoutDirection provides direction) { text() } },
    )
}
