/*
 * Copies one picked video URI into a cache file through copyUriToCacheFile, returning null on
 * failure.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.net.Uri
import biz.selvitia.app.features.chat.components.copyUriToCacheFile
import java.io.File

internal fun copyPickedVideo(context: Context, uri: Uri): File? {
    return copyUriToCacheFile(context, uri)
}
