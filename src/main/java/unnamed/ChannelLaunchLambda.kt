/*
 * Works as a zero-argument function whose mode decides what invoke does, and it casts its six
 * untyped fields to the types that mode needs, so a field of the wrong type throws
 * ClassCastException. In the stream modes a coroutine launched on the client's scope fills an
 * unbounded byte-array channel through ChannelSendCoroutine and a ReaderNextLambda. The callback
 * then receives an adapter over that channel plus a StateHolder of the payload, and invoke returns
 * Unit.
 */
package unnamed

import java.io.Serializable
import java.util.Locale
import kotlin.ranges.IntRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/** Deferred action: modes 0 and 1 open a stream channel and hand it to [block]; any other mode builds a picker state. */
class ChannelLaunchLambda(
    val block: Any?,
    val source: Any?,
    val scope: Any?,
    val handle: Any?,
    val payload: Serializable,
    val mode: Int,
) : Function0<Any>, kotlin.jvm.internal.Lambda<Any>(0) {

    override fun invoke(): Any = when (mode) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val fn = block as (ChannelEventStream, StateHolder<String>) -> Unit
            val info = source as ByteStreamInfo
            val ds = scope as DataStreamClient
            val h = handle as io.livekit.ffi.c

            // With unlimited capacity, sends from the producer coroutine never suspend, so a slow
            // reader does not hold it back.
            val channel = Channel<ByteArray>(Channel.UNLIMITED)
            ds.scope.launch(
                block = ChannelSendCoroutine(ds, channel, h, ReaderNextLambda(1, h))
                    as suspend CoroutineScope.() -> Unit
            )
            val adapter = ChannelEventStream(info, channel)

            fn(adapter, StateHolder(payload as String))
        }

        1 -> {
            @Suppress("UNCHECKED_CAST")
            val fn = block as (ChannelFlowAdapter, StateHolder<String>) -> Unit
            val info = source as TextStreamInfo
            val ds = scope as DataStreamClient
            val handle = handle as io.livekit.ffi.u0

            val channel = Channel<ByteArray>(Channel.UNLIMITED)
            ds.scope.launch(
                block = ChannelSendCoroutine(ds, channel, handle, ReaderNextLambda(2, handle))
                    as suspend CoroutineScope.() -> Unit
            )
            val adapter = ChannelFlowAdapter(info, channel)

            fn(adapter, StateHolder(payload as String))
        }

        else -> {
            val first = block as Long?
            val second = source as Long?
            val range = scope as IntRange
            val selection = handle as DateSelectionPolicy
            val locale = payload as Locale
            // The fourth argument is always 0 here.
            CalendarPickerState(first, second, range, 0, selection, locale)
        }
    }
}
