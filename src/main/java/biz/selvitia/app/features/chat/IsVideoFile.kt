/*
 * Passes the video check for a copied file to VideoClipExporter.isVideo.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.VideoClipExporter
import java.io.File

internal fun isVideoFile(file: File): Boolean {
    return VideoClipExporter.isVideo(file)
}
