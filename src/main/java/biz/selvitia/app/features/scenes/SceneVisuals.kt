/*
 * Turns a scene manifest, loaded in the background from a SceneSource, into visuals: a preview
 * card, a small animated nickname badge, a full-screen entrance dialog and a drawing modifier for
 * chat bubbles. The manifest comes from rememberScene and the bitmaps from sceneBitmap; both yield
 * null first and fill in later, so every caller draws a fallback until then. Motion is allowed
 * only when scenePerformance, sceneForeground and on-screen visibility permit. While allowed, a
 * composable holds a lease from SceneMotionClock and reads its shared phase; otherwise the phase
 * is fixed at 0.25, where sin(2π·0.25) = 1 and every offset rests at its maximum.
 */
package biz.selvitia.app.features.scenes

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.WindowManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.os.ConfigurationCompat
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.PI
import kotlin.math.sin

/**
 * Companion scenes get a name row with the badge and return early; every other scene, including
 * one still loading, gets a 132dp gradient card that opens an entrance preview when tapped, but
 * only if a source is given.
 */
@Composable
fun ScenePackPreview(code: String, source: SceneSource?, modifier: Modifier = Modifier) {
  // Keyed on code, so switching to another scene closes any open preview.
  var showEntrance by remember(code) { mutableStateOf(false) }
  val scene = rememberScene(code, source)
  if (scene?.placement == ScenePlacement.NICKNAME_COMPANION) {
    Surface(
      modifier.fillMaxWidth(),
      shape = MaterialTheme.shapes.large,
      color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
      Row(
        Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(stringResource(R.string.distinction_preview_name), style = MaterialTheme.typography.titleMedium)
        SceneCompanionBadge(code, source)
      }
    }
    return
  }
  if (showEntrance && source != null) {
    // The event is built locally. Its id "preview-$code" keys the celebration's remembered state
    // per scene, and its displayMillis of 5000 lies inside the 3000–6000 clamp, so a rich preview
    // stays up for 5 s.
    SceneEntranceCelebration(
      event = DistinctionEntranceEvent(
        id = "preview-$code",
        room = "preview",
        recipient = "preview",
        nickname = stringResource(R.string.distinction_preview_name),
        phrase = "",
        style = code,
        displayMillis = 5_000L,
      ),
      source = source,
      animate = true,
      onDismiss = { showEntrance = false },
    )
  }
  val perf = scenePerformance()
  // Devices whose posterEdge is at least 512 get a 384px poster; all others get 160px.
  val bitmap = sceneBitmap(scene?.poster, if (perf.posterEdge >= 512) 384 else 160)
  // Used while the manifest is null, the theme containers also stand in for the palette.
  val palette = scene?.palette?.map { Color(AndroidColor.parseColor(it)) }
    ?: listOf(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.tertiaryContainer)
  Box(
    modifier = modifier
      .fillMaxWidth()
      .height(132.dp)
      .clickable(enabled = source != null) { showEntrance = true }
      .background(Brush.linearGradient(palette), RoundedCornerShape(18.dp)),
    contentAlignment = Alignment.Center,
  ) {
    if (bitmap != null) {
      Image(BitmapPainter(bitmap.asImageBitmap()), contentDescription = null,
        modifier = Modifier.fillMaxSize().padding(4.dp))
    } else {
      Text(stringResource(R.string.scene_preview_loading), Modifier.padding(12.dp), color = Color.White)
    }
    Text(stringResource(R.string.scene_preview_entrance),
      Modifier.align(Alignment.BottomCenter).background(Color.Black.copy(alpha = 0.45f)).padding(4.dp),
      color = Color.White,
      style = MaterialTheme.typography.labelSmall)
  }
}

