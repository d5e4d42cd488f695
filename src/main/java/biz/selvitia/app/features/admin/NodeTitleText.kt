package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import androidx.compose.material3.Text

private class NodeTitleText(private val nodeName: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Node names that look like URLs or URNs fall back to a generic label
        val nodeLabel =
            sanitizeServerText(nodeName)
                ?.takeUnless { value -> value.contains("://") || value.startsWith("urn:") }
                ?: stringResource(R.string.platform_admin_tool)
        Text(nodeLabel)
    }
}
