package biz.selvitia.app.features.chat

import android.content.Context
import android.net.Uri
import biz.selvitia.app.features.chat.components.copyUriToCacheFile
import java.io.File

// Copies at most the first 10 picked items; unreadable ones are skipped.
internal fun copyGalleryUris(uris: List<Uri>, context: Context): List<File> {
    // The result can be shorter than uris, and callers compare sizes to detect losses.
    return uris
        .take(10)
        .mapNotNull { uri -> copyUriToCacheFile(context, uri) }
}
