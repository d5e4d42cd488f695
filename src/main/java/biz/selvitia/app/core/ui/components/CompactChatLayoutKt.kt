/*
 * Boolean composition local, false unless an ancestor provides another value.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.runtime.staticCompositionLocalOf

val LocalCompactGameChat = staticCompositionLocalOf { false }
