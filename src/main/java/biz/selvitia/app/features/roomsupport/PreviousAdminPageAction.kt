/*
 * Click handler that forwards to the view model's previousAdminPage, keeping no state.
 */
package biz.selvitia.app.features.roomsupport

internal class PreviousAdminPageAction(
    private val receiver: RoomSupportViewModel,
) : () -> Unit {
    override fun invoke() = receiver.previousAdminPage()
}
