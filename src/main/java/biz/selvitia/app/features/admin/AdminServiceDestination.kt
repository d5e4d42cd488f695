/*
 * Carries the string-resource title and summary, icon and click action for one admin service
 * destination.
 */
package biz.selvitia.app.features.admin

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

internal data class AdminServiceDestination(
    @param:StringRes val title: Int,
    @param:StringRes val summary: Int,
    val icon: ImageVector,
    val onClick: () -> Unit,
)
