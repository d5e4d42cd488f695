/*
 * Loads a scene manifest for a code, and may return null.
 */
package biz.selvitia.app.features.scenes

interface SceneSource {
    suspend fun load(code: String): SceneManifest?
}
