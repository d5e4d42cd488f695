/*
 * Shows flashes as a full-screen horizontal pager, either for every author grouped together or for
 * a single author, with a dark empty state when nothing is left. FlashFeedScreen derives the
 * ordered list and owns the pager. Each FlashPage shows an upload state, decrypted media or text,
 * plus a per-author progress bar and, on the user's own flashes, viewer and delete controls.
 * ResolvedFlashMedia decrypts media off the main thread and reports readiness upward through
 * onMediaReady into readyMediaId. That readiness lets the screen mark the flash seen and start its
 * auto-advance. The timer and video playback both move on through advanceFrom, which checks that
 * the post is still the current page.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import biz.selvitia.app.R
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.core.util.media.GlobalVideoPlayback
import biz.selvitia.app.core.util.media.MediaImageRequest
import biz.selvitia.app.features.flashes.components.FlashInlineVideo
import biz.selvitia.app.features.flashes.components.FlashViewerReceiptRow
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashDeliveryState
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.util.toUsername
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlashFeedScreen(
    viewModel: FlashViewModel,
    authorJid: String?, // null or blank = all authors, else only this author's flashes
    onBack: () -> Unit,
    onCreate: () -> Unit,
) {
    val playback = GlobalVideoPlayback
    // Keyed on Unit, so close is called once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) { playback.close() }
    val allPosts by viewModel.posts.collectAsState()
    // With no author filter, posts are grouped by lower-cased author, authors are ordered by their
    // newest post first, and each author's posts run oldest first. For example, A at 10 and 30
    // with B at 20 gives A10, A30, B20. With a filter, only that author's posts are kept, matched
    // ignoring case, oldest first.
    val posts = remember(allPosts, authorJid) {
        if (authorJid.isNullOrBlank()) {
            allPosts.groupBy { it.authorJid.lowercase() }
                .values
                .sortedByDescending { author -> author.maxOf { it.createdAt } }
                .flatMap { author -> author.sortedBy { it.createdAt } }
        } else allPosts.filter { it.authorJid.equals(authorJid, ignoreCase = true) }.sortedBy { it.createdAt }
    }
    // The page count is a lambda, so the pager always reads the size of the list from the latest
    // composition.
    val pager = rememberPagerState(pageCount = { posts.size })
    val scope = rememberCoroutineScope()
    // The delayed timer and the page callbacks read the list through this, so they check against
    // the current list rather than the one captured when they were created.
    val latestPosts by rememberUpdatedState(posts)
    // Saved across recreation so the screen leaves only when a non-empty feed becomes empty, for
    // example after the last flash is deleted. Opening an already empty feed shows the empty state
    // instead of navigating back.
    var previouslyHadPosts by rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(posts.isNotEmpty()) {
        if (posts.isNotEmpty()) previouslyHadPosts = true
        else if (previouslyHadPosts) onBack()
    }

    // Keeps the pager in range when the list shrinks. For example, if the user is on page 4 of 5
    // and two posts disappear, lastIndex becomes 2 and the pager jumps to page 2.
    LaunchedEffect(posts.size) {
        if (posts.isNotEmpty() && pager.currentPage > posts.lastIndex) {
            pager.scrollToPage(posts.lastIndex)
        }
    }

    // Holds the id of the last media post that reported ready while it was the current page.
    // Comparing it with post.id below keeps a stale value from another page from counting.
    var readyMediaId by remember { mutableStateOf<String?>(null) }
    val activePost = posts.getOrNull(pager.currentPage)
    // Restarts whenever the active post, its delivery state or readiness changes, which also
    // cancels a running delay. Only published posts count. Text counts as seen at once, and image
    // or video only after its media reports ready. Non-video posts then auto-advance after 60
    // seconds, while videos advance through the onAdvance passed to FlashInlineVideo.
    LaunchedEffect(activePost?.id, activePost?.deliveryState, readyMediaId) {
        val post = activePost ?: return@LaunchedEffect
        if (FlashDeliveryState.fromWire(post.deliveryState) != FlashDeliveryState.PUBLISHED) return@LaunchedEffect
        val type = FlashContentType.fromWire(post.contentType)
        if (type != FlashContentType.TEXT && readyMediaId != post.id) return@LaunchedEffect

        viewModel.markSeen(post)
        if (type != FlashContentType.VIDEO) {
            delay(60_000)
            advanceFrom(pager, scope, onBack, latestPosts, post.id)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.flash_feed_title)) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(painterResource(R.drawable.arrow_back_24px), contentDescription = null) } },
                actions = { IconButton(onClick = onCreate) { Icon(painterResource(R.drawable.photo_camera_24px), contentDescription = stringResource(R.string.flash_create)) } },
                windowInsets = WindowInsets.statusBars,
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = Color(0xFF0B0B12),
    ) { padding ->
        if (posts.isEmpty()) {
            Column(
                Modifier.fillMaxSize().padding(padding).padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.flash_empty_title),
                    color = Color.White,
                    style = MaterialTheme.typography.headlineSmall,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.flash_empty_desc),
                    color = Color.White.copy(alpha = .72f),
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(20.dp))
                Button(onClick = onCreate) {
                    Text(stringResource(R.string.flash_create))
                }
            }
        } else {
            // Keys combine the lower-cased author and the post id, so a page keeps its remembered
            // state when the list is reordered.
            HorizontalPager(
                state = pager,
                modifier = Modifier.fillMaxSize().padding(padding),
                key = { index -> "${posts[index].authorJid.lowercase()}:${posts[index].id}" },
            ) { index ->
                val post = posts[index]
                // Progress is per author. index is this post's position among the same author's
                // posts, clamped to 0 if it is not found, and total is that author's count.
                val samePosts = posts.filter { it.authorJid.equals(post.authorJid, ignoreCase = true) }
                FlashPage(
                    post,
                    viewModel,
                    isActive = index == pager.currentPage,
                    index = samePosts.indexOfFirst { it.id == post.id }.coerceAtLeast(0),
                    total = samePosts.size,
                    onAdvance = { advanceFrom(pager, scope, onBack, latestPosts, post.id) },
                    onMediaReady = { if (index == pager.currentPage) readyMediaId = post.id },
                )
            }
        }
    }
}

@Composable
private fun FlashPage(
    post: FlashPost,
    model: FlashViewModel,
    isActive: Boolean,
    index: Int,
    total: Int,
    onAdvance: () -> Unit,
    onMediaReady: () -> Unit,
) {
    Box(
        Modifier.fillMaxSize()
            .padding(horizontal = 10.dp, vertical = 8.dp)
            .background(
                Brush.verticalGradient(listOf(Color(post.accentColor), Color(0xFF12111E))),
                RoundedCornerShape(30.dp),
            )
    ) {
        // Anything not yet published shows the upload or failure state. Published images and
        // videos go through decryption, and every other content type is drawn as centred text.
        val pending = FlashDeliveryState.fromWire(post.deliveryState)
        if (pending != FlashDeliveryState.PUBLISHED) {
            FlashPendingState(post, model)
        } else when (FlashContentType.fromWire(post.contentType)) {
            FlashContentType.IMAGE, FlashContentType.VIDEO -> ResolvedFlashMedia(post, isActive, onAdvance, onMediaReady)
            else -> Text(
                post.text.orEmpty(),
                modifier = Modifier.align(Alignment.Center).padding(28.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        Column(Modifier.align(Alignment.TopStart).fillMaxWidth().background(Color.Black.copy(alpha = .28f)).padding(14.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // At most 10 segments are drawn, and segment i is lit when i <= index. With index
                // 2 of 5, the first three are lit. Once index reaches 10 or more, all ten are lit.
                repeat(total.coerceAtMost(10)) { i ->
                    Box(
                        Modifier.weight(1f).height(3.dp).background(
                            if (i <= index) Color.White else Color.White.copy(alpha = .3f),
                            RoundedCornerShape(2.dp),
                        )
                    )
                }
            }
            Spacer(Modifier.height(9.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(post.authorJid.toUsername(), color = Color.White, fontWeight = FontWeight.Bold)
                    // The position is shown one-based, for example 3 of 5, and is combined with
                    // the time left until expiry.
                    Text(
                        stringResource(R.string.flash_meta, stringResource(R.string.flash_position, index + 1, total), remainingLabel(post)),
                        color = Color.White.copy(alpha = .76f),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                // Only the author sees the viewer list and delete. A delete shrinks the list,
                // which the screen handles by clamping the page or leaving when nothing remains.
                if (post.isMine) {
                    FlashViewersButton(post, model)
                    IconButton(onClick = { model.delete(post) }) {
                        Icon(painterResource(R.drawable.delete_24px), contentDescription = null, tint = Color.White)
                    }
                }
            }
        }
        // For media flashes, non-blank text is shown as a caption over the bottom. Text flashes
        // already show it in the centre.
        if (FlashContentType.fromWire(post.contentType) != FlashContentType.TEXT && !post.text.isNullOrBlank()) {
            Surface(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp),
                shape = RoundedCornerShape(18.dp),
                color = Color.Black.copy(alpha = .6f),
            ) {
                Text(
                    post.text.orEmpty(),
                    modifier = Modifier.padding(14.dp),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

@Composable
private fun FlashPendingState(post: FlashPost, model: FlashViewModel) {
    // Any non-published state other than FAILED counts as uploading and shows a spinner. FAILED
    // shows an offline icon and a retry button that calls model.retry.
    val failed = FlashDeliveryState.fromWire(post.deliveryState) == FlashDeliveryState.FAILED
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (!failed) CircularProgressIndicator(color = Color.White)
        else
            Icon(
                painter = painterResource(R.drawable.cloud_off_24px),
                contentDescription = null,
                modifier = Modifier.size(54.dp),
                tint = Color.White,
            )
        Spacer(Modifier.height(14.dp))
        Text(
            stringResource(
                if (failed) R.string.flash_upload_failed_saved else R.string.flash_uploading,
            ),
            color = Color.White,
            textAlign = TextAlign.Center,
        )
        if (failed) {
            Spacer(Modifier.height(12.dp))
            Button(onClick = { model.retry(post) }) {
                Text(stringResource(R.string.retry))
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FlashViewersButton(post: FlashPost, model: FlashViewModel) {
    // remember(post.id) keeps one receipts flow per post across recompositions. The count starts
    // at zero until the flow emits.
    val viewers by remember(post.id) { model.viewReceipts(post.id) }
        .collectAsState(emptyList<FlashViewReceipt>())
    val contacts by model.contacts.collectAsState()
    // Sheet visibility is saved per post, so it survives recreation but does not carry over to
    // another page.
    var open by rememberSaveable(post.id) { mutableStateOf(false) }
    TextButton(
        onClick = { open = true },
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
    ) {
        Icon(
            painter = painterResource(R.drawable.share_24px),
            contentDescription = stringResource(R.string.flash_viewers_open),
            modifier = Modifier.size(19.dp),
            tint = Color.White,
        )
        Spacer(Modifier.width(4.dp))
        // The badge shows the number of receipts, which is the size of the same list the sheet
        // displays.
        Text(viewers.size.toString(), color = Color.White)
    }
    if (open) ModalBottomSheet(
        onDismissRequest = { open = false },
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(20.dp, 8.dp)) {
            Text(
                stringResource(R.string.flash_viewers_title),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(12.dp))
            if (viewers.isEmpty()) {
                Text(
                    stringResource(R.string.flash_no_viewers),
                    modifier = Modifier.padding(vertical = 24.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 480.dp)) {
                    // Viewer names come from contacts matched ignoring case. The row gets null
                    // when the viewer is not a contact.
                    items(viewers, key = { it.viewerJid.lowercase() }) { receipt ->
                        FlashViewerRow(
                            receipt,
                            contacts.firstOrNull { contact ->
                                contact.jidString.equals(receipt.viewerJid, ignoreCase = true)
                            }?.name,
                        )
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
        }
    }
}

@Composable
private fun FlashViewerRow(receipt: FlashViewReceipt, contactName: String?) {
    FlashViewerReceiptRow(receipt.viewerJid, receipt.viewedAt, contactName)
}

@Composable
private fun ResolvedFlashMedia(
    post: FlashPost,
    isActive: Boolean,
    onAdvance: () -> Unit,
    onMediaReady: () -> Unit,
) {
    val context = LocalContext.current
    // Incrementing this restarts decryption below and resets imageLoaded, because both are keyed
    // on it.
    var retryKey by remember(post.id) { mutableIntStateOf(0) }
    // The value stays null while work is in progress, which shows the spinner. A post without a
    // media URL or key fails immediately without any I/O, and otherwise decryption runs on the IO
    // dispatcher. The work reruns when the URL, key or retryKey changes.
    val mediaResult by produceState<Result<File>?>(
        null,
        post.mediaUrl,
        post.mediaKey,
        retryKey,
    ) {
        value =
            if (post.mediaUrl == null || post.mediaKey == null) {
                Result.failure(IllegalStateException("missing encrypted media envelope"))
            } else {
                withContext(Dispatchers.IO) { decryptFlashMedia(context, post) }
            }
    }
    // This is null both while loading and after a failure, and only the branches below that need a
    // file use it.
    val file = mediaResult?.getOrNull()

    var imageLoaded by remember(post.id, retryKey) { mutableStateOf(false) }
    // Readiness is reported only when the image has loaded and the page is active. Because
    // isActive is a key, swiping back to an already loaded page reports ready again.
    LaunchedEffect(imageLoaded, isActive) {
        if (imageLoaded && isActive) onMediaReady()
    }

    when {
        mediaResult == null -> {
            Box(Modifier.fillMaxSize(), Alignment.Center) {
                CircularProgressIndicator(color = Color.White)
            }
        }

        // The retry button increments retryKey, which restarts produceState and clears
        // imageLoaded.
        mediaResult?.isFailure == true -> {
            Column(
                Modifier.fillMaxSize().padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.flash_media_load_failed),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(12.dp))
                Button(onClick = { retryKey++ }) {
                    Text(stringResource(R.string.retry))
                }
            }
        }

        // Images report ready only when AsyncImage calls onSuccess, so a failed image load never
        // marks the flash seen.
        FlashContentType.fromWire(post.contentType) == FlashContentType.IMAGE -> {
            val request = MediaImageRequest.build(context, file)
            AsyncImage(
                model = request,
                contentDescription = stringResource(R.string.flash_media_preview),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                onSuccess = { imageLoaded = true },
            )
        }

        else -> {
            // Reaching this branch means the result succeeded, so file is non-null. Videos receive
            // onAdvance and onMediaReady and report their own readiness and end of playback.
            FlashInlineVideo(
                file!!,
                Modifier.fillMaxSize(),
                isActive,
                onAdvance,
                onMediaReady,
            )
        }
    }
}

/**
 * Advances only if the post is still in the latest list and is the current page. This ignores
 * timers or video endings from pages the user has already left.
 */
