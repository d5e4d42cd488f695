package biz.selvitia.app

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import biz.selvitia.app.data.local.AppSettingsRepository
import kotlinx.coroutines.Job

/**
 * After the closing job finishes, forgets the saved login and returns to the
 * login screen with the whole back stack cleared.
 */
internal class LoginRedirect(
    private val closing: Job,
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    suspend fun run() {
        // Waits for the closing job, so credentials are cleared only after it finishes.
        closing.join()
        val settingsRepository: AppSettingsRepository = activity.settingsRepository
        settingsRepository.clearLoginCredentials()
        activity.settingsRepository.setAutoLogin(false)
        navController.navigate("login", ::applyLoginNavOptions)
    }

    private fun applyLoginNavOptions(builder: NavOptionsBuilder) {
        // Popping up to 0 inclusively empties the back stack, so Back cannot return to signed-in
        // screens.
        builder.popUpTo(0) { inclusive = true }
    }
}
