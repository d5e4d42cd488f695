/*
 * Click handler that forwards to the view model's nextAdminPage, keeping no state.
 */
package biz.selvitia.app.features.roomsupport

internal class NextAdminPageAction(
    private val receiver: RoomSupportViewModel,
) : () -> Unit {
    override fun invoke() = receiver.nextAdminPage()
}
