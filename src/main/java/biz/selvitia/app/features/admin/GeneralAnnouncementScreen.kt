package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable

/**
 * The native announce tool: an announcement with buttons to the users chosen in the form.
 */
@Composable
fun GeneralAnnouncementScreen(
    onBack: () -> Unit
) {
    NativeAdminScreen(NativeAdminTool.ANNOUNCE, onBack)
}
