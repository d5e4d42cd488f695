/*
 * Hosts a multiline Android EditText inside a Compose Surface and keeps it in step with a
 * caller-owned TextFieldValue, drawing emoji codes found by ChatEmoCodec as inline image spans.
 * User edits go out through a TextWatcher, which rebuilds the spans and then reports the new text
 * and selection. Caller values come in through the AndroidView update block, which writes the text
 * only when it differs. A shared one-element flag mutes the watcher during those writes. Raising
 * embeddedContentVersion makes the field take focus, move the cursor to the end and show the
 * keyboard.
 */
package biz.selvitia.app.features.chat.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import kotlin.math.roundToInt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface

@Composable
fun InlineEmojiTextField(
    value: TextFieldValue,
    embeddedContentVersion: Int = 0,
    onValueChange: (TextFieldValue) -> Unit,
    onSelectionChange: (TextRange) -> Unit = {},
    hint: String,
    onFocusChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The view listeners are built once in the factory, so they read these updated states to call
    // whichever lambdas the latest composition passed.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val currentOnSelectionChange by rememberUpdatedState(onSelectionChange)
    val currentOnFocusChanged by rememberUpdatedState(onFocusChanged)
    // Set while the text is updated programmatically so the watcher ignores it.
    val suppressCallback = remember { BooleanArray(1) }
    // Starting at the initial version means the first composition does not trigger the
    // focus-and-keyboard step; only a later change of the parameter does.
    val appliedVersion = remember { IntArray(1) { embeddedContentVersion } }
    val focused = remember { mutableStateOf(false) }
    val textColor = MaterialTheme.colorScheme.onSurface.toArgb()
    val hintColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f).toArgb()
    // Recomputed only when the text changes, and used by the update block to notice when the
    // editable has lost its emoji spans.
    val hasSpans = remember(value.text) {
        ChatEmoCodec.findAll(value.text).isNotEmpty()
    }
    val borderColor = if (focused.value) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.55f)
    } else {
        MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
    }
    Surface(
        modifier = modifier
            .defaultMinSize(minWidth = 56.dp, minHeight = 144.dp),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(28.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
        border = androidx.compose.foundation.BorderStroke(1.dp, borderColor),
    ) {
        // The factory runs once to build and wire the view, while update runs on every
        // recomposition to push colours, hint and caller state into it.
        AndroidView(
            factory = { context ->
                InlineEmojiEditText(context).apply {
                    background = null
                    minimumHeight = 56.dpPx
                    setPadding(16.dpPx, 12.dpPx, 16.dpPx, 12.dpPx)
                    gravity = Gravity.CENTER_VERTICAL
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    isSingleLine = false
                    maxLines = 6
                    minLines = 1
                    isVerticalScrollBarEnabled = true
                    inputType = android.text.InputType.TYPE_CLASS_TEXT or
                        android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                        android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    textDirection = View.TEXT_DIRECTION_FIRST_STRONG
                    includeFontPadding = false
                    addTextChangedListener(
                        object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                            override fun afterTextChanged(s: Editable?) {
                                // Returning here also prevents an echo loop, because the update
                                // block's own setText would otherwise report straight back to the
                                // caller.
                                if (suppressCallback[0] || s == null) return
                                // The spans are rebuilt before reporting, so newly typed or
                                // deleted codes show up as images at once.
                                applyChatEmoSpans(this@apply)
                                currentOnValueChange(
                                    TextFieldValue(
                                        text = s.toString(),
                                        selection = TextRange(
                                            this@apply.selectionStart.coerceAtLeast(0),
                                            this@apply.selectionEnd.coerceAtLeast(0),
                                        ),
                                    ),
                                )
                            }
                        },
                    )
                    // A negative selection position is clamped to 0 before it is reported.
                    onSelectionChangedListener = { start, end ->
                        currentOnSelectionChange(TextRange(start.coerceAtLeast(0), end.coerceAtLeast(0)))
                    }
                    // The local state drives the border colour, and the caller gets the same focus
                    // flag.
                    onFocusChangeListener = android.view.View.OnFocusChangeListener { _, hasFocus ->
                        focused.value = hasFocus
                        currentOnFocusChanged(hasFocus)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minWidth = 56.dp, minHeight = 144.dp),
            update = { editText ->
                editText.setTextColor(textColor)
                editText.setHintTextColor(hintColor)
                editText.hint = hint
                suppressCallback[0] = true
                try {
                    val current = editText.text?.toString().orEmpty()
                    // Skipping equal text avoids a setText that would reset the cursor and the
                    // spans on every recomposition.
                    if (current != value.text) {
                        val editable = editText.text
                        // This is true only when the caller clears the field while it still holds
                        // text, as in resetting after a send.
                        val wasNonEmpty = value.text.isEmpty() && editable != null && editable.isNotEmpty()
                        editText.setText(value.text)
                        if (wasNonEmpty) {
                            // Removing composing spans and restarting input makes the keyboard
                            // drop any word it was still composing, so that text does not come
                            // back after the clear.
                            editText.text?.let { BaseInputConnection.removeComposingSpans(it) }
                            (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                                ?.restartInput(editText)
                        }
                        // setText replaces the content without the emoji spans, so they are
                        // rebuilt here.
                        applyChatEmoSpans(editText)
                        // The requested selection is clamped to the new length: a selection at 10
                        // on a 4-character text becomes 4.
                        val safeStart = value.selection.start.coerceIn(0, editText.text?.length ?: 0)
                        val safeEnd = value.selection.end.coerceIn(0, editText.text?.length ?: 0)
                        editText.setSelection(safeStart, safeEnd)
                    } else if (hasSpans) {
                        val spanned = editText.text
                        val existing = spanned?.getSpans(0, spanned.length, ChatEmoSpan::class.java)
                        // If the text is equal but no ChatEmoSpan is present, the spans are
                        // restored without touching the text.
                        if (existing.isNullOrEmpty()) {
                            applyChatEmoSpans(editText)
                        }
                    }
                } finally {
                    // Resetting the flag in finally keeps the watcher live even if a write throws.
                    suppressCallback[0] = false
                }
                if (appliedVersion[0] != embeddedContentVersion) {
                    // Storing the version first makes each bump trigger the focus request only
                    // once.
                    appliedVersion[0] = embeddedContentVersion
                    // Focus the field, move the cursor to the end, then show the keyboard.
                    editText.post {
                        if (editText.isAttachedToWindow && editText.requestFocus()) {
                            editText.setSelection(editText.text?.length ?: 0)
                            // The keyboard is requested one message later, after focus has
                            // settled, and only if the view is still attached and focused.
                            editText.post {
                                if (editText.isAttachedToWindow && editText.hasFocus()) {
                                    (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                                        ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                                }
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * Converts dp to pixels with the system display density: 16 at density 2.0 gives 32.
 */
private val Int.dpPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * Clearing every existing ChatEmoSpan before adding the new ones means repeated calls never stack
 * duplicate spans.
 */
private fun applyChatEmoSpans(editText: EditText) {
    val editable = editText.text ?: return
    val oldSpans = editable.getSpans(0, editable.length, ChatEmoSpan::class.java)
    for (span in oldSpans) {
        editable.removeSpan(span)
    }
    val matches = ChatEmoCodec.findAll(editable.toString())
    for (item in matches) {
        val artwork = ChatEmoArtwork.bitmap(editText.context, item.emoji.drawableRes)
        val drawable = BitmapDrawable(editText.resources, artwork).apply {
            // Each image is a square 1.7 times the text size in pixels: 32px text gives 54.4,
            // rounded to 54.
            val dim = (editText.textSize * 1.7f).roundToInt()
            setBounds(0, 0, dim, dim)
        }
        // The range end is treated as inclusive, so 3..8 covers characters 3 to 8 with an
        // exclusive end of 9; text typed at either edge stays outside the span.
        editable.setSpan(
            ChatEmoSpan(drawable, item.emoji.id),
            item.range.first,
            item.range.last + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }
}
