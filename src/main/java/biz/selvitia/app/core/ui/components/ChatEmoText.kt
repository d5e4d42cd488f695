/*
 * Splits the text at the occurrences ChatEmoCodec.findAll returns. Plain runs become text, and
 * each occurrence becomes an inline placeholder keyed "chatemo_<id>". A map built from the same
 * occurrences ties each key to an image drawn from ChatEmoArtwork, and Text renders the string
 * together with that map. Both steps are remembered, keyed on the text (and the context for the
 * map), so recomposing with unchanged text does no parsing.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import biz.selvitia.app.features.chat.components.ChatEmoArtwork
import biz.selvitia.app.features.chat.components.ChatEmoCodec

/**
 * Text that draws the app's custom emoji tokens (":ce_<id>:") as inline images, 1.7em square like
 * the chat bubbles' inline text; unknown tokens stay as written.
 */
@Composable
fun ChatEmoText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
) {
    val context = LocalContext.current
    // The cursor walk below expects occurrences in text order without overlap; an occurrence that
    // starts before the cursor adds no plain text ahead of its image.
    val occurrences = remember(text) { ChatEmoCodec.findAll(text) }
    val annotated = remember(text, occurrences) {
        buildAnnotatedString {
            var cursor = 0
            occurrences.forEach { occurrence ->
                if (occurrence.range.first > cursor) append(text.substring(cursor, occurrence.range.first))
                // The key must match the one built in the inline map below; labelAr becomes the
                // placeholder's alternate text in the string.
                appendInlineContent("chatemo_${occurrence.emoji.id}", occurrence.emoji.labelAr)
                cursor = occurrence.range.last + 1
            }
            // Adds whatever follows the last token; with no occurrences this is the whole text.
            if (cursor < text.length) append(text.substring(cursor))
        }
    }
    val inlineContent = remember(context, occurrences) {
        // distinctBy keeps one map entry per emoji id, because repeated tokens share the same key
        // and image.
        occurrences.distinctBy { it.emoji.id }.associate { occurrence ->
            "chatemo_${occurrence.emoji.id}" to InlineTextContent(
                Placeholder(1.7.em, 1.7.em, PlaceholderVerticalAlign.TextCenter),
            ) {
                // Fills the 1.7em square placeholder, scaled to fit without cropping.
                Image(
                    painter = BitmapPainter(ChatEmoArtwork.bitmap(context, occurrence.emoji.drawableRes).asImageBitmap()),
                    contentDescription = occurrence.emoji.labelAr,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
    Text(
        text = annotated,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        lineHeight = lineHeight,
        textAlign = textAlign,
        style = style,
        maxLines = maxLines,
        overflow = overflow,
        softWrap = softWrap,
        inlineContent = inlineContent,
    )
}
