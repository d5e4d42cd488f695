/*
 * Copies one picked content URI into a cache file, returning null when copyUriToCacheFile yields
 * none.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.net.Uri
import biz.selvitia.app.features.chat.components.copyUriToCacheFile
import java.io.File

internal fun copyPickedUri(context: Context, uri: Uri): File? {
    return copyUriToCacheFile(context, uri)
}
