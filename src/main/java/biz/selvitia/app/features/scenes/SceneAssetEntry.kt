/*
 * Imports a scene asset from a URI, using the role value that is selected when the call is made.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

internal suspend fun importSceneAsset(
    context: Context,
    uri: Uri,
    host: String,
    role: MutableState<String>,
): ImportedSceneAsset =
    SceneAssetImport.read(context, uri, role.value, host)
