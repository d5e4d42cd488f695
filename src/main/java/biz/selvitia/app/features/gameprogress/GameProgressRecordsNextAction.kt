/*
 * Wraps the view model's next call as a reusable no-argument callback.
 */
package biz.selvitia.app.features.gameprogress

class GameProgressRecordsNextAction(
    private val viewModel: GameProgressRecordsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.next()
    }
}
