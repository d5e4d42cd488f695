/*
 * Draws an outlined text field's container as a composable lambda by calling
 * OutlinedFieldDefaults.INSTANCE.container with the enabled, focused, state, style and shape
 * values captured at construction. The variant picks between two branches that differ only in
 * trace key and label; both make the same container call. Each branch first tests whether
 * composition may skip, and otherwise brackets the call with trace events when tracing is active.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Shape

class OutlinedTextFieldContent(
    val enabled: Boolean,
    val focused: Boolean,
    val state: OutlinedFieldState,
    val source: OutlinedFieldStyle,
    val shape: Shape,
    val variant: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        when (variant) {
            0 -> {
                // Skipping requires both that the low two bits of intValue equal 2 and that the
                // composer reports skipping. For example, intValue 6 has low bits 2 and can skip,
                // while 7 has low bits 3 and always draws.
                if ((intValue and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Trace events are emitted only while tracing is active, and each start pairs
                    // with the end after the container call in the same branch.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            2108828640,
                            intValue,
                            -1,
                            "androidx.compose.material3.OutlinedTextField.<anonymous>.<anonymous>.<anonymous> (OutlinedTextField.kt:258)",
                        )
                    }
                    OutlinedFieldDefaults.INSTANCE.container(enabled, focused, state, null, source, shape, 0.0f, 0.0f, composer, 100663296, 200)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
            else -> {
                if ((intValue and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            255570733,
                            intValue,
                            -1,
                            "androidx.compose.material3.OutlinedTextField.<anonymous>.<anonymous>.<anonymous> (OutlinedTextField.kt:433)",
                        )
                    }
                    OutlinedFieldDefaults.INSTANCE.container(enabled, focused, state, null, source, shape, 0.0f, 0.0f, composer, 100663296, 200)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
