/*
 * Shows the sanitized node name as the title. It falls back to the platform_admin_tool string when
 * sanitizing returns null, or when the name contains "://" or starts with "urn:".
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.material3.Text

private class NodeTitleContent(
    private val nodeName: String,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = sanitizeServerText(nodeName)
                ?.takeIf { "://" !in it && !it.startsWith("urn:") }
                ?: stringResource(R.string.platform_admin_tool),
        )
    }

}
