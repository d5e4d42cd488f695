/*
 * A no-argument callback that calls next on the view model each time it runs.
 */
package biz.selvitia.app.features.admin

private class RoomRestrictionHistoryNextAction(
    private val viewModel: RoomRestrictionsViewModel
) : () -> Unit {
    override fun invoke() = viewModel.next()
}
