/*
 * A no-argument callback that calls previous on the view model each time it runs.
 */
package biz.selvitia.app.features.admin

private class RoomRestrictionHistoryPreviousAction(
    private val viewModel: RoomRestrictionsViewModel
) : () -> Unit {
    override fun invoke() = viewModel.previous()
}
