/*
 * Fetches the most recent page of the message archive, up to 100 results, running the blocking
 * Smack query on the IO dispatcher so that coroutine cancellation interrupts it.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smackx.mam.MamManager

internal class LatestArchivePageQuery(
    private val manager: MamManager
) {
    suspend operator fun invoke(): MamManager.MamQuery =
        runInterruptible(Dispatchers.IO) {
            manager.queryArchive(
                MamManager.MamQueryArgs.builder()
                    .setResultPageSize(100)
                    .queryLastPage()
                    .build()
            )
        }
}
