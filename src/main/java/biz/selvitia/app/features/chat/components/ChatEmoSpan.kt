package biz.selvitia.app.features.chat.components

import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

/**
 * [ImageSpan] that renders a custom emoji and remembers its [emojiId].
 */
internal class ChatEmoSpan(drawable: Drawable, val emojiId: String) :
    ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM)
