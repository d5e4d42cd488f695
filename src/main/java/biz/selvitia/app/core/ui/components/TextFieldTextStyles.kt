/*
 * Text styles for input fields whose layout follows the typed content; both composables pass
 * through withContentDirection, the technical one starting from the theme's bodyLarge.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection

@Composable
fun multilingualInputTextStyle(style: TextStyle = LocalTextStyle.current): TextStyle = style.withContentDirection()

@Composable
fun technicalInputTextStyle(): TextStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyLarge)

/**
 * ContentOrLtr falls back to left-to-right when the text has no strong direction.
 */
fun TextStyle.withContentDirection(): TextStyle = copy(
    textAlign = TextAlign.Start,
    textDirection = TextDirection.ContentOrLtr,
)