@Composable
fun SceneCompanionBadge(code: String?, source: SceneSource?, modifier: Modifier = Modifier, animate: Boolean = true) {
  // Nothing is drawn unless the code names a companion and a source is present; while the manifest
  // is loading, rememberScene returns null and the badge stays empty.
  if (!SceneManifest.isCompanion(code ?: "") || source == null) return
  val scene = rememberScene(code, source)?.takeIf { it.placement == ScenePlacement.NICKNAME_COMPANION } ?: return
  val perf = scenePerformance(); val foreground = sceneForeground(); val view = LocalView.current; var visible by remember { mutableStateOf(false) }; var moving by remember { mutableStateOf(false) }
  // The vector bitmap is requested only while the poster bitmap is null, and that includes the
  // time the poster is still loading.
  val badge = sceneBitmap(scene.poster, 96) ?: sceneBitmap(scene.vector, 96)
  val allowed = animate && perf.animate && foreground && !SceneMotionClock.fullScreen.value
  // Restarts whenever allowed, visible or the scene changes. The cancelled run's finally block
  // clears moving and closes its lease, so a lease is held exactly while the badge may move.
  LaunchedEffect(allowed, visible, scene.code) {
    if (!allowed || !visible) return@LaunchedEffect
    val lease = SceneMotionClock.acquire()
    try { moving = true; awaitCancellation() } finally { moving = false; lease.close() }
  }
  // At rest, s is 1. For a "walk" scene the badge then sits 4dp right and 2dp down.
  val p = if (moving) SceneMotionClock.phase.floatValue else 0.25f; val s = sin(p * 2f * PI.toFloat())
  // Visible means the layout is attached and its window bounds overlap the host view's width and
  // height; scrolling the badge off screen stops its animation.
  Box(modifier.size(42.dp, 30.dp).onGloballyPositioned { val b = it.boundsInWindow(); visible = it.isAttached && b.bottom > 0 && b.top < view.height && b.right > 0 && b.left < view.width }, contentAlignment = Alignment.Center) {
    // Horizontal sway is 4dp·s for walk and 3dp·s for glide, with a 2dp vertical bob for bob, walk
    // and glide. Tail rotates up to ±3° and perch up to ±1.2°, while bob also scales by up to
    // ±2.5%.
    if (badge != null) Image(BitmapPainter(badge.asImageBitmap()), scene.titleEn, Modifier.fillMaxSize().graphicsLayer { translationX = when (scene.motion) { "walk" -> 4.dp.toPx() * s; "glide" -> 3.dp.toPx() * s; else -> 0f }; translationY = if (scene.motion in setOf("bob", "walk", "glide")) 2.dp.toPx() * s else 0f; rotationZ = when (scene.motion) { "tail" -> s * 3f; "perch" -> s * 1.2f; else -> 0f }; if (scene.motion == "bob") { scaleX = 1f + s * 0.025f; scaleY = scaleX }; clip = true })
  }
}

