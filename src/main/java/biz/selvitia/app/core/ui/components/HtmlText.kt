/*
 * Renders a message's HTML in one of two ways. If rich formatting is allowed and the text has a
 * table, style or marquee tag or an st-motion class, the markup is cleaned with regexes, wrapped
 * in a styled page and shown in a WebView with JavaScript off. Otherwise Html.fromHtml parses it
 * into a TextView, where muc: links become callbacks and links that are not https are removed.
 * Both paths take input capped at 16,000 characters and pass link taps through onLinkClick.
 */
package biz.selvitia.app.core.ui.components

import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView

import java.util.Locale

/**
 * fontSize is applied as sp by the TextView and as CSS px in the WebView page.
 */
@Composable
fun HtmlText(
    html: String,
    modifier: Modifier = Modifier,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    fontSize: Float = 16f,
    centered: Boolean = false,
    onLinkClick: ((String) -> Unit)? = null,
    allowRichFormatting: Boolean = true,
) {
    // The cap is remembered per html, so the slice is taken once and not on every recomposition.
    val boundedHtml = remember(html) { html.take(16_000) }
    // The WebView path needs the flag and a pattern match. For example, "<p>hi</p>" stays simple,
    // while "<TABLE border=1>" goes to the WebView because matching ignores case.
    val advanced = remember(boundedHtml, allowRichFormatting) {
        allowRichFormatting && advancedDocumentPattern.containsMatchIn(boundedHtml)
    }

    if (advanced) {
        AdvancedHtmlView(
            html = boundedHtml,
            modifier = modifier,
            textColor = textColor,
            fontSize = fontSize,
            centered = centered,
            onLinkClick = onLinkClick,
        )
    } else {
        SimpleHtmlView(
            html = boundedHtml,
            modifier = modifier,
            textColor = textColor,
            fontSize = fontSize,
            centered = centered,
            onLinkClick = onLinkClick,
        )
    }
}

@Composable
private fun SimpleHtmlView(
    html: String,
    modifier: Modifier,
    textColor: Color,
    fontSize: Float,
    centered: Boolean,
    onLinkClick: ((String) -> Unit)?,
) {
    // Spans built inside remember below read this state, so they always call the latest callback
    // without rebuilding when only the lambda changes.
    val currentOnLinkClick by rememberUpdatedState(onLinkClick)
    // textColor is a key because the link spans capture it for drawing. fontSize is not a key,
    // since it is applied to the view in update.
    val spanned = remember(html, textColor) {
        // Images are not loaded in plain messages.
        val imageGetter = Html.ImageGetter { null }
        val parsed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html, imageGetter, null)
        }
        SpannableStringBuilder(parsed).apply {
            // getSpans returns an array, so removing and adding spans inside this loop does not
            // disturb the iteration.
            getSpans(0, length, URLSpan::class.java).forEach { span ->
                val url = span.url
                // Any other link whose scheme is not https loses its span and stays as plain text.
                // This includes a relative href, which has a null scheme that compares as false.
                if (url.startsWith("muc:")) {
                    val start = getSpanStart(span)
                    val end = getSpanEnd(span)
                    // Drops the four-character prefix, so "muc:abc" passes "abc" to the callback.
                    val jid = span.url.substring(4)
                    removeSpan(span)
                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            currentOnLinkClick?.invoke(jid)
                        }
                        // Draws the link in the message colour with an underline instead of the
                        // theme's link colour.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = textColor.toArgb()
                            ds.isUnderlineText = true
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else if (!Uri.parse(span.url).scheme.equals("https", ignoreCase = true)) {
                    // Only https links stay clickable.
                    removeSpan(span)
                }
            }
        }
    }

    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                // Taps on spans need this movement method. https URLSpans left in place open
                // through the platform's default view intent.
                movementMethod = LinkMovementMethod.getInstance()
                // Alignment is set only when the view is created, so a later change to centered
                // does not reach an existing TextView.
                if (centered) {
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    gravity = Gravity.CENTER
                }
            }
        },
        update = { view ->
            view.setTextColor(textColor.toArgb())
            view.textSize = fontSize
            if (view.text !== spanned) view.text = spanned
        },
    )
}

