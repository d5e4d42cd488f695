/*
 * Turns the multi-select GalleryMediaPicker contract into one that returns a single item. Intents
 * come from the delegate unchanged, and only result parsing differs.
 */
package biz.selvitia.app.core.util.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

import androidx.activity.result.PickVisualMediaRequest

class SingleGalleryMediaPicker : ActivityResultContract<PickVisualMediaRequest, Uri?>() {
    private val delegate = GalleryMediaPicker()

    override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent {
        return delegate.createIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // An empty parsed result gives null. If several items come back, only the first is
        // returned.
        return delegate.parseResult(resultCode, intent).firstOrNull()
    }
}
