/*
 * Provides building blocks for a grid of services: a bold section heading, a tile button that
 * shows an icon, title and summary from a ServiceTileModel, and an empty placeholder composable.
 * ServiceGridTile maps the model's tone to a container and content colour pair from the theme.
 * That pair tints only the icon badge; the tile body uses surfaceContainerLowest and onSurface for
 * every tone. Clicks go straight to model.onClick.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.material3.MaterialTheme
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults

/**
 * Emits nothing, so calling it adds no layout space.
 */
@Composable
fun serviceGridEmptyContent() {
}

/**
 * title is a string resource id. The padding of 6 dp above and 2 dp below places the heading
 * nearer to the content that follows it than to what comes before.
 */
@Composable
fun ServicesSectionTitle(@StringRes title: Int) {
    val typography = MaterialTheme.typography
    Text(
        modifier = Modifier.padding(top = 6.dp, bottom = 2.dp),
        text = stringResource(title),
        style = typography.titleMedium,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun ServiceGridTile(
    model: ServiceTileModel,
    modifier: Modifier = Modifier,
) {
    val colorScheme = MaterialTheme.colorScheme
    // The when is used as an expression and has no else branch, so adding a tone to
    // ServiceTileTone stops this from compiling until the new tone gets its own colour pair.
    val (container, content) = when (model.tone) {
        ServiceTileTone.PRIMARY -> colorScheme.primaryContainer to colorScheme.onPrimaryContainer
        ServiceTileTone.SECONDARY -> colorScheme.secondaryContainer to colorScheme.onSecondaryContainer
        ServiceTileTone.TERTIARY -> colorScheme.tertiaryContainer to colorScheme.onTertiaryContainer
    }
    // heightIn sets only a 174 dp minimum, so tiles with longer text can grow taller. The caller's
    // modifier is applied before that minimum.
    Button(
        onClick = model.onClick,
        modifier = modifier.heightIn(min = 174.dp),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(colorScheme.surfaceContainerLowest, colorScheme.onSurface),
    ) {
        // The column fills the button's content area, and spacedBy puts 10 dp between the icon
        // badge, the title and the summary.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // clip rounds the corners of the 44 dp badge to 14 dp, the Surface inside fills it
            // with the tone colour, and the 25 dp icon is centred on top.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // Tinted background behind the icon
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = container,
                ) { }
                Icon(
                    painter = painterResource(model.icon),
                    contentDescription = null,
                    modifier = Modifier.size(25.dp),
                    tint = content,
                )
            }
            // The title stops at two lines and the summary at four, each ending in an ellipsis,
            // which limits how far a tile can grow past its minimum height.
            Text(
                text = stringResource(model.title),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = stringResource(model.summary),
                style = MaterialTheme.typography.bodySmall,
                color = colorScheme.onSurfaceVariant,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
