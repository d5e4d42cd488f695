package biz.selvitia.app.core.ui.theme

import androidx.compose.ui.graphics.Color

/** Theme-resolved bubble colors. */
data class ChatBubbleColors(
    val outgoing: Color,
    val incoming: Color,
    val onOutgoing: Color,
    val onIncoming: Color,
)
