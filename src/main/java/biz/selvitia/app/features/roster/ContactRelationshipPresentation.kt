/*
 * Bundles a relationship's label resource, icon, color and optional subtitle for display.
 */
package biz.selvitia.app.features.roster

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class ContactRelationshipPresentation(
    val labelRes: Int,
    val icon: ImageVector,
    val color: Color,
    val subtitle: String? = null,
)
