/*
 * Logs out by first waiting for the closing job to complete, then clearing stored credentials,
 * turning off auto-login and navigating to login.
 */
package biz.selvitia.app

import kotlinx.coroutines.Job
import androidx.navigation.NavController

suspend fun MainActivity.logoutAndNavigateToLogin(
    closing: Job,
    navController: NavController,
) {
    closing.join()
    settingsRepository.clearLoginCredentials()
    settingsRepository.setAutoLogin(false)
    navController.navigate("login") {
        // Pops inclusively so login starts a fresh back stack.
        popUpTo(0) {
            inclusive = true
        }
    }
}
