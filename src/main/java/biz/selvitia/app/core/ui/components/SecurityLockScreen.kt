/*
 * Two public overloads turn either an app status or a hard security block into a string resource
 * id and an optional update URL, and both pass these to one shared private layout. The layout
 * resolves its title, message and contact text through deviceLocalizedString, which reads the
 * system locale rather than the app's configuration, so the text is Arabic when the device
 * language is Arabic and English otherwise. Update actions appear only when the chosen message is
 * the update-required string, so that resource id also switches that section on.
 */
package biz.selvitia.app.core.ui.components

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.security.SecurityBlockReason
import biz.selvitia.app.core.security.SecurityDecision
import biz.selvitia.app.core.util.AppVersionManager
import java.util.Locale

/**
 * Security lockdown screen for an [AppVersionManager.AppStatus]. Renders text in the
 * **device system** language (Arabic, otherwise English).
 */
@Composable
fun SecurityLockScreen(status: AppVersionManager.AppStatus) {
    // Error shares the disabled message with SecurityLock, and any other status, such as
    // RecommendedUpdate, gets the generic access-denied text.
    val messageResId = when (status) {
        is AppVersionManager.AppStatus.MustUpdate -> R.string.security_update_required
        is AppVersionManager.AppStatus.Maintenance -> R.string.security_block_maintenance
        is AppVersionManager.AppStatus.SecurityLock -> R.string.security_app_disabled
        is AppVersionManager.AppStatus.Error -> R.string.security_app_disabled
        else -> R.string.access_denied
    }
    // The URL comes from MustUpdate first, then from RecommendedUpdate, and is null for every
    // other status.
    val updateUrl = (status as? AppVersionManager.AppStatus.MustUpdate)?.url
        ?: (status as? AppVersionManager.AppStatus.RecommendedUpdate)?.url
    SecurityLockContent(messageResId, updateUrl)
}

/**
 * Security lockdown screen for a hard block raised by the security checks.
 */
@Composable
fun SecurityLockScreen(block: SecurityDecision.HardBlock) {
    // This when has no else branch, so adding a SecurityBlockReason constant requires a new branch
    // here before the code compiles.
    val messageResId = when (block.reason) {
        SecurityBlockReason.PACKAGE_MISMATCH -> R.string.security_block_package
        SecurityBlockReason.DEBUGGABLE_RELEASE -> R.string.security_block_debuggable
        SecurityBlockReason.SIGNATURE_MISMATCH -> R.string.security_block_signature
        SecurityBlockReason.EXPIRED_YEAR -> R.string.security_block_year
        // Sharing the update-required string is what makes the layout show update actions for this
        // block.
        SecurityBlockReason.VERSION_TOO_OLD -> R.string.security_update_required
        SecurityBlockReason.DOMAIN_MISMATCH -> R.string.security_block_domain
        SecurityBlockReason.TAMPERING_DETECTED -> R.string.security_tampering_detected
        SecurityBlockReason.REMOTE_MAINTENANCE -> R.string.security_block_maintenance
        SecurityBlockReason.REMOTE_SECURITY_ERROR -> R.string.security_app_disabled
    }
    SecurityLockContent(messageResId, block.updateUrl)
}

@Composable
private fun SecurityLockContent(messageResId: Int, updateUrl: String?) {
    val context = LocalContext.current
    val title = deviceLocalizedString(context, R.string.security_system_title)
    val message = deviceLocalizedString(context, messageResId)
    // The literal is passed as the format argument of the contact string.
    val contact = deviceLocalizedString(context, R.string.security_developer_contact, "support@developer.example")

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.errorContainer,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier.size(80.dp),
                tint = MaterialTheme.colorScheme.error,
            )
            Spacer(Modifier.height(24.dp))
            Text(
                text = title,
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = message,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = contact,
                color = MaterialTheme.colorScheme.onErrorContainer,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(32.dp))
            // Only an outdated version offers update actions
            if (messageResId == R.string.security_update_required) {
                // updateUrl can be null here, for example for a block that carries no URL, and is
                // passed on unchanged.
                UpdateActions(updateUrl)
            }
        }
    }
}

/**
 * This reads the system-wide Resources rather than the context's, so an in-app locale override
 * does not change the result. On API 24 and above it takes the first entry of the locale list and
 * falls back to Locale.getDefault when that list is empty. Older versions read the single locale
 * field. The lowercase language code is returned, for example "ar" for an Arabic system locale.
 */
private fun deviceLanguage(): String {
    val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        val locales = Resources.getSystem().configuration.locales
        if (locales.isEmpty) Locale.getDefault() else locales[0] ?: Locale.getDefault()
    } else {
        Resources.getSystem().configuration.locale ?: Locale.getDefault()
    }
    return locale.language.lowercase()
}

/** Non-@Composable: resolve a string resource using the **device system** language, not the app locale. */
private fun deviceLocalizedString(context: Context, resId: Int, vararg args: Any): String {
    // Every language other than "ar" maps to "en", so a French device gets English text.
    val lang = if (deviceLanguage() == "ar") "ar" else "en"
    // Copying the current configuration keeps qualifiers such as density and orientation, and only
    // the locale is replaced.
    val config = Configuration(context.resources.configuration)
    config.setLocale(Locale.forLanguageTag(lang))
    // A new configuration context is built on each call, so the layout creates three, one per
    // string.
    return context.createConfigurationContext(config).getString(resId, *args)
}
