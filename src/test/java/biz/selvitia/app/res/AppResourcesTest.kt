package biz.selvitia.app.res

import android.app.Application
import biz.selvitia.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The manifest's SelviTiaApp is not needed to read resources.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppResourcesTest {
    private val res = RuntimeEnvironment.getApplication().resources

    @Test
    fun flashMetaFormatsPositionAndTimeLeft() {
        // As FlashFeedScreen builds it: flash_meta(flash_position(index + 1, total), remainingLabel)
        val position = res.getString(R.string.flash_position, 2, 5)
        val left = res.getString(R.string.flash_remaining_hours, 3L)
        assertEquals("2 / 5 · 3 h left", res.getString(R.string.flash_meta, position, left))
    }

    @Test
    fun pinnedAttrNumberIsEditTextStyle() {
        // InlineEmojiEditText passes R.attr.editTextStyle (2130968888) as its defStyleAttr.
        assertEquals("attr/editTextStyle", res.getResourceName(2130968888).substringAfter(':'))
    }
}
