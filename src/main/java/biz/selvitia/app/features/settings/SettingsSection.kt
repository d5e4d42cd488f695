/*
 * Pairs each of seven settings sections with a title string resource, a subtitle string resource
 * and a Material icon, so one enum value carries everything needed to show that section. Entries
 * keep declaration order.
 */
package biz.selvitia.app.features.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.ui.graphics.vector.ImageVector

import biz.selvitia.app.R

/** A settings section with its title, subtitle and icon. */
internal enum class SettingsSection(
    val titleRes: Int,
    val subtitleRes: Int,
    val icon: ImageVector,
) {
    /**
     * Title and subtitle come from the account security strings rather than from resources named
     * after the entry.
     */
    ACCOUNT(
        R.string.account_security_title,
        R.string.account_security_subtitle,
        Icons.Default.ManageAccounts,
    ),
    /**
     * Privacy points at the privacy center title and subtitle strings.
     */
    PRIVACY(
        R.string.privacy_center_title,
        R.string.privacy_center_subtitle,
        Icons.Default.PrivacyTip,
    ),
    /**
     * The notification settings title is paired with a settings_section subtitle resource.
     */
    NOTIFICATIONS(
        R.string.notification_settings_title,
        R.string.settings_section_notifications_subtitle,
        Icons.Default.Notifications,
    ),
    PERMISSIONS(
        R.string.permissions_settings_title,
        R.string.permissions_settings_subtitle,
        Icons.Default.VerifiedUser,
    ),
    /**
     * Connection, appearance and system take their titles from tab strings, while their subtitles
     * come from settings_section resources.
     */
    CONNECTION(
        R.string.connection_tab,
        R.string.settings_section_connection_subtitle,
        Icons.Default.Dns,
    ),
    APPEARANCE(
        R.string.appearance_tab,
        R.string.settings_section_appearance_subtitle,
        Icons.Default.Palette,
    ),
    SYSTEM(
        R.string.system_tab,
        R.string.settings_section_system_subtitle,
        Icons.Default.Settings,
    ),
}
