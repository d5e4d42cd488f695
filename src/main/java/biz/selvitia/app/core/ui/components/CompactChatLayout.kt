package biz.selvitia.app.core.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** Whether the in-game chat uses the compact layout; false unless provided. */
val LocalCompactGameChat: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }
