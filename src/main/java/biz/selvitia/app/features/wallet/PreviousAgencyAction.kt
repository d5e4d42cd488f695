package biz.selvitia.app.features.wallet

/**
 * Callable action that forwards each invocation to the view model's previous().
 */
private class PreviousAgencyAction(
    private val viewModel: AgencyManagementViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.previous()
    }
}
