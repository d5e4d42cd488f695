/*
 * Returns a modifier that draws a text cursor, or plain Modifier when no cursor should show. A
 * remembered CursorState drives a LaunchedEffect running CursorBlinkEffect, and a remembered
 * CursorDrawLambda draws through the offset mapping, value and brush. The whole body sits in one
 * replace group, with an inner group for each branch.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.EffectsKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue

import kotlinx.coroutines.CoroutineScope

/**
 * Draws the text cursor while the window is focused, the field shows a cursor and the selection is collapsed.
 */
class TextCursorDecorator(
    @JvmField val brush: Brush,
    @JvmField val cursorState: CursorVisibility,
    @JvmField val textFieldValue: TextFieldValue,
    @JvmField val offsetMapping: OffsetMapping,
) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(
        p0: Modifier,
        p1: Composer,
        p2: Int,
    ): Modifier {
        // Closed by the endReplaceGroup just before return. Each branch opens and closes its own
        // inner group, so the nesting always balances.
        p1.startReplaceGroup(-84507373)
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -84507373,
                p2,
                -1,
                "androidx.compose.foundation.text.cursor.<anonymous> (TextFieldCursor.kt:45)"
            )
        }
        var tmp1_rememberedValue = p1.rememberedValue()
        if (tmp1_rememberedValue === Composer.Empty) {
            tmp1_rememberedValue = CursorState()
            p1.updateRememberedValue(tmp1_rememberedValue)
        }
        val cursorAnimation = tmp1_rememberedValue as CursorState
        val brush = this.brush
        // A solid brush with an unspecified color draws no cursor.
        val drawsCursor = !(brush is SolidColor && brush.value == Color.Unspecified)
        val result: Modifier
        // All four conditions must hold. An unfocused window, a hidden cursor, a selection
        // covering characters, or a solid unspecified brush each leads to the empty branch.
        if (p1.consume(LocalWindowInfo).isWindowFocused && cursorState.isVisible() &&
            textFieldValue.selection.collapsed && drawsCursor
        ) {
            p1.startReplaceGroup(808320157)
            val annotatedString = textFieldValue.annotatedString
            val selection = textFieldValue.selection
            val changedInstance = p1.changedInstance(cursorAnimation)
            var tmp3_rememberedValue = p1.rememberedValue()
            // The effect lambda is rebuilt only when the remembered CursorState instance changes.
            if (changedInstance || tmp3_rememberedValue === Composer.Empty) {
                tmp3_rememberedValue = CursorBlinkEffect(cursorAnimation, null, 8)
                p1.updateRememberedValue(tmp3_rememberedValue)
            }
            // LaunchedEffect cancels and restarts the effect whenever the text or the selection
            // changes, so typing or moving the caret starts it over.
            EffectsKt.LaunchedEffect(
                annotatedString,
                selection,
                tmp3_rememberedValue as suspend CoroutineScope.() -> Unit,
                p1,
                0
            )
            // The non-short-circuit or runs every changed check. Each check consumes a slot, so
            // with || a true result would skip later checks and shift the slots read after it.
            val changed = p1.changedInstance(cursorAnimation) or p1.changedInstance(offsetMapping) or
                p1.changed(textFieldValue) or p1.changedInstance(cursorState)
            val changedAny = p1.changed(brush) or changed
            var tmp2_rememberedValue = p1.rememberedValue()
            // The draw lambda is rebuilt when any of its inputs changes, including the brush.
            if (changedAny || tmp2_rememberedValue === Composer.Empty) {
                tmp2_rememberedValue = CursorDrawLambda(
                    cursorAnimation,
                    offsetMapping,
                    textFieldValue,
                    cursorState,
                    brush,
                    3
                )
                p1.updateRememberedValue(tmp2_rememberedValue)
            }
            result = p0.drawWithContent(tmp2_rememberedValue as ContentDrawScope.() -> Unit)
            p1.endReplaceGroup()
        } else {
            // An empty group with its own key keeps this branch's slots apart from the drawing
            // branch when the condition flips.
            p1.startReplaceGroup(809534830)
            p1.endReplaceGroup()
            result = Modifier.Companion
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
        p1.endReplaceGroup()
        return result
    }
}
