/*
 * Draws a 46dp rounded tile with a shadow and a gradient fill built from one tint, then a faint
 * white highlight and a white icon centred on top.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Icon

@Composable
fun DimensionalFeatureIcon(
    vector: ImageVector,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    // One shape is shared by the shadow and the fill so their rounded outlines match.
    val shape = RoundedCornerShape(14.dp)
    // With no start or end given, the linear gradient runs corner to corner. It goes from 75% to
    // full to 90% tint alpha.
    Box(
        modifier = modifier
            .size(46.dp)
            .shadow(3.dp, shape)
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        tint.copy(alpha = 0.75f),
                        tint,
                        tint.copy(alpha = 0.9f),
                    ),
                ),
                shape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The 38dp highlight leaves a 4dp margin inside the tile. It fades from 25% white at its
        // centre to transparent at its edge.
        Box(
            modifier = Modifier
                .size(38.dp)
                .background(
                    Brush.radialGradient(
                        colors = listOf(Color.White.copy(alpha = 0.25f), Color.Transparent),
                    ),
                    RoundedCornerShape(12.dp),
                ),
        )
        // The icon is drawn after the highlight, so it sits on top. A null description means
        // accessibility services treat it as decorative.
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(27.dp),
            tint = Color.White,
        )
    }
}
