/*
 * Exposes the drawing room controller's toggleGuess wherever a `() -> Unit` is expected.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.roomactivity.DrawingRoomController

private class DrawingRoomToggleGuessAction(
    private val controller: DrawingRoomController
) : () -> Unit {
    override fun `invoke`() {
        controller.toggleGuess()
    }
}
