package biz.selvitia.app.features.scenes

import androidx.compose.runtime.MutableState
import unnamed.DocumentPickLauncher

/** Clicking a role opens its document picker directly (and selects the role). */
private class RolePickAction(
    private val assetRole: String,
    private val pick: DocumentPickLauncher,
    private val roleDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The role is selected before the picker opens. Any role besides "vector" and "video",
        // including "loop", is offered only "image/webp".
        roleDelegate.value = assetRole
        // Each role only accepts its own media type.
        pick.launch(
            arrayOf(
                when (assetRole) {
                    "vector" -> "image/svg+xml"
                    "video" -> "video/webm"
                    else -> "image/webp"
                },
            ),
        )
    }
}
