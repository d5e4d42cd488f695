/*
 * Single shared text-layout callback that ignores every result it receives.
 */
package unnamed

import androidx.compose.ui.text.TextLayoutResult

import kotlin.jvm.internal.Lambda

class TextLayoutNoop(arity: Int) : Lambda<Unit>(arity), (TextLayoutResult) -> Unit {
	override fun invoke(p1: TextLayoutResult) = Unit

	companion object {
		val noop: TextLayoutNoop = TextLayoutNoop(1)
	}
}
