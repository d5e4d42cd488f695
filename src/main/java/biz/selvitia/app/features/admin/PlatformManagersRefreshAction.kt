/*
 * Wraps the view model's refresh call as a no-argument callback.
 */
package biz.selvitia.app.features.admin

private class PlatformManagersRefreshAction(private val viewModel: PlatformManagersViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
