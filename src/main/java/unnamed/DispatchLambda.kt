/*
 * Packs many unrelated one-argument callbacks into one class. Invoke switches on the kind fixed at
 * construction and casts its argument to the type that branch expects. The companion creates one
 * shared instance per kind, and callers use those instances. The branches cover Compose semantics
 * flags, a night-mode check, text deletion commands sized from an input session's selection,
 * unpacking values from lists, freeing native futures through UniffiLib, and reading Android view
 * parents and tags. A wrong argument type throws ClassCastException.
 */
package unnamed

import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.isContainer
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import androidx.compose.ui.text.input.TextFieldValue

import io.livekit.ffi.UniffiLib

import kotlin.jvm.internal.Lambda

class DispatchLambda(arity: Int, val kind: Int) : Lambda<Any?>(arity),
	(Any?) -> Any? {
	override fun invoke(p1: Any?): Any? = when (kind) {
		0 -> {
			(p1 as SemanticsPropertyReceiver).isContainer = true
			Unit
		}
		// Masking keeps only the night bits, so other uiMode flags never change the Boolean
		// result.
		1 -> (p1 as Resources).configuration.uiMode.and(
			Configuration.UI_MODE_NIGHT_MASK
		) == Configuration.UI_MODE_NIGHT_YES
		2 -> {
			(p1 as Number).toFloat()
			Unit
		}
		3 -> {
			(p1 as TextFieldInputSession).flush()
			Unit
		}
		4 -> {
			(p1 as TextFieldInputSession).finish()
			Unit
		}
		5 -> {
			val t = p1 as TextFieldInputSession
			// Deletes backward from the selection end to the previous boundary: with the end at 11
			// and a boundary at 6, it deletes 5 characters before the cursor.
			DeleteSurroundingTextCommand(
				t.selection.end - TextBoundaries.previousBoundary(t.value.text, t.selection.end), 0
			)
		}
		6 -> {
			val t = p1 as TextFieldInputSession
			// A boundary of -1 gives null and no command; otherwise, with the end at 3 and a
			// boundary at 8, it deletes 5 characters after the cursor.
			TextBoundaries.nextBoundary(t.value.text, t.selection.end).takeIf { it != -1 }
				?.let { DeleteSurroundingTextCommand(0, it - t.selection.end) }
		}
		7 -> {
			val t = p1 as TextFieldInputSession
			// A null offset gives a null result; otherwise the offset is subtracted from the
			// selection end to size the backward delete.
			t.selectionStartOffset()?.let {
				DeleteSurroundingTextCommand(t.selection.end - it.toInt(), 0)
			}
		}
		8 -> {
			val t = p1 as TextFieldInputSession
			t.selectionEndOffset()?.let {
				DeleteSurroundingTextCommand(0, it.toInt() - t.selection.end)
			}
		}
		9 -> {
			val t = p1 as TextFieldInputSession
			val m = t.offsetMapping
			// The selection start is mapped into transformed text because the layout uses those
			// offsets, and the line start is mapped back before measuring the delete; without a
			// layout the result is null.
			t.layoutResult?.let { l ->
				val s = m.originalToTransformed(t.selection.min)
				m.transformedToOriginal(l.getLineStart(l.getLineForOffset(s)))
			}?.let { DeleteSurroundingTextCommand(t.selection.end - it.toInt(), 0) }
		}
		10 -> {
			val t = p1 as TextFieldInputSession
			t.lineEndOffset()?.let { DeleteSurroundingTextCommand(0, it.toInt() - t.selection.end) }
		}
		// Expects a two-element list: a Float position, then a Boolean where true selects the
		// vertical axis.
		11 -> p1.let { i ->
			val x = (i as List<*>)[0]
			FloatStateHolder(
				if (i[1] as Boolean) {
					LayoutAxis.Vertical
				} else {
					LayoutAxis.Horizontal
				}, x as Float
			)
		}
		12 -> {
			p1 as TextFieldValue
			Unit
		}
		// Widens the handle to Long and passes it to the native free call for that future.
		13 -> (p1 as Number).toLong().let { UniffiLib.a.ffi_livekit_ffi_rust_future_free_rust_buffer(it) }
		14 -> (p1 as Number).toLong().let { UniffiLib.a.ffi_livekit_ffi_rust_future_free_void(it) }
		// Only checks that the argument is Unit; anything else throws ClassCastException.
		15 -> p1 as Unit
		16 -> (p1 as Number).toLong().let { UniffiLib.a.ffi_livekit_ffi_rust_future_free_void(it) }
		17 -> p1 as Unit
		18 -> (p1 as Number).toLong().let { UniffiLib.a.ffi_livekit_ffi_rust_future_free_void(it) }
		19 -> p1 as Unit
		20 -> {
			p1 as SemanticsPropertyReceiver
			Unit
		}
		21 -> {
			p1 as SemanticsPropertyReceiver
			Unit
		}
		// Expects a list holding two Ints and then a Boolean.
		22 -> p1.let { l ->
			val x = (l as List<*>)[0] as Int
			val y = l[1] as Int
			FocusStateFlow(x, y, l[2] as Boolean)
		}
		23 -> {
			// Accepts any Offset and always answers true.
			p1 as Offset
			true
		}
		24 -> p1.let { v ->
			(v as View).let { it as? ViewGroup }?.let { ViewGroupHolder(it) }
		}
		// A parent that is not a View, as at the top of a hierarchy, gives null.
		25 -> p1.let { v -> val p = (v as View).parent; if (p is View) p else null }
		// A missing tag, or a tag of another type, gives null through the safe cast.
		26 -> p1.let { v -> (v as View).getTag(2131362280) as? ComposeViewTag }
		27 -> p1.let { v -> val p = (v as View).parent; if (p is View) p else null }
		28 -> p1.let { v -> (v as View).getTag(2131362282) as? SavedStateOwner }
		else -> p1.let { v -> val p = (v as View).parent; if (p is View) p else null }
	}

	/**
	 * One shared instance per kind, each with arity 1; kind 29 has no branch of its own and falls
	 * to else.
	 */
	companion object {
		val containerSetter: DispatchLambda = DispatchLambda(
			1, 0
		)
		val nightModeCheck: DispatchLambda = DispatchLambda(
			1, 1
		)
		val floatConsumer: DispatchLambda = DispatchLambda(
			1, 2
		)
		val flushAction: DispatchLambda = DispatchLambda(
			1, 3
		)
		val finishAction: DispatchLambda = DispatchLambda(
			1, 4
		)
		val deleteBeforeCursor: DispatchLambda = DispatchLambda(
			1, 5
		)
		val deleteToLineEnd: DispatchLambda = DispatchLambda(
			1, 6
		)
		val deleteSelectionStart: DispatchLambda = DispatchLambda(
			1, 7
		)
		val deleteSelectionEnd: DispatchLambda = DispatchLambda(
			1, 8
		)
		val deleteToLineStart: DispatchLambda = DispatchLambda(
			1, 9
		)
		val deleteLineEnd: DispatchLambda = DispatchLambda(
			1, 10
		)
		val orientationMapper: DispatchLambda = DispatchLambda(
			1, 11
		)
		val textFieldValueConsumer: DispatchLambda = DispatchLambda(
			1, 12
		)
		val freeBufferCallback: DispatchLambda = DispatchLambda(
			1, 13
		)
		val freeVoidCallback: DispatchLambda = DispatchLambda(
			1, 14
		)
		val unitCheck1: DispatchLambda = DispatchLambda(
			1, 15
		)
		val freeVoidCallback2: DispatchLambda = DispatchLambda(
			1, 16
		)
		val unitCheck2: DispatchLambda = DispatchLambda(
			1, 17
		)
		val freeVoidCallback3: DispatchLambda = DispatchLambda(
			1, 18
		)
		val unitCheck3: DispatchLambda = DispatchLambda(
			1, 19
		)
		val receiverNoop1: DispatchLambda = DispatchLambda(
			1, 20
		)
		val receiverNoop2: DispatchLambda = DispatchLambda(
			1, 21
		)
		val listToRangeMapper: DispatchLambda = DispatchLambda(
			1, 22
		)
		val offsetToTrue: DispatchLambda = DispatchLambda(
			1, 23
		)
		val viewGroupMapper: DispatchLambda = DispatchLambda(
			1, 24
		)
		val viewParentFinder: DispatchLambda = DispatchLambda(
			1, 25
		)
		val viewTagHolderFinder: DispatchLambda = DispatchLambda(
			1, 26
		)
		val viewParentFinder2: DispatchLambda = DispatchLambda(
			1, 27
		)
		val viewTagLinkFinder: DispatchLambda = DispatchLambda(
			1, 28
		)
		val viewParentFinderDefault: DispatchLambda = DispatchLambda(
			1, 29
		)
	}
}
