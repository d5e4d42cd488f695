/*
 * Packs many unrelated zero-argument callbacks into one class. Each instance stores a numeric kind
 * and two captured values, and invoke casts those values to the types that kind expects, then runs
 * one branch. The branches sync TextFieldValue state, handle IME actions, keyboard and focus, and
 * build a name-to-index map from descriptor annotations. Others launch coroutines guarded by a
 * state check, queue or forward ICE candidates, and compute selection and magnifier offsets.
 * Branches share no state. A kind whose captured values have the wrong types fails with
 * ClassCastException at the first cast.
 */
package unnamed

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.requireDensity
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import livekit.org.webrtc.DataChannel
import livekit.org.webrtc.IceCandidate
import kotlin.jvm.internal.Lambda
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

// Shared no-argument lambda: [kind] selects which body runs on the two captured values.
class ActionLambda4(
  @JvmField val kind: Int,
  @JvmField val first: Any?,
  @JvmField val second: Any?,
) : Lambda<Any?>(0), () -> Any? {

  /**
   * Always builds a kind-10 instance, so invoking it calls target.d(value).
   */
  constructor(target: yv3, value: wv3, flag: Boolean) : this(10, target, value)

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(): Any? {
    // Kinds 0 to 20 have their own branches; 21 or any other value falls to the else branch, which
    // computes a magnifier offset.
    when (kind) {
        0 -> {

            val state = this.first as uc

            val receiver = state.o

            // c maps second to a float, and a NaN result skips the b and h(null) calls; g(second)
            // runs in both cases.
            val data = state.d().c(this.second)

            if (!data.isNaN()) {

                xf1.b(receiver, data)

                state.h(null)

            }

            state.g(this.second)

            return Unit

        }
        1 -> {

            val textFieldValue = this.first as TextFieldValue
            val state = this.second as MutableState<TextFieldValue>

            // Only a change in selection or composition is written to the state; a value that
            // differs only in text is not copied here.
            if (textFieldValue.selection != state.value.selection || textFieldValue.composition != state.value.composition) {

                state.value = textFieldValue

            }

            return Unit

        }
        2 -> {

            val imeAction = this.second as ImeOptions

            (this.first as qx2).u.invoke(imeAction.imeAction)

            // Returns true whatever u does with the action.
            return true

        }
        3 -> {

            val platformTextInputServiceImpl = this.first as qx2

            // When b() is true the controller in c is shown if it exists; otherwise the
            // FocusRequester is asked for focus.
            if (platformTextInputServiceImpl.b()) {

                val softwareKeyboardController = platformTextInputServiceImpl.c

                softwareKeyboardController?.show()

            } else {

                (this.second as FocusRequester).requestFocus()

            }

            return true

        }
        4 -> {

            (this.first as kf1).e(this.second as wv3, false)

            return Unit

        }
        5 -> {

            val descriptor = this.first as SerialDescriptor

            val json = this.second as to2

            // Maps each suggested name to the index of the element that declares it, keeping
            // insertion order.
            val elementNames = LinkedHashMap<String, Int>()

            val configuration = json.a

            n10.L(json, descriptor)

            val elementsCount = descriptor.elementsCount

            for (i in 0 until elementsCount) {

                val annotations = descriptor.getElementAnnotations(i)

                val destination = ArrayList<Any?>()

                val iterator = annotations.iterator()

                while (iterator.hasNext()) {

                    var next = iterator.next()

                    if (next is rp2) {

                        destination.add(next)

                    }

                }

                // singleOrNull gives null when an element has zero or several rp2 annotations, so
                // such an element adds no names.
                val namesAnnotation: rp2? = destination.singleOrNull() as rp2?

                if (namesAnnotation != null) {

                    val names = namesAnnotation.names

                    if (names != null) {

                        val strArr = names

                        val length = strArr.size

                        for (j in 0 until length) {

                            val msg = strArr[j]

                            // The error wording depends only on whether descriptor.kind equals
                            // ig5.b.
                            val str: String = if (descriptor.kind == ig5.b) "enum value" else "property"

                            // Any name already taken, even by the same element, throws mp2 naming
                            // both elements. Example: if element 0 lists "id" and element 2 also
                            // lists "id", the check fails at i = 2.
                            if (elementNames.containsKey(msg)) {

                                throw mp2("The suggested name '$msg' for $str ${descriptor.f(i)} is already one of the names for $str ${descriptor.f(elementNames.getValue(msg))} in $descriptor")

                            }

                            elementNames.put(msg, Integer.valueOf(i))

                        }

                    }

                }

            }

            // An empty result returns emptyMap() instead of the LinkedHashMap that was built.
            return if (elementNames.isEmpty()) emptyMap<String, Int>() else elementNames

        }
        6 -> {

            val data = (this.first as State<ss2>).value

            val owner = this.second as tt2

            // vj0 combines the IntRange currently held in owner.b.f with the state value, and us2
            // wraps owner, value and that result.
            val intProgression = vj0(owner.b.f.value as IntRange, data)

            return us2(owner, data, intProgression)

        }
        7 -> {

            val data = (this.first as State<q64>).value

            val owner = this.second as j74

            // Same pattern as kind 6, reading the range through owner.c.f cast to fv2 and wrapping
            // the result in r64.
            val intProgression = vj0((owner.c.f as fv2).value as IntRange, data)

            return r64(owner, data, intProgression)

        }
        8 -> {

            val focusableNode = this.first as pk2

            val drawModifierNode = this.second as vc3

            // The results of these two calls are not used; the returned number depends only on f.
            drawModifierNode.requireDensity()

            drawModifierNode.e.intValue

            val intValue = drawModifierNode.f.intValue

            // Rounds a third of f to the nearest int. For example, f = 100 gives 33.33, which
            // rounds to 33, and f = 2 gives 0.67, which rounds to 1.
            return (0.33333334f * intValue).roundToInt()

        }
        9 -> {
            val sheetState = this.first as xi5

            // cr3 is launched only when d accepts PartiallyExpanded, and true is returned either
            // way.
            if (sheetState.b.d.invoke(yi5.PartiallyExpanded) as Boolean) {

                (this.second as CoroutineScope).launch(block = cr3(sheetState, null, 5) as suspend CoroutineScope.() -> Unit)

            }
            return true
        }
        10 -> {

            (this.first as yv3).d(this.second as wv3)

            return Unit

        }
        11 -> {

            val state = this.first as ll1

            val density = this.second as Density

            state.b.value = density

            return Unit

        }
        12 -> {

            val fl = (this.second as MutableFloatState).floatValue

            val sheetState5 = this.first as ll1

            // Turns a.f() into a fraction of the way from fl down to 0, clamped to 0..1. With fl =
            // 200, an f() of 200 gives 0, 100 gives 0.5 and 0 gives 1.
            return ((sheetState5.a.f() - fl) / (0.0f - fl)).coerceIn(0.0f, 1.0f)

        }
        13 -> {

            val sheetState = this.first as ll1

            // sx3 is launched only when d accepts Closed, and true is returned either way.
            if (sheetState.a.d.invoke(ml1.Closed) as Boolean) {

                (this.second as CoroutineScope).launch(block = sx3(sheetState, null, 1) as suspend CoroutineScope.() -> Unit)

            }

            return true

        }
        14 -> {

            val iceCandidate = this.second as IceCandidate

            val webRtcSessionManagerImpl = this.first as fb4

            val session = webRtcSessionManagerImpl.e

            // Candidates are queued until the connection can take them.
            if (session.j() == null || webRtcSessionManagerImpl.g) {

                // The candidate goes into queue f when session.j() is null or flag g is set, and
                // the add result is returned.
                return webRtcSessionManagerImpl.f.add(iceCandidate)

            }

            return session.addIceCandidate(iceCandidate)

        }
        15 -> {

            val candidate = this.first as IceCandidate?

            if (candidate != null) {

                val level = u93.VERBOSE

                // Logs only when VERBOSE compares at or above sr2.a; the candidate is passed to y
                // with the PUBLISHER role either way.
                if (level.compareTo(sr2.a) >= 0) {

                    rr2.n0(level, null, "onIceCandidate: $candidate")

                }

                (this.second as xl4).b.y(candidate, p53.PUBLISHER)

            }

            return Unit

        }
        16 -> {
            // A non-null first rect is returned unchanged. Otherwise attached coordinates give a
            // rect of their full size from the origin, and detached ones give null.
            val rect5 = this.first as Rect?

            if (rect5 != null) {
                return rect5
            }

            val layoutCoords21 = this.second as LayoutCoordinates

            return if (layoutCoords21.isAttached) layoutCoords21.size.toSize().toRect() else null
        }
        17 -> {

            val manager = this.first as gf5

            val packedValue = (this.second as MutableState<IntSize>).value

            val selection = manager.e()

            val offsetImpl: Offset

            if (selection == null) {

                offsetImpl = Offset.Unspecified

            } else {

                val handle = manager.c()

                // A null handle becomes -1 and gives Offset.Unspecified; otherwise the handle's
                // ordinal is mapped through the switch table.
                val index = if (handle == null) -1 else hf5.`$SwitchMap$unnamed$kb2`[handle.ordinal]

                offsetImpl = when (index) {

                    -1 -> Offset.Unspecified

                    // Cases 1 and 2 pass selection.a or selection.b, with the container size, to
                    // if5.b.
                    1 -> if5.b(manager, packedValue, selection.a)

                    2 -> if5.b(manager, packedValue, selection.b)

                    // Case 3 calls dd.v with a message and returns null without an offset.
                    3 -> {
                        dd.v("SelectionContainer does not support cursor")
                        return null
                    }

                    else -> {
                        o50.d()
                        return null
                    }

                }

            }

            return offsetImpl
        }
        18 -> {

            val target = this.first as on5

            val holder = this.second as fy1

            // Only a target different from holder.a makes the v call with a new yq4 and
            // invalidates c when c is present.
            if (target != holder.a) {

                holder.b.v(yq4(target, 10))

                holder.c?.invalidate()

            }

            return Unit

        }
        19 -> {

            val dataChannelObserverN19 = this.first as dt5

            val callback = dataChannelObserverN19.d

            // Returns Unit after passing the channel to callback d, or null when d is not set.
            if (callback != null) {

                callback.invoke(this.second as DataChannel)

                return Unit

            }

            return null

        }
        20 -> {

            val candidate = this.second as IceCandidate

            val level = u93.VERBOSE

            if (level.compareTo(sr2.a) >= 0) {

                rr2.n0(level, null, "onIceCandidate: $candidate")

            }

            (this.first as dt5).b.y(candidate, p53.SUBSCRIBER)

            return Unit

        }
        else -> {

            val selectionManager = this.first as l16

            val packedValue = (this.second as MutableState<IntSize>).value

            val offset = selectionManager.g()

            val result: Offset

            // Any missing piece yields Offset.Unspecified: a null g() offset, null or empty text,
            // a null handle, no layout or no string.
            if (offset != null) {

                val text: CharSequence? = selectionManager.d?.a?.a

                if (text != null && text.length != 0) {

                    val handle = selectionManager.p.value as kb2?

                    val index = if (handle == null) -1 else n16.`$SwitchMap$unnamed$kb2`[handle.ordinal]

                    if (index != -1) {

                        val originalOffset: Int

                        // Cases 1 and 2 anchor on selection.start and case 3 on selection.end; any
                        // other case calls o50.d and returns null.
                        if (index != 1 && index != 2) {

                            if (index != 3) {
                                o50.d()
                                return null
                            }

                            originalOffset = selectionManager.j().selection.end

                        } else {

                            originalOffset = selectionManager.j().selection.start

                        }

                        val layoutResult = selectionManager.d?.d()

                        if (layoutResult != null) {

                            val annotatedString = selectionManager.d?.a?.a

                            if (annotatedString != null) {

                                // Maps the offset into the transformed text and clamps it to
                                // 0..length so that getLineForOffset gets a valid index.
                                val transformedOffset = selectionManager.b.originalToTransformed(originalOffset)
                                    .coerceIn(0, annotatedString.length)

                                val x = layoutResult.d(offset).x

                                val textLayout = layoutResult.a

                                val line = textLayout.getLineForOffset(transformedOffset)

                                val lineLeft = textLayout.getLineLeft(line)

                                val lineRight = textLayout.getLineRight(line)

                                // min and max order the line bounds so coerceIn never gets an
                                // inverted range. For example, width 40, x 130 and right edge 100
                                // give a gap of 30, which is more than 20, so the offset is
                                // hidden.
                                val clampedX = x.coerceIn(min(lineLeft, lineRight), max(lineLeft, lineRight))

                                // Hide the magnifier once the drag moves too far past the line end.
                                if (packedValue != IntSize.Zero && abs(x - clampedX) > packedValue.width / 2) {

                                    result = Offset.Unspecified

                                } else {

                                    val lineTop = textLayout.getLineTop(line)

                                    // Y is the vertical middle of the line: top 20 and bottom 60
                                    // give 40.
                                    result = Offset(clampedX, (textLayout.getLineBottom(line) - lineTop) / 2.0f + lineTop)

                                }

                            } else {

                                result = Offset.Unspecified

                            }

                        } else {

                            result = Offset.Unspecified

                        }

                    } else {

                        result = Offset.Unspecified

                    }

                } else {

                    result = Offset.Unspecified

                }

            } else {

                result = Offset.Unspecified

            }

            return result

        }
    }
  }
}
