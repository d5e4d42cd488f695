package biz.selvitia.app.features.chat.reactions

import androidx.compose.runtime.staticCompositionLocalOf

val LocalMessageLongPress = staticCompositionLocalOf<(() -> Unit)?> {
    null
}
