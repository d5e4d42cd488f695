package biz.selvitia.app.features.wallet

/**
 * Callable action that forwards each invocation to the view model's next().
 */
private class NextAgencyAction(
    private val viewModel: AgencyManagementViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.next()
    }
}
