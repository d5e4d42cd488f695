/*
 * Shows a horizontal strip of room flash posts inside a rounded card and reports which post the
 * user taps. RoomFlashShelf draws the card, shelfContent places a lazy row inside it, and
 * buildPostItems adds one item per post. Each item shows a bordered marker and a shortened author
 * name, and tapping it passes that post's id to onOpen.
 */
package biz.selvitia.app.features.flashes.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import biz.selvitia.app.core.util.xmpp.RoomFlashPost

@Composable
fun RoomFlashShelf(
    posts: List<RoomFlashPost>,
    onOpen: (String) -> Unit,
) {
    // An empty list returns before the Surface, so no padded card takes up space with nothing in
    // it.
    if (posts.isEmpty()) return
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 3.dp),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        shelfContent(posts, onOpen)
    }
}

@Composable
private fun shelfContent(
    posts: List<RoomFlashPost>,
    onOpen: (String) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        buildPostItems(posts, onOpen)
    }
}

private fun LazyListScope.buildPostItems(
    posts: List<RoomFlashPost>,
    onOpen: (String) -> Unit,
) {
    // Items are keyed by post id, so each item's state stays with its post when the list changes.
    // LazyRow requires these keys to be unique, so two posts with the same id fail at runtime.
    items(posts.size, key = { posts[it].id }) { idx ->
        val post = posts[idx]
        // The whole row, marker and name, is the click target, and it passes the post's id rather
        // than its index to onOpen.
        Row(
            modifier = Modifier
                .height(46.dp)
                .clickable { onOpen(post.id) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Surface(
                shape = RoundedCornerShape(13.dp),
                color = MaterialTheme.colorScheme.primaryContainer,
                border = BorderStroke(1.5.dp, MaterialTheme.colorScheme.primary),
                content = {},
            )
            // For an author "lobby@host" the label reads "lobby". With no '@', the whole author
            // string is shown, and anything past 76 dp is cut off with an ellipsis.
            Spacer(modifier = Modifier.width(6.dp))
            // Show only the local part of the author's address
            Text(
                text = post.author.substringBefore('@'),
                modifier = Modifier.widthIn(max = 76.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
