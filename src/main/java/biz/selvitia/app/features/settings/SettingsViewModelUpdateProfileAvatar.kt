/*
 * Reads a chosen avatar image into bytes through the shared avatar image processor.
 */
package biz.selvitia.app.features.settings

import android.net.Uri
import biz.selvitia.app.core.util.media.AvatarImageProcessor

internal fun SettingsViewModel.readProfileAvatarBytes(uri: Uri): ByteArray? {
    return AvatarImageProcessor.readAvatarBytes(appContext, uri)
}
