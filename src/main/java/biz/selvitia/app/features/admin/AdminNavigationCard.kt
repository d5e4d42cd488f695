/*
 * Draws a full-width clickable card for one admin destination. It shows an icon inside a shaped,
 * tinted container, then a title stacked over a secondary-coloured summary, then a trailing
 * navigation arrow. The whole card is the click target and hands taps straight to onClick. Both
 * icons pass a null content description, so the two text labels are the card's only description.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import unnamed.CardKit
import unnamed.ColorSchemeLocals
import unnamed.IconKit
import unnamed.NavigateIcon
import unnamed.SurfaceKit
import unnamed.TextKit
import unnamed.ThemeValues

/**
 * title and summary are string resource IDs resolved with stringResource during composition, so an
 * ID that does not exist fails when the card is drawn.
 */
@Composable
internal fun AdminNavigationCard(
    title: Int,
    summary: Int,
    icon: ImageVector,
    onClick: () -> Unit
) {
    CardKit.ClickableCard(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 12 dp padding belongs to the icon inside this surface, so the container extends
            // 12 dp beyond the icon on every side.
            SurfaceKit.ShapedSurface(
                shape = ThemeValues.shapes().iconContainer,
                color = ThemeValues.colors().iconContainer
            ) {
                IconKit.VectorIcon(
                    modifier = Modifier.padding(12.dp),
                    imageVector = icon,
                    contentDescription = null,
                    tint = ColorSchemeLocals.localColorScheme.current.onIconContainer
                )
            }
            // weight(1f) gives the text column only the width the icon box and the arrow leave
            // free, so long text stays between them instead of pushing the arrow off the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                TextKit.Label(
                    text = stringResource(title),
                    style = ThemeValues.typography().title
                )
                TextKit.Label(
                    text = stringResource(summary),
                    style = ThemeValues.typography().caption,
                    color = ThemeValues.colors().secondaryText
                )
            }
            IconKit.VectorIcon(
                imageVector = NavigateIcon.get(),
                contentDescription = null
            )
        }
    }
}
