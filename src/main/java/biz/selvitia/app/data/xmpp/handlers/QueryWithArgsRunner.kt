/*
 * Builds caller-supplied archive query arguments and runs the blocking query on the IO dispatcher,
 * where coroutine cancellation can interrupt it.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smackx.mam.MamManager

internal class QueryWithArgsRunner(
    private val manager: MamManager
) {
    suspend operator fun invoke(
        args: MamManager.MamQueryArgs.Builder
    ): MamManager.MamQuery =
        runInterruptible(Dispatchers.IO) { manager.queryArchive(args.build()) }
}
