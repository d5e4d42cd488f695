/*
 * Turns a raw chat message body into a short single-line preview string. The public entry points
 * all funnel into one private format function. That function decodes the body to plain text and
 * strips markup and entities when the body is not a recognised structured format. It then swaps
 * each URL for a localized media-kind label chosen by classifyUrl and labelFor, and cuts the
 * result with searchSnippetText. Blank results fall back to a link label or an empty-message
 * string resource, and the object keeps no mutable state.
 */
package biz.selvitia.app.core.util

import android.content.Context
import android.os.Build
import android.text.Html
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.MessageMediaExtractor.MediaType
import biz.selvitia.app.features.chat.components.ChatEmoCodec
import biz.selvitia.app.features.messageactions.post.PostDocument
import java.net.URI

/** Builds short one-line previews of chat message bodies. */
object MessagePreviewFormatter {
    /**
     * Plain text is truncated to this many chars before emoji handling, markup stripping and regex
     * work.
     */
    private const val MAX_INPUT_LENGTH = 16_384
    private const val MAX_PREVIEW_LENGTH = 180
    private val urlPattern = Regex("""(?i)(?:https?://|www\.)[^\s<>\"']+""")
    /**
     * Tag names must start with a letter, so a lone < in text such as a < b survives; attribute
     * text is capped at 2048 chars.
     */
    private val htmlTagPattern = Regex("""(?is)</?[a-z][^>]{0,2048}>|<!doctype[^>]*>""")
    private val activeBlockPattern =
        Regex("""(?is)<(head|style|script|iframe|object|svg)\b[^>]*>.*?</\1\s*>""")
    private val whitespacePattern = Regex("""\s+""")
    /**
     * Covers C0 controls and DEL but not tab, newline or carriage return, which the whitespace
     * pass turns into single spaces.
     */
    private val unsafeControlPattern = Regex("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F\\u007F]")

    fun format(context: Context, body: String): String = format(context, body, keepCustomEmoji = false)

    private fun format(
        context: Context,
        body: String,
        keepCustomEmoji: Boolean,
        searchQuery: String = ""
    ): String {
        // If either decode succeeds the body counts as structured, and the HTML pass below is
        // skipped.
        val document = PostDocument.decode(body)
        val formatted = ChatMessageFormat.decode(body)
        val plain = ChatMessageFormat.plainText(body)
            .take(MAX_INPUT_LENGTH)
            .let { text ->
                if (keepCustomEmoji) {
                    text
                } else {
                    // The flag passed on is true only when the first configured locale's language
                    // is Arabic; a missing locale counts as false.
                    val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
                    ChatEmoCodec.accessiblePreviewText(text, locale?.language == "ar")
                }
            }
            .trim()
        if (plain.isBlank()) return context.getString(R.string.message_preview_empty)
        // A message that is only a link is shown as the kind of link it points to.
        if (plain.matches(urlPattern))
            return context.getString(labelFor(classifyUrl(plain)))
        // Html.fromHtml decodes entities and drops leftover markup; if it throws, the
        // regex-stripped text is used without entity decoding.
        val html = if (formatted != null || document != null) plain else runCatching {
            stripMarkupForPreview(plain).let { sanitized ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    // FROM_HTML_MODE_LEGACY is used on API 24 and up, and the one-argument
                    // overload on older versions.
                    Html.fromHtml(sanitized, Html.FROM_HTML_MODE_LEGACY).toString()
                else Html.fromHtml(sanitized).toString()
            }
        }.getOrElse { stripMarkupForPreview(plain) }
        val rendered = html
            .replace(urlPattern) { match ->
                context.getString(labelFor(classifyUrl(match.value)))
            }
            .replace(unsafeControlPattern, "")
            .replace(whitespacePattern, " ")
            .trim()
        // Markup can hold all the content, as with a body that is only an img tag; the first URL
        // in the plain text, if any, still yields a label.
        if (rendered.isBlank()) {
            urlPattern.find(plain)?.value
                ?.let { return context.getString(labelFor(classifyUrl(it))) }
            return context.getString(R.string.message_preview_empty)
        }
        // An empty query, as from format and formatWithCustomEmojis, means plain ellipsizing to
        // 180 chars.
        return searchSnippetText(rendered, searchQuery, MAX_PREVIEW_LENGTH)
    }

    /** Like [format], but leaves custom emoji codes in the preview. */
    fun formatWithCustomEmojis(context: Context, body: String): String =
        format(context, body, keepCustomEmoji = true)

