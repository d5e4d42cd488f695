package biz.selvitia.app.features.chat.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import kotlin.jvm.JvmOverloads
import androidx.appcompat.widget.AppCompatEditText
import biz.selvitia.app.R

/**
 * تجعل مفتاح الرجوع يحذف رمز الدردشة كمدخل ذري واحد داخل نص مضمّن.
 *
 * عند ضغط المستخدم على مفتاح الرجوع بجوار مدى [ChatEmoSpan] مضمّن، يحذف
 * عنصر EditText ذلك الرمز كاملاً عبر مسار حذف النظام.
 *
 * @param context سياق Android.
 * @param attrs سمات XML الاختيارية.
 */
class InlineEmojiEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs, R.attr.editTextStyle) {

    var onSelectionChangedListener: ((Int, Int) -> Unit)? = null

    private var creatingInputConnection = false

    /**
     * يمنع البحث عن التركيز للأعلى والأسفل أثناء إنشاء اتصال الإدخال.
     */
    override fun focusSearch(direction: Int): View? {
        if (creatingInputConnection && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
            return null
        }
        return super.focusSearch(direction)
    }

    /**
     * يغلّف اتصال الإدخال ليحذف رموز الدردشة المضمّنة كوحدة واحدة.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // The flag is true only while the superclass builds the connection; finally clears it even
        // if that call throws.
        creatingInputConnection = true
        val base = try {
            super.onCreateInputConnection(outAttrs)
        } finally {
            creatingInputConnection = false
        }
        base ?: return null

        return object : InputConnectionWrapper(base, true) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                // Only the sign of each length matters: a matching span is removed whole however
                // many characters were requested.
                if (deleteAdjacentChatEmo(beforeLength > 0, afterLength > 0)) {
                    return true
                }
                return super.deleteSurroundingText(beforeLength, afterLength)
            }

            override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
                if (deleteAdjacentChatEmo(beforeLength > 0, afterLength > 0)) {
                    return true
                }
                return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
            }
        }
    }

    /**
     * يُبلغ المستمع بتغيّر التحديد.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        onSelectionChangedListener?.invoke(selStart, selEnd)
    }

    /**
     * يحذف عنصر رمز مضمّن مجاور للمؤشر.
     */
    private fun deleteAdjacentChatEmo(deleteBefore: Boolean, deleteAfter: Boolean): Boolean {
        val text = text ?: return false
        val start = selectionStart
        val end = selectionEnd
        // Only a collapsed caret is handled; a selection or empty text falls through to the
        // default deletion.
        if (start < 0 || start != end || text.isEmpty()) return false

        val rangeStart = (start - if (deleteBefore) 1 else 0).coerceAtLeast(0)
        // Widened by one character toward each deleted side and clamped, so caret 0 with only
        // deleteBefore gives an empty range.
        val rangeEnd = (end + if (deleteAfter) 1 else 0).coerceAtMost(text.length)
        if (rangeStart == rangeEnd) return false

        val spans = text.getSpans(rangeStart, rangeEnd, ChatEmoSpan::class.java)

        // Backward delete needs the caret after the span's first character, up to its end; forward
        // delete needs it before the span's end.
        val target = spans.firstOrNull {
            val spanStart = text.getSpanStart(it)
            val spanEnd = text.getSpanEnd(it)
            (deleteBefore && spanStart + 1 <= start && start <= spanEnd) ||
                (deleteAfter && spanStart <= start && start < spanEnd)
        } ?: return false

        text.delete(text.getSpanStart(target), text.getSpanEnd(target))
        return true
    }
}
