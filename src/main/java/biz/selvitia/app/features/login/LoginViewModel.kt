/*
 * Holds the login screen's input state and runs sign-in, account registration, disconnect and
 * account switching through XmppManager. Host and port are read from AppSettingsRepository when
 * each action runs. Each action launches a coroutine in viewModelScope and keeps its Job, so later
 * actions can cancel or wait on earlier ones. The submittingLogin, closingSession and
 * isRegistering flags and the manager's connection state stop requests from overlapping. Saved
 * credentials are loaded once at start unless the user has already typed, and failures go to the
 * manager's shared global error.
 */
package biz.selvitia.app.features.login

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.util.platformAccountJid
import biz.selvitia.app.util.platformNameInput
import biz.selvitia.app.util.XmppErrorTranslator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LoginViewModel(
    private val xmppManager: XmppManager,
    private val settingsRepository: AppSettingsRepository,
    private val context: Context
) : ViewModel() {

    var jid by mutableStateOf("")
    var password by mutableStateOf("")
    var secureConnection by mutableStateOf(true)
    /**
     * True only while the login coroutine runs; together with closingSession it makes up
     * isLoggingIn().
     */
    private var submittingLogin by mutableStateOf(false)
    private var closingSession by mutableStateOf(false)
    var isRegistering by mutableStateOf(false)
    var registrationSuccess by mutableStateOf(false)
    /**
     * Set only by validateInput and cleared by the matching change handler, so an error stays
     * visible until the next edit of that field.
     */
    var usernameError by mutableStateOf<AuthInputValidator.Issue?>(null)
        private set
    var passwordError by mutableStateOf<AuthInputValidator.Issue?>(null)
        private set

    private var loginJob: Job? = null

    // ربط مباشر بإعدادات التطبيق
    val appSettings = settingsRepository.settingsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), AppSettings())

    val connectionState = xmppManager.connectionState
    val globalError = xmppManager.globalError

    /**
     * Stops the one-time load in init from overwriting text typed before the settings flow emits;
     * switchAccount also sets it so cleared fields are not refilled.
     */
    private var inputEdited = false
    private var registrationJob: Job? = null
    /**
     * Shared by disconnect and switchAccount; while it is active, login, register, disconnect and
     * switchAccount all return early.
     */
    private var accountSwitchJob: Job? = null

    init {
        viewModelScope.launch {
            val savedSettings = settingsRepository.settingsFlow.first()
            secureConnection = true
            if (!inputEdited) {
                // Keeps only the local part, e.g. "alice@host" becomes "alice"; the host is added
                // back from settings by platformAccountJid at login.
                jid = savedSettings.lastUsername.substringBefore('@')
                password = savedSettings.lastPassword
            }
        }
    }

    fun onJidChanged(value: String) {
        inputEdited = true
        jid = platformNameInput(value)
        usernameError = null
    }

    fun onPasswordChanged(value: String) {
        inputEdited = true
        password = value
        passwordError = null
    }

    // الاتصال الآمن مفروض دائماً بغض النظر عن القيمة المطلوبة
    fun onSecureConnectionChanged(enabled: Boolean) {
        secureConnection = true
    }

    fun clearRegistrationError() {
        xmppManager.clearGlobalError()
    }

    fun disconnect() {
        if (accountSwitchJob?.isActive == true) return
        registrationJob?.cancel()
        loginJob?.cancel()
        // Marks the screen busy before the disconnect Job starts; the finally below clears it even
        // if the wait is cancelled.
        closingSession = true
        val disconnectJob = xmppManager.disconnect()
        accountSwitchJob = viewModelScope.launch {
            try {
                disconnectJob.join()
            } finally {
                closingSession = false
            }
        }
    }

    fun isLoggingIn(): Boolean = submittingLogin || closingSession

    private fun validateInput(forRegistration: Boolean = false): Boolean {
        usernameError = AuthInputValidator.validateUsername(jid)
        passwordError = AuthInputValidator.validatePassword(password, forRegistration)
        return usernameError == null && passwordError == null
    }

    fun login() {
        if (accountSwitchJob?.isActive == true || isRegistering || isLoggingIn() || connectionState.value.authRequestInProgress()) return
        if (!validateInput()) return

        // Username and password are captured before launching, so edits made during the request do
        // not change what is sent.
        val username = jid.trim()
        val loginPassword = password
        xmppManager.clearGlobalError()
        submittingLogin = true

        // UNDISPATCHED runs the body on the calling thread right away, up to its first suspension,
        // instead of waiting for dispatch.
        loginJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                val currentSettings = settingsRepository.settingsFlow.first()
                // A null account makes requireNotNull throw IllegalArgumentException, which the
                // generic catch turns into a translated global error.
                val account = requireNotNull(platformAccountJid(username, currentSettings.host))
                xmppManager.connect(
                    account,
                    loginPassword,
                    currentSettings.host,
                    currentSettings.port,
                    true
                )
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by disconnect or switchAccount ends quietly
                // instead of being shown as an error.
                throw e
            } catch (e: Exception) {
                xmppManager.setGlobalError(XmppErrorTranslator.translate(context, e))
            } finally {
                submittingLogin = false
            }
        }
    }

    fun register(acceptedPolicies: Boolean) {
        // Once registrationSuccess is true, further calls are ignored for the life of this
        // ViewModel.
        if (accountSwitchJob?.isActive == true || !acceptedPolicies || registrationSuccess || isRegistering || isLoggingIn() || connectionState.value.authRequestInProgress()) return
        if (!validateInput(forRegistration = true)) return

        val username = jid.trim()
        val registrationPassword = password

        isRegistering = true
        xmppManager.clearGlobalError()

        registrationJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                val currentSettings = settingsRepository.settingsFlow.first()
                val account = requireNotNull(platformAccountJid(username, currentSettings.host))
                // Any existing session is closed and awaited before the registration request.
                xmppManager.disconnect().join()
                val success = xmppManager.registerAccount(
                    account,
                    registrationPassword,
                    currentSettings
                )
                if (success) {
                    // Set before connecting, so it stays true even if the following connect fails.
                    registrationSuccess = true
                    xmppManager.connect(
                        account,
                        registrationPassword,
                        currentSettings.host,
                        currentSettings.port,
                        true
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Prefers the exception's own message and falls back to the translator only when
                // that message is null or blank.
                xmppManager.setGlobalError(e.message?.takeIf { it.isNotBlank() } ?: XmppErrorTranslator.translate(context, e))
            } finally {
                isRegistering = false
            }
        }
    }

    fun switchAccount() {
        if (accountSwitchJob?.isActive == true) return
        inputEdited = true
        registrationJob?.cancel()
        loginJob?.cancel()
        closingSession = true

        accountSwitchJob = viewModelScope.launch {
            try {
                // Waits for the cancelled registration to unwind, which resets isRegistering in
                // its finally; the cancelled loginJob is not awaited.
                registrationJob?.join()
                xmppManager.disconnect().join()
                settingsRepository.clearLoginCredentials()
                settingsRepository.setAutoLogin(false)
                // Fields are cleared only after stored credentials are removed; if an earlier step
                // throws, they keep their values while closingSession still resets.
                jid = ""
                password = ""
            } finally {
                closingSession = false
            }
        }
    }

    /**
     * تبديل لغة الواجهة بين العربية والإنجليزية
     */
    fun toggleLanguage() {
        // Any value other than "ar" switches to "ar".
        val next = if (appSettings.value.uiLanguage == "ar") "en" else "ar"
        viewModelScope.launch { settingsRepository.updateLanguage(next) }
    }

}