    fun searchSnippet(context: Context, body: String, query: String): String =
        format(context, body, keepCustomEmoji = false, searchQuery = query)

    /**
     * Cuts [text] down to [maxLength], centering the snippet on the first
     * case-insensitive match of [query] so a match far into the text stays visible.
     */
    internal fun searchSnippetText(text: String, query: String, maxLength: Int = MAX_PREVIEW_LENGTH): String {
        val normalizedQuery = query.trim()
            .take(256)
        val matchIndex = if (normalizedQuery.isEmpty()) -1 else {
            text.indexOf(normalizedQuery, ignoreCase = true)
        }
        // Short text or no match keeps the start of the text.
        if (text.length <= maxLength || matchIndex < 0) {
            return text.ellipsize(maxLength)
        }

        // With maxLength 180 and a match at 500, start is 440 and end 618, so a third of the
        // window precedes the match; adding an ellipsis on each side gives 180 chars. A query
        // longer than 178 widens the window to its own length.
        var start = (matchIndex - maxLength / 3).coerceAtLeast(0)
        var end = (start + (maxLength - 2).coerceAtLeast(normalizedQuery.length))
            .coerceAtMost(text.length)
        // Both cut points shift so neither splits a surrogate pair.
        if (start > 0 && text[start].isLowSurrogate()) start--
        if (end < text.length && end > 0 && text[end - 1].isHighSurrogate()) end--
        return buildString {
            if (start > 0) append('…')
            append(text, start, end)
            if (end < text.length) append('…')
        }
    }

    /** Removes active HTML containers before Android's generic text extractor. */
    internal fun stripMarkupForPreview(body: String): String =
        body
            .replace(activeBlockPattern, " ")
            .replace(htmlTagPattern, " ")

    /** Classifies a URL into a preview kind from its host and media type. */
    internal fun classifyUrl(rawUrl: String): PreviewKind {
        val normalized = if (rawUrl.startsWith("www.", true)) "https://$rawUrl" else rawUrl
        val host = runCatching {
            URI(normalized).host?.lowercase()
        }.getOrNull().orEmpty()
        // This host and its subdomains are always animated, whatever the path.
        if (host == "klipy.com" || host.endsWith(".klipy.com"))
            return PreviewKind.ANIMATED
        return when (MessageMediaExtractor.determineType(normalized)) {
            MediaType.IMAGE -> {
                // The query and fragment are dropped, so a.gif?size=2 still counts as animated.
                val path = normalized.substringBefore('?').substringBefore('#')
                if (path.endsWith(".gif", true)) PreviewKind.ANIMATED else PreviewKind.IMAGE
            }
            MediaType.AUDIO -> PreviewKind.AUDIO
            MediaType.VIDEO -> PreviewKind.VIDEO
            MediaType.YOUTUBE -> PreviewKind.YOUTUBE
            MediaType.FILE -> PreviewKind.FILE
            MediaType.WEB_LINK -> PreviewKind.LINK
        }
    }

    /** Returns untruncated decoded message content. */
    internal fun readableBody(body: String) = ChatMessageFormat.plainText(body)

    private fun labelFor(kind: PreviewKind): Int = when (kind) {
        PreviewKind.IMAGE -> R.string.media_preview_image
        PreviewKind.ANIMATED -> R.string.media_preview_animated
        PreviewKind.VIDEO -> R.string.media_preview_video
        PreviewKind.AUDIO -> R.string.media_preview_audio
        PreviewKind.FILE -> R.string.media_preview_file
        PreviewKind.YOUTUBE -> R.string.media_preview_youtube
        PreviewKind.LINK -> R.string.media_preview_link
    }

    /**
     * With maxLength 180, 179 chars are kept, or 178 when char 178 is a high surrogate; trailing
     * spaces are trimmed before the ellipsis.
     */
    private fun String.ellipsize(maxLength: Int): String {
        if (length <= maxLength) return this
        // Leave room for the ellipsis without splitting a surrogate pair.
        var end = maxLength - 1
        if (end > 0 && Character.isHighSurrogate(this[maxLength - 2])) {
            end = maxLength - 2
        }
        return "${take(end).trimEnd()}…"
    }

    enum class PreviewKind {
        IMAGE,
        ANIMATED,
        VIDEO,
        AUDIO,
        FILE,
        YOUTUBE,
        LINK
    }
}