@Composable
fun SceneEntranceCelebration(event: DistinctionEntranceEvent, source: SceneSource, animate: Boolean, onDismiss: () -> Unit) {
  // The style is used as a scene code only when the manifest recognises it as a scene; otherwise
  // scene stays null and the theme palette is used.
  val scene = rememberScene(event.style.takeIf { SceneManifest.isScene(it) }, source)
  // State keyed on event.id resets for each new event. The video reports entranceVisible and the
  // WebP reports imageReady; the poster shows only while both are false.
  val entranceVisible = remember(event.id) { mutableStateOf(false) }
  val imageReady = remember(event.id) { mutableStateOf(false) }
  val videoDone = remember(event.id) {
    // Below API 29 the animated WebP is shown instead of the entrance video.
    mutableStateOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
  }

  // The handle from SceneMotionClock.overlay() is held while this event is shown and closed when
  // it leaves composition or the event changes.
  DisposableEffect(event.id) {
    val overlay = SceneMotionClock.overlay()
    onDispose { overlay.close() }
  }
  val context = LocalContext.current
  val foreground = sceneForeground()
  val perf = scenePerformance()
  val rich = animate && perf.animate
  val posterImage = sceneBitmap(scene?.poster, perf.posterEdge)
  val palette = scene?.palette?.map { Color(AndroidColor.parseColor(it)) }
    ?: listOf(MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.tertiary)
  val moving = remember { mutableStateOf(false) }
  // Keyed only on event.id, so the timer is not restarted if rich changes later. A rich display
  // lasts displayMillis clamped to 3–6 s (10000 becomes 6000, 1000 becomes 3000); otherwise it
  // lasts 2 s.
  LaunchedEffect(event.id) {
    val duration = if (rich) {
      event.displayMillis.coerceIn(3_000L, 6_000L)
    } else 2_000L
    delay(duration); onDismiss()
  }
  // Uses the same lease pattern as the badge, but without a visibility check, because the dialog
  // fills the screen.
  LaunchedEffect(rich, foreground, event.id) {
    if (!rich || !foreground) return@LaunchedEffect
    val lease = SceneMotionClock.acquire()
    try {
      moving.value = true
      awaitCancellation()
    } finally {
      moving.value = false
      lease.close()
    }
  }
  // Only the first configured locale is checked. An "ar" locale picks phraseAr and titleAr, and
  // any other picks the English fields. A non-blank event phrase always wins.
  val lang = ConfigurationCompat.getLocales(context.resources.configuration)[0]?.language
  val phrase = event.phrase.ifBlank { if (lang == "ar") scene?.phraseAr.orEmpty() else scene?.phraseEn.orEmpty() }
  Dialog(
    onDismissRequest = onDismiss,
    properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
  ) {
    // Clear the dialog window's background and dim so the scene is drawn over the app without a box.
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window
    // Runs once per dialog window. It makes the window transparent, turns off dimming and
    // stretches it to MATCH_PARENT in both directions.
    // Nothing is restored on dispose.
    DisposableEffect(window) {
      window?.setBackgroundDrawable(ColorDrawable(AndroidColor.TRANSPARENT))
      window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      window?.setDimAmount(0f)
      window?.setLayout(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
      )
      onDispose { }
    }
    Box(Modifier.fillMaxSize().background(Color.Transparent), contentAlignment = Alignment.Center) {
      val videoResource = scene?.video
      // The entrance video plays first. When it reports completion through the last callback,
      // videoDone switches to the looping WebP. A scene without a video goes straight to the WebP.
      if (videoDone.value || videoResource == null) {
        SceneAnimatedWebp(scene?.loop, rich && foreground) { imageReady.value = it }
      } else {
        SceneEntranceVideo(
          videoResource,
          rich && foreground,
          { entranceVisible.value = it },
          { videoDone.value = true },
        )
      }
      val p = if (moving.value) SceneMotionClock.phase.floatValue else 0.25f
      val s = sin(2f * PI.toFloat() * p)
      // Draws 18 palette-coloured dots of radius 3–6dp. Each x is fixed at (index·97 mod 100)/100
      // of the width (index 3 gives 0.91). Each y advances with the phase plus 0.137 per index,
      // wrapped mod 1, so the dots fall and reappear at the top.
      Canvas(Modifier.matchParentSize()) {
        val reducedProgress = if (moving.value) SceneMotionClock.phase.floatValue else 0.25f
        repeat(18) { index ->
          val x = (index * 97 % 100) / 100f * size.width
          val y = ((reducedProgress + index * 0.137f) % 1f) * size.height
          drawCircle(palette[index % palette.size].copy(alpha = 0.45f), radius = (3 + index % 4).dp.toPx(), center = Offset(x, y))
        }
      }
      // The poster is only a placeholder until the video shows or the WebP is ready.
      if (posterImage != null && !entranceVisible.value && !imageReady.value) {
        val title = if (lang == "ar") scene?.titleAr else scene?.titleEn
        // Petals sway 12dp vertically and 2.5° in rotation, and other motions 8dp and 1.2°. Orbit
        // and comet also drift up to 8dp sideways, and pulse scales by up to ±2%.
        Image(BitmapPainter(posterImage.asImageBitmap()), title,
          Modifier.fillMaxWidth(0.92f).fillMaxSize(0.76f).align(Alignment.Center).graphicsLayer { translationY = s * if (scene?.motion == "petals") 12.dp.toPx() else 8.dp.toPx(); translationX = if (scene?.motion in setOf("orbit", "comet")) s * 8.dp.toPx() else 0f; rotationZ = s * if (scene?.motion == "petals") 2.5f else 1.2f; if (scene?.motion == "pulse") { scaleX = 1f + s * 0.02f; scaleY = scaleX } })
      }
      Column(Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(horizontal = 24.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(event.nickname,
          Modifier.background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(12.dp)).padding(horizontal = 12.dp, vertical = 4.dp),
          color = Color.White,
          style = MaterialTheme.typography.headlineMedium)
        if (phrase.isNotBlank()) {
          Text(phrase,
            Modifier.background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(12.dp)).padding(horizontal = 12.dp, vertical = 4.dp),
            color = Color.White,
            style = MaterialTheme.typography.titleLarge)
        }
      }
      // The close button shares onDismiss with the timer and the dialog's own dismiss request.
      IconButton(
        onClick = onDismiss,
        modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(12.dp)
          .background(Color.Black.copy(alpha = 0.3f), CircleShape),
      ) {
        Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
      }
    }
  }
}

