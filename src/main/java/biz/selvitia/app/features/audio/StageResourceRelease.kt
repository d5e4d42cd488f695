/*
 * Runs every release action in order, swallowing exceptions so later actions still run.
 */
package biz.selvitia.app.features.audio

fun releaseStageResources(vararg release: () -> Unit) {
    release.forEach { runCatching(it) }
}
