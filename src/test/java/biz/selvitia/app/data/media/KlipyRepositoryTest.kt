/*
 * Gives KlipyRepository.parsePage a page of three results and expects only the first to survive.
 * The second has just one URL, on another host. The third has an id with a space in it. An empty
 * next value comes back as null.
 */
package biz.selvitia.app.data.media

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KlipyRepositoryTest {
    @Test
    fun aPageKeepsOnlyKlipyHostedMediaWithPreviewAndShareFormats() {
        val payload = """{"next":"","results":[
            {"id":"a1","title":"Cat","media_formats":{"tinygif":{"url":"https://static.klipy.com/a.gif","dims":[100,50]},"nanogif":{"url":"https://static.klipy.com/a-n.gif"}}},
            {"id":"b2","title":"Fake","media_formats":{"nanogif":{"url":"https://notklipy.com/b.gif"}}},
            {"id":"bad id","title":"Bad","media_formats":{"nanogif":{"url":"https://static.klipy.com/c.gif"}}}]}"""
        val page = KlipyRepository().parsePage(payload, KlipyKind.GIF)
        // The expected item repeats the title twice and carries the nanogif URL, then the tinygif
        // URL with its dims of 100 by 50.
        assertEquals(
            listOf(KlipyMedia("a1", "Cat", "Cat", "https://static.klipy.com/a-n.gif", "https://static.klipy.com/a.gif", 100, 50, KlipyKind.GIF)),
            page.items,
        )
        assertNull(page.next)
    }
}