private fun advanceFrom(
    pager: androidx.compose.foundation.pager.PagerState,
    scope: kotlinx.coroutines.CoroutineScope,
    onBack: () -> Unit,
    posts: List<FlashPost>,
    postId: String,
) {
    val currentIndex = posts.indexOfFirst { it.id == postId }
    if (currentIndex < 0 || pager.currentPage != currentIndex) return
    // Before the last post, the pager animates to the next page, and on the last post the screen
    // closes. For example, with 3 posts and currentIndex 2, lastIndex is 2 and onBack is called.
    if (currentIndex < posts.lastIndex) {
        scope.launch { pager.animateScrollToPage(currentIndex + 1) }
    } else {
        onBack()
    }
}

@Composable
private fun remainingLabel(post: FlashPost): String {
    // Time left is clamped at 0, so an expired flash shows 0 minutes. Hours are rounded up and
    // minutes rounded down within the hour. 90 minutes, or 5,400,000 ms, gives (5,400,000 +
    // 3,599,999) / 3,600,000 = 2 hours. 59.5 minutes gives 59 minutes.
    val millis = (post.expiresAt - System.currentTimeMillis()).coerceAtLeast(0L)
    val hours = (millis + 3_599_999L) / 3_600_000L
    val minutes = (millis / 60_000L) % 60L
    // Hours are used from exactly one hour upward, where 3,600,000 ms rounds to 1 hour. The label
    // updates only when the page recomposes, not on its own timer.
    return if (millis >= 3_600_000L) stringResource(R.string.flash_remaining_hours, hours)
    else stringResource(R.string.flash_remaining_minutes, minutes)
}

/** Downloads and decrypts [post]'s media into the cache; fails once the flash has expired. */
internal fun decryptFlashMedia(context: android.content.Context, post: FlashPost): Result<File> = runCatching {
    // runCatching turns any exception from decryption, including one for expiry, into a failed
    // Result. ResolvedFlashMedia shows that as an error with a retry button.
    FlashMediaCrypto.decryptToCache(context, post.mediaUrl, post.mediaKey, post.mimeType, post.expiresAt)
}
