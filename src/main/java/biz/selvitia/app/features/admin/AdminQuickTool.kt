/*
 * Holds one admin shortcut: an icon, title and hint string resource IDs, and node keywords.
 */
package biz.selvitia.app.features.admin

import androidx.compose.ui.graphics.vector.ImageVector

internal data class AdminQuickTool(
    val icon: ImageVector,
    val titleRes: Int,
    val hintRes: Int,
    val nodeKeywords: List<String>
)
