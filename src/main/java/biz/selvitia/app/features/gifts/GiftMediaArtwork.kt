/*
 * Draws a gift's artwork from a scene poster, or falls back to RoomGiftArtwork with the title when
 * no bitmap results. The composable builds a filtered SceneSource through giftSource and passes it
 * with the code to rememberScene. It then turns the manifest's poster into a bitmap. The source is
 * rebuilt only when the repository, code or revision changes.
 */
package biz.selvitia.app.features.gifts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap

import biz.selvitia.app.features.roomsupport.RoomGiftArtwork
import biz.selvitia.app.features.scenes.SceneManifest
import biz.selvitia.app.features.scenes.ScenePlacement
import biz.selvitia.app.features.scenes.SceneRepository
import biz.selvitia.app.features.scenes.SceneSource
import biz.selvitia.app.features.scenes.rememberScene
import biz.selvitia.app.features.scenes.sceneBitmap

@Composable
fun GiftMediaArtwork(
    title: String,
    sceneCode: String,
    revision: Long,
    repository: SceneRepository?,
    modifier: Modifier = Modifier,
) {
    val source = remember(repository, sceneCode, revision) {
        // No source is built for a missing repository, a blank code, or a code and revision pair
        // that GiftCatalog rejects.
        if (repository == null || sceneCode.isBlank() || !GiftCatalog.validMedia(sceneCode, revision)) {
            null
        } else {
            repository.giftSource(sceneCode, revision)
        }
    }
    // A blank code is passed as null.
    val manifest = rememberScene(sceneCode.takeIf(String::isNotBlank), source)
    val bitmap = sceneBitmap(manifest?.poster, 160)
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if (bitmap == null) {
            RoomGiftArtwork(title, Modifier.fillMaxSize())
        } else {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

// Only serves the expected code, and only active, public entrance scenes of the given revision.
fun SceneRepository.giftSource(
    expectedCode: String,
    revision: Long,
): SceneSource = object : SceneSource {
    override suspend fun load(code: String): SceneManifest? {
        // Any other code yields null, so this source serves just one scene.
        if (code != expectedCode) return null
        return this@giftSource.loadExact(expectedCode, revision)?.takeIf { scene ->
            !scene.ownerOnly && scene.active && scene.placement == ScenePlacement.ENTRANCE
        }
    }
}
