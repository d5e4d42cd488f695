/*
 * Draws gift artwork on a Canvas and shows a short overlay for each incoming room gift event.
 * RoomGiftOverlay keys its content on the user, inventory version and flow, so a change to any of
 * them drops remembered state and restarts collection. The content's effect collects events only
 * while the lifecycle is RESUMED, puts the shown event in `current` and either waits a fixed time
 * (scene gifts) or animates `valueAlpha` and `valueY` (artwork gifts). Composition reads `current`
 * to choose between SceneEntranceCelebration and a card whose graphicsLayer follows the two
 * Animatables. SceneMotionClock is shared with scene code: its fullScreen flag suppresses gifts,
 * and overlay() is held open while one is shown.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.theme.LocalAppSettings
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.core.util.xmpp.RoomGiftEvent
import biz.selvitia.app.features.gifts.giftLocalized
import biz.selvitia.app.features.gifts.giftSource
import biz.selvitia.app.features.scenes.SceneEntranceCelebration
import biz.selvitia.app.features.scenes.SceneMotionClock
import biz.selvitia.app.features.scenes.SceneRepository
import biz.selvitia.app.features.scenes.scenePerformance
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun RoomGiftArtwork(artwork: String, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // One grid unit in pixels, taken from the shorter side so the 100x100 drawing fits; on a
        // 200x150 canvas s = 1.5 and grid point (50, 50) lands at (75, 75), anchored top-left
        // rather than centred on the longer axis.
        val s = minOf(size.width, size.height) / 100f
        fun p(x: Float, y: Float) = Offset(x * s, y * s)
        // Shared base height: the rose stem runs down to f + 9 = 76, and the crown outline closes
        // at y = 67, where its band starts.
        val f = 67f

        // Shadow oval is drawn first so every artwork sits on top of it; it spans x 5..95 and y
        // 73..96.
        drawOval(Brush.radialGradient(listOf(Color(0x553F1A6B), Color.Transparent), center = p(50f, 85f), radius = 45f * s), p(5f, 73f), Size(90f * s, 23f * s))
        // An unmatched artwork code draws only the shadow and the two sparkles after this block.
        when (artwork) {
            "rose" -> {
                drawLine(Color(0xFF238C63), p(50f, f + 9f), p(50f, 42f), 7f * s)
                val leaf = Path().apply { moveTo(50f * s, 66f * s); quadraticTo(25f * s, 40f * s, 25f * s, 62f * s); quadraticTo(30f * s, 76f * s, 50f * s, 66f * s) }
                drawPath(leaf, Brush.linearGradient(listOf(Color(0xFF81E9A7), Color(0xFF13854B))))
                // Six petals 60 degrees apart on a radius-12 ring around (50, 35); i = 1 gives cos
                // 0.5 and sin 0.866, a centre at (56, 45.4).
                for (i in 0 until 6) {
                    val a = i * PI / 3
                    val c = p(50f + cos(a).toFloat() * 12f, 35f + sin(a).toFloat() * 12f)
                    drawCircle(Brush.radialGradient(listOf(Color(0xFFFFAAC9), Color(0xFFEB3678), Color(0xFF9E1853))), 16f * s, c)
                }
                // Drawn after the petals so it covers their overlapping inner edges.
                drawCircle(Brush.radialGradient(listOf(Color(0xFFFFC2D7), Color(0xFFD62162))), 13f * s, p(50f, 35f))
            }
            "heart" -> {
                val heart = Path().apply {
                    // Outline starts at the bottom tip (50, 78), curves round the left lobe to the
                    // dip at (50, 35), then round the right lobe back to the tip.
                    moveTo(50f * s, 78f * s); cubicTo(5f * s, 51f * s, 9f * s, 10f * s, 35f * s, 22f * s)
                    quadraticTo(44f * s, 25f * s, 50f * s, 35f * s); cubicTo(72f * s, -3f * s, 113f * s, 35f * s, 50f * s, 78f * s); close()
                }
                drawPath(heart, Brush.linearGradient(listOf(Color(0xFFFFB4CE), Color(0xFFF63174), Color(0xFF9D155A)), p(20f, 20f), p(78f, 80f)))
                drawCircle(Color(0x99FFFFFF), 5f * s, p(30f, 33f))
            }
            "star" -> {
                // Ten vertices 36 degrees apart starting straight up, even ones at radius 36 and
                // odd ones at 17; i = 0 is (50, 9) and i = 1 is about (60, 31.25).
                val star = Path().apply { for (i in 0 until 10) { val a = i * PI / 5 - PI / 2; val r = if (i % 2 == 0) 36f else 17f; val pt = p(50f + cos(a).toFloat() * r, 45f + sin(a).toFloat() * r); if (i == 0) moveTo(pt.x, pt.y) else lineTo(pt.x, pt.y) }; close() }
                drawPath(star, Brush.linearGradient(listOf(Color(0xFFFFF5BB), Color(0xFFFFCC48), Color(0xFFCF7220)), p(25f, 15f), p(70f, 80f)))
                drawLine(Color(0xAAFFFFFF), p(50f, 13f), p(40f, 38f), 3f * s)
            }
            "coffee" -> {
                // Handle ring is drawn before the cup, so the cup body, which spans x 20..69,
                // covers its left side.
                drawCircle(Color(0xFFDDA96B), 20f * s, p(74f, 51f)); drawCircle(Color(0xFF684321), 12f * s, p(74f, 51f))
                drawRoundRect(Brush.linearGradient(listOf(Color(0xFFFFF1D5), Color(0xFFD9A76A))), p(20f, 30f), Size(49f * s, 46f * s), cornerRadius = CornerRadius(10f * s))
                drawOval(Color(0xFF633A24), p(21f, 25f), Size(48f * s, 14f * s))
                // Two steam strokes rise from y 18 to y 7, each leaning 4 units right.
                listOf(34f, 50f).forEach { x -> drawLine(Color(0xAADDCCBB), p(x, 18f), p(x + 4f, 7f), 3f * s) }
            }
            "crown" -> {
                val crown = Path().apply { moveTo(20f * s, f * s); lineTo(12f * s, 25f * s); lineTo(34f * s, 42f * s); lineTo(50f * s, 12f * s); lineTo(66f * s, 42f * s); lineTo(88f * s, 25f * s); lineTo(80f * s, f * s); close() }
                drawPath(crown, Brush.linearGradient(listOf(Color(0xFFFFF3AE), Color(0xFFFFC94C), Color(0xFFB96820)), p(20f, 15f), p(70f, 75f)))
                drawRoundRect(Brush.linearGradient(listOf(Color(0xFFFFDB61), Color(0xFFC47B25))), p(20f, 67f), Size(60f * s, 12f * s), cornerRadius = CornerRadius(4f * s))
                listOf(33f, 50f, 67f).forEach { x -> drawCircle(Brush.radialGradient(listOf(Color(0xFFEDBBFF), Color(0xFF8139B5))), 4f * s, p(x, 57f)) }
            }
            "rocket" -> {
                // Flame is drawn before the body, whose bottom at y 69 overlaps the flame's top at
                // y 65.
                val fin = Path().apply { moveTo(37f * s, 65f * s); lineTo(50f * s, 94f * s); lineTo(63f * s, 65f * s); close() }
                drawPath(fin, Brush.linearGradient(listOf(Color(0xFFFFEE83), Color(0xFFFF562D))))
                val body = Path().apply { moveTo(50f * s, 8f * s); cubicTo(24f * s, 27f * s, 28f * s, 51f * s, 34f * s, 69f * s); lineTo(66f * s, 69f * s); cubicTo(72f * s, 51f * s, 76f * s, 27f * s, 50f * s, 8f * s); close() }
                drawPath(body, Brush.linearGradient(listOf(Color(0xFFFFEBEE), Color(0xFFCD93DB), Color(0xFF7248BF))))
                drawCircle(Color(0xFF294BA5), 10f * s, p(50f, 39f)); drawCircle(Color(0xFF85F2FF), 6f * s, p(48f, 37f))
                // Side fins at x 23..33 and 67..77 are drawn last so they sit over the body's
                // edges.
                listOf(23f, 67f).forEach { x -> drawRoundRect(Color(0xFFEC4981), p(x, 55f), Size(10f * s, 23f * s), cornerRadius = CornerRadius(4f * s)) }
            }
            "diamond" -> {
                // Table edge from x 30 to 70 at y 14, girdle at y 34, point at (50, 82); the three
                // lines below reuse these vertices as facet edges.
                val gem = Path().apply { moveTo(12f * s, 34f * s); lineTo(30f * s, 14f * s); lineTo(70f * s, 14f * s); lineTo(88f * s, 34f * s); lineTo(50f * s, 82f * s); close() }
                drawPath(gem, Brush.linearGradient(listOf(Color(0xFFB9FFFF), Color(0xFF42BAF8), Color(0xFF6844DA)), p(20f, 15f), p(80f, 80f)))
                drawLine(Color(0xBBFFFFFF), p(12f, 34f), p(88f, 34f), 2f * s)
                drawLine(Color(0x99FFFFFF), p(30f, 14f), p(50f, 82f), 2f * s)
                drawLine(Color(0x99FFFFFF), p(70f, 14f), p(50f, 82f), 2f * s)
            }
        }
        // Sparkles are drawn after the `when`, so they appear for every code, unknown ones
        // included.
        drawCircle(Color(0xB3FFFFFF), 2f * s, p(83f, 11f)); drawCircle(Color(0x88FFDB7B), 3f * s, p(14f, 48f))
    }
}

@Composable
fun RoomGiftOverlay(
    events: Flow<RoomGiftEvent>,
    sceneRepository: SceneRepository? = null,
    currentUserId: String? = null,
    localInventoryVersion: Any? = null,
) {
    // Any change in these three keys discards the remembered state and cancels the running effect,
    // so a gift started under old inputs is not kept.
    key(currentUserId, localInventoryVersion, events) {
        RoomGiftOverlayContent(events, sceneRepository)
    }
}

@Composable
private fun RoomGiftOverlayContent(
    events: Flow<RoomGiftEvent>,
    sceneRepository: SceneRepository?,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Only composition signal: null hides the overlay, non-null selects what to show.
    val current = remember { mutableStateOf<RoomGiftEvent?>(null) }
    // Extra vertical offset in pixels; negative values move the card up.
    val valueY = remember { Animatable(0f) }
    // Drives opacity, scale and slide together through the card's graphicsLayer.
    val valueAlpha = remember { Animatable(0f) }
    // Animated visuals need both scene motion and the user's autoplay setting.
    val animationEnabled = if (scenePerformance().animate) LocalAppSettings.current.autoPlayAnimatedMedia else false
    // Restarting on an animationEnabled change cancels a gift in progress; the finally blocks then
    // clear it.
    LaunchedEffect(events, lifecycleOwner, animationEnabled) {
        // Leaving RESUMED cancels collection, and the outer finally hides any gift still showing.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            try {
                // collectLatest cancels the gift being shown when a newer event arrives; its delay
                // or animation throws, the inner finally clears `current`, and the new event
                // starts.
                events.conflate().collectLatest { event ->
                    if (SceneMotionClock.fullScreen.value) return@collectLatest
                    // use() closes the handle when the block ends or is cancelled.
                    SceneMotionClock.overlay().use {
                        try {
                            current.value = event
                            // Clears any offset left by a bounce that a newer event cut short.
                            valueY.snapTo(0f)
                            // Scene gifts only time their visibility here: 5 s animated, 2 s
                            // static; valueAlpha is not touched because the scene branch does not
                            // read it.
                            if (event.sceneCode.isNotEmpty() && sceneRepository != null) {
                                delay(if (animationEnabled) 5_000 else 2_000)
                            } else if (animationEnabled) {
                                // Fade and scale in, then bounce.
                                valueAlpha.snapTo(0f)
                                // While alpha runs 0 to 1 over 350 ms, the card also grows from
                                // 0.75 to full scale and slides up from 32 px.
                                valueAlpha.animateTo(1f, tween(350))
                                valueY.snapTo(0f)
                                // Target equals the start value, so all motion comes from the
                                // keyframes: up 18 px at 180 ms, down past rest to 3, up to 7,
                                // settling at 650 ms.
                                valueY.animateTo(0f, keyframes {
                                    durationMillis = 650
                                    0f at 0
                                    -18f at 180
                                    3f at 330
                                    -7f at 470
                                    0f at 650
                                })
                                // Hold after the bounce; the whole sequence takes about 350 + 650
                                // + 750 + 250 = 2000 ms.
                                delay(750)
                                valueAlpha.animateTo(0f, tween(250))
                            } else {
                                // Without motion the card is shown static.
                                valueAlpha.snapTo(1f)
                                delay(1_600)
                            }
                        } finally {
                            // Runs on normal end and on cancellation, so the overlay never
                            // outlives its coroutine.
                            current.value = null
                        }
                    }
                }
            } finally {
                current.value = null
            }
        }
    }
    val event = current.value ?: return
    // Same condition as in the effect, so the branch drawn matches the timing chosen there.
    if (event.sceneCode.isNotEmpty() && sceneRepository != null) {
        // Source is rebuilt only when the repository, scene code or revision changes.
        val source = remember(sceneRepository, event.sceneCode, event.sceneRevision) {
            sceneRepository.giftSource(event.sceneCode, event.sceneRevision)
        }
        val entrance = DistinctionEntranceEvent(
            id = event.id,
            room = "",
            recipient = "",
            nickname = event.nickname,
            phrase = run {
                // Blank nicknames fall back to a generic sender string.
                val sender = event.nickname.ifBlank {
                    stringResource(R.string.room_gift_someone)
                }
                val gift = giftLocalized(event.titleAr, event.titleEn)
                stringResource(
                    R.string.room_gift_received,
                    sender,
                    gift,
                )
            },
            style = event.sceneCode,
            displayMillis = 5_000L,
        )
        SceneEntranceCelebration(
            entrance,
            source,
            animationEnabled,
            { current.value = null },
        )
    } else {
        // Drawn artwork card for gifts without a scene.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Card(
                modifier = Modifier
                    .padding(16.dp)
                    .widthIn(max = 280.dp)
                    .graphicsLayer {
                        // Values are read inside the layer block, so animation frames update the
                        // layer without recomposing; at alpha 0.5 the scale is 0.875 and the card
                        // sits 16 px below valueY.
                        alpha = valueAlpha.value
                        scaleX = 0.75f + 0.25f * valueAlpha.value
                        scaleY = scaleX
                        translationY = valueY.value + 32f * (1f - valueAlpha.value)
                    },
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    RoomGiftArtwork(event.artwork, Modifier.size(112.dp))
                    val sender = event.nickname.ifBlank { stringResource(R.string.room_gift_someone) }
                    val gift = giftLocalized(event.titleAr, event.titleEn)
                        .ifBlank { stringResource(gifts.first { it.code == event.artwork }.label) }
                    Text(
                        text = stringResource(R.string.room_gift_received, sender, gift),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // Price is passed as the single argument of the coins string.
                    Text(
                        text = stringResource(R.string.room_support_coins, event.price),
                    )
                }
            }
        }
    }
}
