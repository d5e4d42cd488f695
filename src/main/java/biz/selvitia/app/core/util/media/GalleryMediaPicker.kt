package biz.selvitia.app.core.util.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The system photo picker: several items (up to [maxItems] when above one, else the platform's
 * limit) when [multiple], else one; the result is the chosen items, empty when cancelled.
 */
class GalleryMediaPicker(
    private val multiple: Boolean = true,
    private val maxItems: Int = 0,
) : ActivityResultContract<PickVisualMediaRequest, List<Uri>>() {
    private val many = if (maxItems > 1) {
        ActivityResultContracts.PickMultipleVisualMedia(maxItems)
    } else {
        ActivityResultContracts.PickMultipleVisualMedia()
    }
    private val one = ActivityResultContracts.PickVisualMedia()

    override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent =
        if (multiple) many.createIntent(context, input) else one.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> =
        if (multiple) many.parseResult(resultCode, intent) else listOfNotNull(one.parseResult(resultCode, intent))
}
