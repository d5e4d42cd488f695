/*
 * Passes the verified file straight to the open callback without further work.
 */
package biz.selvitia.app.features.security.ui

import java.io.File

internal suspend fun verifiedAttachmentDialogOpen(
    verified: File,
    onOpen: (File) -> Unit,
) {
    onOpen(verified)
}
