/*
 * Runs one of three guarded jobs through the Callable interface, chosen by kind, with the untyped
 * sender and layers fields reinterpreted for each kind. Each kind checks the shared Cancellable
 * and returns null once it is cancelled. Kind 0 applies subscribed qualities to a WebRTC sender's
 * encodings. Kind 1 runs a stored function while its owner is not disposed, and other kinds read
 * through two CancelableTask objects.
 */
package unnamed

import livekit.org.webrtc.RtpSender
import java.util.concurrent.Callable

class RtpLayerTask(
    val controller: Cancellable,
    val sender: Any,
    val layers: Any,
    val kind: Int
) : Callable<Any?> {
    /**
     * Kind 0 returns Unit and kind 1 returns the function's result. Other kinds return false when
     * the first task is closed, or otherwise the second task's current().get() value.
     */
    override fun call(): Any? {
        return when (this.kind) {
            0 -> {
                // The casts run before the cancellation check, so a wrong type throws even when
                // the task is cancelled.
                val qualities = layers as List<SubscribedQuality>
                val rtpSender = sender as RtpSender
                if (this.controller.isCancelled()) return null
                setPublishingLayers(rtpSender, qualities)
            }

            // The cancel flag and the owner's disposed flag are both read before the call. Either
            // one being set gives null without running the function.
            1 -> if (!this.controller.isCancelled() && !(sender as EOwner).disposed.get()) (layers as () -> Any?)() else null
            else -> {
                val v = sender as CancelableTask
                if (this.controller.isCancelled()) null else if (v.isClosed()) false else {
                    // The first task's current() is called only for its effect, and its result is
                    // discarded.
                    v.current()
                    (layers as CancelableTask).current().get()
                }
            }
        }
    }

    /**
     * Reads the sender's parameters, edits the active flags of its encodings in place, and writes
     * them back only if some flag changed. Any Exception is logged at WARN and swallowed, so
     * callers never see a failure.
     */
    private fun setPublishingLayers(sender: RtpSender, qualities: List<SubscribedQuality>) {
        try {
            // A sender without parameters or encodings is left untouched.
            val parameters = sender.parameters ?: run {
                return
            }
            val encodings = parameters.encodings ?: run {
                return
            }
            var paramsChanged = false
            // A scalability mode on the first encoding selects the SVC branch. Without one, the
            // encodings are treated as separate layers.
            val scalabilityMode = encodings.firstOrNull()?.scalabilityMode
            if (scalabilityMode == null) {
                // simulcast: each quality is matched to the encoding with its rid
                for (quality in qualities) {
                    // Ordinals 0, 1 and 2 map to rids q, h and f. Any other ordinal is skipped.
                    val rid = when (quality.getQuality().ordinal) {
                        0 -> "q"
                        1 -> "h"
                        2 -> "f"
                        else -> null
                    } ?: continue

                    val encoding = encodings.firstOrNull { it.rid == rid }
                        ?: encodings.takeIf { it.size == 1 && quality.getQuality() == SimulcastLayerQuality.LOW }
                            ?.first() // if there's only one encoding provided layer setting should be applied to that encoding.
                        ?: continue
                    // Writes and logs only on a real change, which keeps paramsChanged false when
                    // every encoding already matches.
                    if (encoding.active != quality.getEnabled()) {
                        encoding.active = quality.getEnabled()
                        val level = LogLevel.VERBOSE
                        // A message is emitted only when its level is at least LogConfig.minLevel.
                        // The same check guards every log call here.
                        if (level.compareTo(LogConfig.minLevel) >= 0) {
                            AbstractTaskAdapter.log(
                                level,
                                (null as Throwable?),
                                "setting layer ${quality.getQuality()} to ${quality.getEnabled()}"
                            )
                        }
                        paramsChanged = true
                    }
                }
            } else {

                val encoding = encodings.first()
                // SVC: a single encoding carries all layers, enabled by the highest enabled quality
                var maxQuality = SimulcastLayerQuality.OFF
                // For example, LOW enabled, MEDIUM disabled and HIGH enabled gives HIGH. Only OFF
                // versus not OFF matters below, and OFF remains when nothing is enabled.
                for (quality in qualities) {
                    if (quality.getEnabled() && (maxQuality == SimulcastLayerQuality.OFF || quality.getQuality().getNumber() > maxQuality.getNumber())) {
                        maxQuality = quality.getQuality()
                    }
                }

                if (maxQuality == SimulcastLayerQuality.OFF) {
                    if (encoding.active) {
                        val level2 = LogLevel.VERBOSE
                        if (level2.compareTo(LogConfig.minLevel) >= 0) {
                            AbstractTaskAdapter.log(
                                level2,
                                (null as Throwable?),
                                "setting svc track to disabled"
                            )
                        }
                        encoding.active = false
                        paramsChanged = true
                    }
                } else if (!encoding.active) {
                    val level3 = LogLevel.VERBOSE
                    if (level3.compareTo(LogConfig.minLevel) >= 0) {
                        AbstractTaskAdapter.log(
                            level3,
                            (null as Throwable?),
                            "setting svc track to enabled"
                        )
                    }
                    encoding.active = true
                    paramsChanged = true
                }
            }
            if (paramsChanged) {
                // setParameters receives the same object that was read and edited above.
                sender.setParameters(parameters)
            }
        } catch (e: Exception) {
            val level4 = LogLevel.WARN
            if (level4.compareTo(LogConfig.minLevel) >= 0) {
                AbstractTaskAdapter.log(level4, e, "Exception caught while setting publishing layers.")
            }
        }
    }
}