@Composable
private fun AdvancedHtmlView(
    html: String,
    modifier: Modifier,
    textColor: Color,
    fontSize: Float,
    centered: Boolean,
    onLinkClick: ((String) -> Unit)?,
) {
    // Cleaning runs once per html value, not on colour or size changes.
    val safeHtml = remember(html) { sanitizeRichHtml(html) }
    // The mask drops alpha: 0xFF1C1B1F becomes "#1C1B1F". The table border rule then appends "55"
    // to make an eight-digit colour with alpha.
    val textHex = "#%06X".format(0xFFFFFF and textColor.toArgb())
    // Any change in content, colour, size or alignment gives a new string. That changes its hash
    // and triggers a reload in update.
    val document = remember(safeHtml, textHex, fontSize, centered) {
        val align = if (centered) "text-align:center" else ""
        "<!doctype html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\"><style>\n" +
            "        html,body{background:transparent!important;margin:0;padding:0;width:100%;overflow:hidden}" +
            "body{color:$textHex;font-family:sans-serif;font-size:${fontSize}px;line-height:1.35;overflow-wrap:anywhere;$align}\n" +
            "        #content{padding:4px;width:100%;box-sizing:border-box}" +
            "h1,h2,h3{line-height:1.3;margin:8px 0 12px;font-weight:700}" +
            "blockquote{margin:10px 0;padding:12px 16px;border-inline-start:4px solid #16a085;border-radius:12px;background:#16a08522}" +
            ".st-motion{display:block;width:100%;padding:6px 0;text-align:center;animation:st-shift 3s ease-in-out infinite alternate}" +
            ".st-left{--st-end:-8%}.st-right{--st-end:8%}.st-slow{animation-duration:5s}.st-fast{animation-duration:1.5s}" +
            "@keyframes st-shift{from{transform:translateX(0)}to{transform:translateX(var(--st-end))}}" +
            "@media (prefers-reduced-motion:reduce){.st-motion{animation:none}}" +
            "table{width:100%;border-collapse:collapse;table-layout:fixed}" +
            "td,th{border:1px solid ${textHex}55;padding:4px}" +
            "img{max-width:100%;height:auto}" +
            "a{color:inherit;text-decoration:underline}\n" +
            "        </style></head><body><div id=\"content\">$safeHtml</div></body></html>"
    }
    // The view is kept here so onDispose can destroy it. With a Unit key, the effect is set up
    // once and disposed when the composable leaves composition.
    var webView by remember { mutableStateOf<FitContentWebView?>(null) }
    DisposableEffect(Unit) {
        onDispose { webView?.destroy() }
    }
    AndroidView(
        modifier = modifier.fillMaxWidth(1f),
        factory = { context ->
            FitContentWebView(context).also { view ->
                webView = view
                // With scripts off, the st-motion animation still runs because it is pure CSS, and
                // reduced-motion preferences switch it off.
                view.settings.javaScriptEnabled = false
                view.settings.domStorageEnabled = false
                view.settings.allowFileAccess = false
                view.settings.allowContentAccess = false
                view.settings.databaseEnabled = false
                view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    view.settings.safeBrowsingEnabled = true
                }
                view.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                // The client gets onLinkClick as it was at creation; later changes to the callback
                // are not passed to it.
                view.webViewClient = RichMessageWebViewClient(context, onLinkClick)
            }
        },
        update = { view ->
            // Reload only when the document itself changed.
            val documentHash = document.hashCode()
            if (view.tag != documentHash) {
                // The tag starts null, so the first update always loads the page.
                view.tag = documentHash
                // The base URL gives the page an https origin, which relative URLs in the content
                // resolve against.
                view.loadDataWithBaseURL(DYNAMIC_SURFACE_BASE_URL, document, "text/html", "UTF-8", null)
            }
        },
    )
}

// Strips active content, event handlers and dangerous URL schemes and CSS before rendering in the WebView.
private fun sanitizeRichHtml(input: String): String = input
    .replace(Regex("<(script|iframe|object|embed|form|input|button|video|audio|link|meta|base)[^>]*>.*?</\\1\\s*>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)), "")
    .replace(Regex("<(script|iframe|object|embed|form|input|button|video|audio|link|meta|base)[^>]*/?>", RegexOption.IGNORE_CASE), "")
    .replace(Regex("\\s+on[a-z]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+)", RegexOption.IGNORE_CASE), "")
    .replace(Regex("\\s+(srcdoc|formaction)\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+)", RegexOption.IGNORE_CASE), "")
    .replace(Regex("(?i)(javascript|data|file|content):"), "")
    .replace(Regex("(?i)(expression\\s*\\(|url\\s*\\(|position\\s*:\\s*(fixed|absolute))"), "")

/**
 * The tag name must be followed by whitespace or '>', so "<tablet" does not match. The class test
 * needs a double quote, so class='st-motion' does not switch paths.
 */
private val advancedDocumentPattern = Regex(
    pattern = "<(table|style|marquee)(?:\\s|>)|class=\"st-motion",
    option = RegexOption.IGNORE_CASE,
)

/**
 * Returns true only for https URLs whose host equals one of the listed domains or ends with a dot
 * plus one. A host that only shares trailing letters, an empty host, or a parse exception gives
 * false.
 */
internal fun isTrustedImageUrl(source: String): Boolean = runCatching {
    val uri = Uri.parse(source)
    val host = uri.host?.lowercase(Locale.ROOT).orEmpty()
    uri.scheme.equals("https", ignoreCase = true) &&
        listOf("messenger.example", "messenger-cc.example", "messenger-im.example").any { host == it || host.endsWith(".$it") }
}.getOrDefault(false)

/**
 * Used only as the base URL when loading the WebView page.
 */
private const val DYNAMIC_SURFACE_BASE_URL = "https://local.messenger.example/"
