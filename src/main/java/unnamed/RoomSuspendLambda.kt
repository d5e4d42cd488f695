/*
 * Suspend callable that runs us4.a on the controller and room when kind is 0, and us4.b for any
 * other kind.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class RoomSuspendLambda(
  @JvmField val controller: h25,
  @JvmField val room: io.livekit.android.room.a,
  @JvmField val kind: Int,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    when (kind) {
      0 -> us4.a(controller, room)

      else -> us4.b(controller, room)
    }
  }
}
