/*
 * Shows update actions for an optional policy URL: download links are resolved from that URL in
 * the background, and then buttons are shown for the device download, a different universal
 * download and the website. All buttons go through openUrl, which opens a browsable view intent
 * and shows a toast if no app can handle it.
 */
package biz.selvitia.app.core.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.UpdateDownloadResolver

@Composable
fun UpdateActions(policyUrl: String?) {
    val context = LocalContext.current
    // Keying remember on policyUrl resets the state to null whenever the URL changes, so buttons
    // for the old policy disappear until the new resolution finishes.
    val availableDownloads = remember(policyUrl) { mutableStateOf<UpdateDownloadResolver.Downloads?>(null) }

    LaunchedEffect(policyUrl) {
        if (policyUrl == null) {
            availableDownloads.value = null
            return@LaunchedEffect
        }
        // Any failure while resolving becomes null, which hides both download buttons and leaves
        // only the website button.
        availableDownloads.value = runCatching {
            UpdateDownloadResolver.resolveDownloads(policyUrl)
        }.getOrNull()
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val downloads = availableDownloads.value
        downloads?.device?.let { downloadUrl ->
            Button(onClick = { openDownloadPage(context, downloadUrl) }) {
                // When the device and universal URLs are the same, this single button gets the
                // universal label, and the check below suppresses the duplicate outlined button.
                Text(
                    stringResource(
                        if (downloadUrl == availableDownloads.value?.universal) {
                            R.string.update_download_universal
                        } else {
                            R.string.update_download_device
                        },
                    ),
                )
            }
        }
        // The universal download is only offered separately when it differs from the device one
        downloads?.universal?.takeIf { it != downloads.device }?.let { downloadUrl ->
            OutlinedButton(onClick = { openDownloadUrl(context, downloadUrl) }) {
                Text(stringResource(R.string.update_download_universal))
            }
        }
        // The website button is always shown, even when policyUrl is null or resolution failed.
        OutlinedButton(onClick = { openWebsite(context) }) {
            Text(stringResource(R.string.update_action_website))
        }
    }
}

private fun openWebsite(context: Context) {
    openUrl(context, "https://website.example")
}

private fun openDownloadPage(context: Context, url: String) = openUrl(context, url)

private fun openDownloadUrl(context: Context, url: String) = openUrl(context, url)

private fun openPlayStore(context: Context) {
    val packageName = "com.example.app"
    openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
}

private fun openUrl(context: Context, url: String) {
    // If no activity can handle the intent, startActivity throws ActivityNotFoundException, a
    // RuntimeException, which the catch below turns into a long toast.
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE),
        )
    } catch (_: RuntimeException) {
        Toast.makeText(context, R.string.update_browser_unavailable, Toast.LENGTH_LONG).show()
    }
}
