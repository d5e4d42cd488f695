package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.ResilientMediaImage
import biz.selvitia.app.features.chat.model.ChatMessage

/**
 * Image size is set on both the Box and the inner image, so the thumbnail stays 48 dp even when
 * the caller's modifier sets another size. ContentScale.Fit letterboxes non-square images inside
 * that box.
 */
@Composable
fun ReplyImageThumbnail(
    imageUrl: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(48.dp)
            .background(Color.Transparent, RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        ResilientMediaImage(
            url = imageUrl,
            modifier = Modifier.size(48.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Draws on the message body, raw XML and serialized media URLs.
 */
fun replyImageUrl(message: ChatMessage): String? =
    MessageMediaExtractor.extractImageUrls(
        message.body,
        message.rawXml,
        message.mediaUrlsSerialized,
    ).firstOrNull { it.startsWith("https://") }

/**
 * Only the plain body text is available here, so the second source is passed as null.
 */
fun replyImageUrl(body: String): String? =
    MessageMediaExtractor.extractImageUrls(body, null).firstOrNull { it.startsWith("https://") }
