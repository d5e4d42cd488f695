/*
 * Bundles the display resources, grouping and click action for one admin hub item, keyed by a
 * string id.
 */
package biz.selvitia.app.features.admin

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

internal data class AdminHubEntry(
    val id: String,
    val group: AdminGroup,
    @param:StringRes val title: Int,
    @param:StringRes val summary: Int,
    val icon: ImageVector,
    val open: () -> Unit,
)
