/*
 * Checks AppSettingsRepository on the Robolectric application context. A setting written through
 * the repository shows up in the next read of settingsFlow, and chat pins toggle on a normalized
 * JID.
 */
package biz.selvitia.app.data.local

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSettingsRepositoryTest {
    @Test
    fun settingsFlowShowsAnEditAndPinsAreNormalized() = runBlocking {
        val repository = AppSettingsRepository(ApplicationProvider.getApplicationContext())
        // A missing key reads as auto-login on; turning it off shows in the next emission.
        assertTrue(repository.settingsFlow.first().autoLogin)
        repository.setAutoLogin(false)
        assertFalse(repository.settingsFlow.first().autoLogin)

        // Surrounding spaces are trimmed and the case is lowered, so the second toggle with the
        // plain form removes the same pin instead of adding another.
        repository.toggleChatPin(" Alice@Chat.Example ")
        assertEquals(setOf("alice@chat.example"), repository.pinnedChatsFlow.first())
        repository.toggleChatPin("alice@chat.example")
        assertEquals(emptySet<String>(), repository.pinnedChatsFlow.first())
    }
}
