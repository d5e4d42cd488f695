package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

/**
 * The native delete tool; initialUsername fills the user field when the route names one.
 */
@Composable
fun DeleteUserAdminScreen(
    onBack: () -> Unit,
    initialUsername: String = ""
) {
    NativeAdminScreen(NativeAdminTool.DELETE, onBack, initialUsername)
}