/**
 * Restarting on a new code or repository first resets the value to null, so the previous scene is
 * never shown under the new code. Cancellation is rethrown so the producer stops; any other
 * failure leaves the result null.
 */
@Composable
fun rememberScene(code: String?, repository: SceneSource?): SceneManifest? =
  produceState<SceneManifest?>(null, code, repository) {
    value = null
    if (code != null && repository != null) {
      try { value = repository.load(code) } catch (e: CancellationException) { throw e } catch (_: Exception) { }
    }
  }.value

/**
 * Loads the asset's bitmap at the requested edge size from the scene cache; null while loading or on failure.
 */
@Composable
fun sceneBitmap(asset: SceneAsset?, size: Int): Bitmap? {
  val context = LocalContext.current
  // Keyed on the asset's sha256 and the size rather than the asset object, so a different asset
  // with the same hash reuses the running load. Error handling matches rememberScene.
  return produceState<Bitmap?>(null, asset?.sha256, size) {
    value = null
    if (asset == null) return@produceState
    try { value = SceneAssetCache.get(context).bitmap(asset, size) } catch (e: CancellationException) { throw e } catch (_: Exception) { }
  }.value
}

/**
 * Paints the scene's palette gradient, icon, poster and motion accent behind a chat bubble.
 */
@Composable
fun sceneBubbleDecoration(manifest: SceneManifest?, animate: Boolean): Modifier {
  // With a null manifest the modifier adds nothing.
  if (manifest == null) return Modifier
  val context = LocalContext.current
  val view = LocalView.current
  val foreground = sceneForeground()
  var visible by remember { mutableStateOf(false) }
  var moving by remember { mutableStateOf(false) }
  val perf = scenePerformance()
  val icon = sceneBitmap(manifest.vector, perf.vectorEdge)
  val poster = sceneBitmap(manifest.poster, if (perf.animate) 128 else 64)
  // Unlike the badge, this check leaves out foreground, which is tested inside the effect, where
  // it also serves as a key.
  val allowed = animate && perf.animate && !SceneMotionClock.fullScreen.value
  LaunchedEffect(allowed, visible, foreground, manifest.code) {
    if (!allowed || !visible || !foreground) return@LaunchedEffect
    val lease = SceneMotionClock.acquire()
    try { moving = true; awaitCancellation() } finally { moving = false; lease.close() }
  }
  // SceneManifest.parse admits two or three entries, as the gradient needs two; first() and last()
  // are read while drawing.
  val colors = manifest.palette.map { Color(AndroidColor.parseColor(it)) }
  return Modifier.onGloballyPositioned {
    val o = it.boundsInWindow()
    visible = it.isAttached && o.bottom > 0 && o.top < view.height && o.right > 0 && o.left < view.width
  }.drawWithCache {
    val background = Brush.linearGradient(
      colors.map { color -> color.copy(alpha = 0.10f) }
    )
    val iconImage = icon?.asImageBitmap()
    val posterImage = poster?.asImageBitmap()
    onDrawBehind {
    val reducedProgress = if (moving) SceneMotionClock.phase.floatValue else 0.25f
    drawRect(background)
    if (iconImage != null) {
      // The icon is stretched to the whole bubble at 18% opacity; both sizes are kept at least
      // 1px.
      drawImage(
        iconImage,
        dstSize = IntSize(size.width.toInt().coerceAtLeast(1), size.height.toInt().coerceAtLeast(1)),
        alpha = 0.18f
      )
    }
    // The poster is drawn at most 180dp tall, anchored to the bottom-right corner.
    if (posterImage != null) {
      // For a 300px-tall bubble at density 2, 180dp is 360px, so the height is 300. A 200×400
      // poster then gets width 300·200/400 = 150 and is drawn at (width−150, 0). Long arithmetic
      // keeps the product from overflowing.
      val targetHeight = minOf(size.height, 180.dp.toPx()).toInt().coerceAtLeast(1)
      val targetWidth = (targetHeight.toLong() * posterImage.width / posterImage.height).toInt().coerceAtLeast(1)
      drawImage(
        posterImage,
        dstOffset = IntOffset((size.width - targetWidth).toInt(), (size.height - targetHeight).toInt()),
        dstSize = IntSize(targetWidth, targetHeight),
        alpha = 0.12f
      )
    }
    // generatedWave swings between −1 and 1 over one phase cycle and drives pulse and the default
    // blob.
    val t = 2 * Math.PI.toFloat() * reducedProgress

    fun lerp(a: Float, b: Float, t: Float): Float = a + (b - a) * t
    val generatedWave = kotlin.math.sin(t)
    drawRoundRect(
      colors.first().copy(alpha = 0.40f),
      cornerRadius = CornerRadius(18.dp.toPx()),
      style = Stroke(1.3.dp.toPx())
    )
    val accent = colors.last().copy(alpha = 0.11f)
    // Comet is a thick diagonal streak whose right end moves from x = 0 to the full width,
    // trailing 50dp. Pulse grows its circle's radius with the wave up to 0.30 of the smaller side,
    // the value reached at rest. Any other motion moves a large blob from 60% to 20% of the width,
    // bobbing 20% around the middle.
    when (manifest.motion) {
      "comet" -> drawLine(accent, Offset(size.width * reducedProgress - 50.dp.toPx(), size.height * 0.20f),
        Offset(size.width * reducedProgress, size.height * 0.80f), strokeWidth = 8.dp.toPx())
      "spark" -> repeat(6) { i ->
        val x = ((reducedProgress + i * 0.17f) % 1f) * size.width
        // Each of the six sparks has a fixed row at i·0.23 mod 1 (0, 0.23, 0.46, 0.69, 0.92, 0.15)
        // and slides right with the phase, wrapping at the edge.
        val y = ((i * 0.23f) % 1f) * size.height
        drawLine(accent, Offset(x - 5.dp.toPx(), y), Offset(x + 5.dp.toPx(), y), strokeWidth = 2.dp.toPx())
        drawLine(accent, Offset(x, y - 5.dp.toPx()), Offset(x, y + 5.dp.toPx()), strokeWidth = 2.dp.toPx())
      }
      "orbit" -> repeat(2) { i ->
        val radius = size.minDimension * lerp(0.18f, 0.25f, i.toFloat())
        // Two rings at 0.18 and 0.25 of the smaller side, made by lerp with t = 0 and 1, share a
        // centre at 80%/50%. The i·π term puts the two dots on opposite sides.
        val center = Offset(size.width * 0.80f, size.height * 0.50f)
        drawCircle(accent, radius, center, style = Stroke(2.dp.toPx()))
        val angle = reducedProgress * 2f * PI.toFloat() + i * PI.toFloat()
        drawCircle(colors.last().copy(alpha = 0.25f), 3.dp.toPx(),
          Offset(center.x + kotlin.math.cos(angle).toFloat() * radius,
            center.y + kotlin.math.sin(angle).toFloat() * radius))
      }
      "petals" -> repeat(6) { i ->
        val x = ((0.19f * i + reducedProgress * 0.25f) % 1f) * size.width
        // Petals fall at full phase speed but drift sideways at a quarter of it, each offset by
        // its index.
        val y = ((0.27f * i + reducedProgress) % 1f) * size.height
          drawOval(accent, topLeft = Offset(x, y), size = Size(5.dp.toPx(), 10.dp.toPx())
        )
      }
      "pulse" -> drawCircle(
        accent,
        radius = size.minDimension * lerp(0.08f, 0.30f, (generatedWave + 1f) / 2f),
        center = Offset(size.width * 0.75f, size.height * 0.50f)
      )
      else -> drawCircle(
        accent,
        radius = size.minDimension * 0.45f,
        center = Offset(
          size.width * lerp(0.60f, 0.20f, reducedProgress),
          size.height * (0.50f + 0.20f * generatedWave)
        )
      )
    }
  }
  }
}
