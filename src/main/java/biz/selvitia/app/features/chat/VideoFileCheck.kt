package biz.selvitia.app.features.chat

import biz.selvitia.app.core.util.media.VideoClipExporter

import java.io.File

/**
 * Checks whether an attachment is a video.
 */
private suspend fun isVideoFile(file: File): Boolean = VideoClipExporter.isVideo(file)
