/*
 * Draws a pill-shaped segmented tab bar: a rounded track, a highlight that slides behind the
 * selected tab, and a row of equal-width tabs that report taps through onSelect. Two layers are
 * stacked in one Box. The indicator places itself at selectedIndex times an equal share of the
 * width, while the Row gives each tab weight 1, so both split the width the same way and the pill
 * lines up with its tab. The caller owns the selection: a tap only calls onSelect with the index,
 * and the bar changes when selectedIndex comes back changed. Only the selected tab shows its
 * label; the others show just their icon.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

@Composable
fun UnifiedTabRow(
    selectedIndex: Int,
    tabs: List<UnifiedTabData>,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The gradient pill uses primary, while the track is a translucent surfaceVariant so the pill
    // stands out against it.
    val activeColor = MaterialTheme.colorScheme.primary
    val containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)

    // The inner 3dp padding insets both layers, so a rim of track stays visible around the pill.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 6.dp)
            .height(42.dp)
            .background(containerColor, CircleShape)
            .padding(3.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Sliding pill behind the selected tab
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // This equal split matches the Row's weight(1f) tabs; for example, 300dp across 3 tabs
            // gives 100dp each.
            val tabWidth = maxWidth / tabs.size
            // The pill animates over 350ms to the new slot; selecting index 2 in that example
            // moves it to 200dp.
            val indicatorOffset by animateDpAsState(selectedIndex * tabWidth, tween(350), label = "pillMove")

            Box(
                Modifier.offset(x = indicatorOffset)
                    .width(tabWidth).fillMaxHeight()
                    .shadow(3.dp, CircleShape)
                    .background(Brush.verticalGradient(listOf(activeColor, activeColor.copy(alpha = 0.8f))), CircleShape)
            )
        }
        // The Row is drawn after the indicator, so icons and labels sit on top of the pill.
        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
            tabs.forEachIndexed { index, tab ->
                val selected = selectedIndex == index
                // The tint is white on the pill and a dimmed onSurfaceVariant elsewhere, and it
                // fades between the two instead of switching at once.
                val tint by animateColorAsState(
                    targetValue = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                    label = "textColor"
                )
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .clickable { onSelect(index) },
                    contentAlignment = Alignment.Center
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A tab with no icon shows nothing while it is unselected.
                        tab.icon?.let { 
                            Icon(it, null, Modifier.size(17.dp), tint = tint) 
                        }
                        if (selected) {
                            Spacer(Modifier.width(6.dp))
                            Text(
                                tab.label, color = tint, fontSize = 11.5.sp,
                                fontWeight = FontWeight.Black, maxLines = 1,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
            }
        }
    }
}
