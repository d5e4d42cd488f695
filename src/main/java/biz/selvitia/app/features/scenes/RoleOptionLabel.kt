/*
 * Renders a role's label inside a ContentScope: its localized name, then a check mark when the
 * shared descriptor map already has an entry under that role. Reading the map's value during
 * composition makes the mark update when that state changes.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import unnamed.ContentScope

private class RoleOptionLabel(
    private val assetRole: String,
    private val descriptorsDelegate: MutableState<Map<String, SceneAsset>>,
) {
    @Composable
    operator fun invoke(scope: ContentScope): Unit = scope.run {

        // Any role not listed here shows the poster name.
        Text(
            when (assetRole) {
                "vector" -> stringResource(R.string.scene_vector)
                "video" -> stringResource(R.string.scene_video)
                "loop" -> stringResource(R.string.scene_loop)
                else -> stringResource(R.string.scene_poster)
            },
        )
        // Mark roles that already have an asset.
        if (descriptorsDelegate.value.containsKey(assetRole)) Text(" ✓")
    }
}
