/*
 * Copies a picked content URI into a cache file for the flash composer, returning null when the
 * copy yields no file.
 */
package biz.selvitia.app.features.flashes

import android.content.Context
import android.net.Uri
import biz.selvitia.app.features.chat.components.copyUriToCacheFile
import java.io.File

internal fun roomFlashComposerCopyUri(context: Context, uri: Uri): File? =
    copyUriToCacheFile(context, uri)
