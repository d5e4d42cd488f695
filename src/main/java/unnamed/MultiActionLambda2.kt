/*
 * Runs one of many unrelated small actions chosen by id, casting the captured value m to the type
 * that branch needs, so a mismatched m throws ClassCastException. Most branches make one call and
 * return Unit, a Boolean or a newly built object, and a few report failures through fail helpers
 * and then return null. Branch 8 drains a packet queue into a data channel under a reentrancy
 * flag. The fallback branch, taken for any id outside 0 through 28, lists class-loader roots and
 * parses each jar's zip end records and central directory into a filtered file system.
 */
package unnamed

import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import androidx.compose.animation.core.Transition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.focus.requestFocus
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.unit.Density

import java.io.File
import java.io.IOException
import java.net.URI
import java.nio.ByteBuffer
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.Collections

import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.descriptors.SerialDescriptor

import livekit.org.webrtc.DataChannel
import livekit.org.webrtc.JniCommon

/**
 * Both fields are fixed at construction, so a given instance runs the same branch each time it is
 * invoked.
 */
class MultiActionLambda2 (
    val m: Any?,
    val id: Int
) : Lambda<Any?>(0), Function0<Any?> {

    override operator fun invoke(): Any? {
        when (id) {
            2 -> {
                (m as DrawingNode).invalidateDraw()

                return Unit
            }

            7 -> {
                // Calls i, c and b in that order, then releases the native reference held in a and
                // sets a to 0L so the field no longer holds the released reference.
                val wrapper = m as DataChannelWrapper
                wrapper.channel.i()
                wrapper.channel.c()
                wrapper.channel.b()
                JniCommon.nativeReleaseRef(wrapper.channel.a)
                wrapper.channel.a = 0L

                return Unit
            }

            15 -> {
                // Looks up the "input_method" service through the context of the owner's view; the
                // cast throws if the lookup returns null.
                val systemService = ((m as ViewOwner).view as View).context.getSystemService("input_method")
                return systemService as InputMethodManager
            }

            19 -> {
                val range = m as RangeState
                val last = range.current

                // Returns null while current is at or below threshold, otherwise offset() plus
                // current as a Float; for example threshold 3, current 5 and offset() 10 give
                // 15.0f, while current 3 gives null.
                return if (last.intValue <= range.threshold.intValue) {
                    null
                } else {
                    range.layout.value as LayoutSnapshot
                    val intValue = last.intValue
                    (range.offset() + intValue).toFloat()
                }
            }

            21 -> {
                return NamedKey(m as String)
            }

            23 -> {
                return ((m as RoomReference).roomRef.get() as io.livekit.android.room.a).O
            }

            8 -> {
                // Sends queued byte-array packets in order until the queue is empty, the sink is
                // missing or not OPEN, or a() exceeds 8192; any packets left over stay queued for
                // a later flush.
                val writer = m as DataTrackWriter
                val queue = writer.queue
                val pending = (queue.pending as ArrayDeque<*>)
                // Guards against re-entrant flushing while a flush is already running.
                if (!queue.flushing) {
                    // The flag is set before any send and cleared in finally, so an exception from
                    // send or from logging cannot leave the queue stuck in the flushing state.
                    queue.flushing = true
                    try {
                        val channel: PacketSink? = queue.channel as PacketSink?
                        if (channel != null && (channel as DataChannelSink).wrapper.state() == DataChannel.State.OPEN) {
                            // The limit is checked before each packet, so with a() at 8000 one
                            // more packet still goes out even if that takes a() past 8192; the
                            // next check then ends the loop.
                            while ((channel as DataChannelSink).wrapper.channel.a() <= 8192L) {
                                if (pending.isEmpty()) {
                                    break
                                }
                                val readBytes = pending.firstOrNull() ?: break
                                val sink = (channel as DataChannelSink)
                                val wrap = ByteBuffer.wrap(readBytes as ByteArray)
                                // The second argument marks the buffer as binary in the WebRTC
                                // DataChannel API.
                                val buffer = DataChannel.Buffer(wrap, true)
                                if (!sink.wrapper.channel.send(buffer)) {
                                    val level = LogLevel.DEBUG
                                    if (level.compareTo(LogConfig.minLevel) >= 0) {
                                        LogWriter.log(level, null, "Data track channel rejected packet; dropping the rest of the frame")
                                    }
                                    // A single rejected send discards every remaining packet, not
                                    // only the one that failed.
                                    pending.clear()
                                    break
                                }
                                // A packet is removed only after send accepts it, so the head of
                                // the queue is always the next unsent packet.
                                pending.removeFirst()
                            }
                        }
                    } finally {
                        queue.flushing = false
                    }
                }

                return Unit
            }

            14 -> {
                return (m as FocusTarget).requestFocus()
            }

            13 -> {
                val lock = OpenFileRegistry.lock
                val file = m as File
                synchronized(lock) {
                    // The entry is keyed by the file's absolute path and removed while
                    // OpenFileRegistry.lock is held.
                    OpenFileRegistry.openPaths.remove(file.getAbsolutePath())
                }

                return Unit
            }

            12 -> {
                val drawer = m as DrawerModel
                // Converts the threshold to pixels with the drawer's density; if the density was
                // never set, the failure goes through StateChecks.fail and null is returned.
                val result = drawer.density.value as Density?
                return if (result != null) {
                    with(result) { DrawerDimensions.threshold.toPx() }
                } else {
                    StateChecks.fail("The density on DrawerState (", drawer,
                            ") was not set. Did you use DrawerState with the ModalNavigationDrawer or DismissibleNavigationDrawer composables?")
                    null
                }
            }

            0 -> {
                m as StateHolder
                m.action.invoke()

                return true
            }

            27 -> {
                val handle = m as PeerFactoryHandle
                // A repeat call only logs a warning and returns Unit; a call from a thread whose
                // name does not start with "LK_RTC_THREAD" goes through Checks.fail and returns
                // null; otherwise the handle is disposed.
                if (handle.disposed) {
                    val level = LogLevel.WARN
                    if (level.compareTo(LogConfig.minLevel) >= 0) {
                        LogWriter.log(level, null, "Calling dispose multiple times on PeerConnectionFactory?")
                    }
                } else if (!Thread.currentThread().getName().startsWith("LK_RTC_THREAD")) {
                    val str = "PeerConnectionFactory must be disposed on the RTC thread!"
                    Checks.fail(str)

                    return null
                } else {
                    // The handle is marked disposed before factory.i() runs, so any later call
                    // takes the warning branch.
                    handle.disposed = true
                    handle.factory.i()
                }

                return Unit
            }

            9 -> {
                val state = m as MutableState<Boolean>
                state.value = !state.value

                return Unit
            }

            11 -> return ElementLambda(m as ElementSource, 2)

            1 -> {
                val toggled = (m as ToggleState).toggled as MutableState<Boolean>
                toggled.value = !toggled.value

                return Unit
            }

            6 -> {
                val source = m as SourceState
                return FractionState(source, 0.0f)
            }

            18 -> {
                // Passing false creates the connection as a non-full editor in the Android
                // BaseInputConnection sense.
                return BaseInputConnection(((m as InputTarget).view as android.view.View), false)
            }

            26 -> {
                (m as ControllerRef).controller.stop()

                return Unit
            }

            22 -> {
                // Builds a descriptor named "kotlin.Unit" with no element descriptors, wrapping
                // the singleton serializer in a SerializerLambda with id 22.
                return DescriptorBuilder.build(
                    "kotlin.Unit",
                    DescriptorKinds.unitKind,
                    emptyArray<SerialDescriptor>(),
                    SerializerLambda(m as SingletonSerializer, 22)
                )
            }

            17 -> {
                val registry = m as SaveableStateRegistry
                val emptyMap = emptyMap<Any?, Any?>()
                // The registry wrapper starts with no restored values.
                return RegistryStateHolder(registry, emptyMap)
            }

            5 -> {
                return (m as LazyValueSource).compute()
            }

            3 -> {
                val transition = m as Transition<*>
                val currentState = transition.currentState
                val exit = VisibilityPhase.PostExit
                // True only when both the current and target states are PostExit, meaning the
                // transition has settled at PostExit.
                return (currentState == exit) && (transition.targetState == exit)
            }

            // Allocates one empty slot per flow; for example three flows give an array of three
            // nulls.
            24 -> return arrayOfNulls<Pair<*, *>>((m as Array<Flow<*>>).size)

            4 -> {
                (m as ResetHandler).onReset?.invoke()

                // Returns true whether or not onReset was set.
                return true
            }

            16 -> {
                (m as androidx.compose.foundation.lazy.layout.a).j?.invalidateDraw()

                return Unit
            }

            25 -> {
                val file2 = (m as FileFactory).invoke() as File
                // Only an exact "preferences_pb" extension passes: settings.preferences_pb yields
                // its absolute file, while settings.pb reaches Preconditions.fail and returns
                // null.
                return if (file2.extension == "preferences_pb") {
                    file2.absoluteFile
                } else {
                    Preconditions.fail("File extension for file: ", file2,
                            " does not match required extension for Preferences file: preferences_pb")
                    null
                }
            }

            20 -> {
                val holder = m as ContextHolder
                val context = holder.context
                val output = holder.output
                return EmptyService()
            }

            28 -> {
                val certificateChain = (m as SecureConnection).certificateSource.certificates()
                val destination = ArrayList<X509Certificate>()
                // Each certificate is cast to X509Certificate in chain order, so a chain holding
                // any other certificate type throws ClassCastException.
                for (certificate in certificateChain) {
                    destination.add(certificate as X509Certificate)
                }

                return destination
            }

            10 -> return (m as ComputedValue).evaluate()

            else -> {
                // Collects (file system, path) pairs for directory roots first, then (zip file
                // system, root) pairs for jars, and returns the two lists concatenated in that
                // order.
                val roots = m as ClassLoaderRoots
                val classLoader = roots.classLoader
                val getPrefix = roots.fileSystem
                val resources = classLoader.getResources("")
                val list = Collections.list(resources)
                val destination = ArrayList<Pair<Any?, Any?>>()
                val forEach = list.size
                for (i in 0 until forEach) {
                    val url = list.get(i)
                    // Only file: URLs become roots here; jars are found further down through their
                    // manifests.
                    val pair = if (url.protocol != "file") null else getPrefix to PathConversions.toPath(File(url.toURI()))
                    if (pair != null) {
                        destination.add(pair)
                    }
                }
                val resources2 = classLoader.getResources("META-INF/MANIFEST.MF")
                val list2 = Collections.list(resources2)
                val destination2 = ArrayList<Pair<Any?, Any?>>()
                val forEach2 = list2.size
                for (i2 in 0 until forEach2) {
                    val urlStr = (list2.get(i2)).toString()
                    val phar =
                        if (urlStr.startsWith("jar:file:")) {
                            val lastIndex = urlStr.lastIndexOf("!")
                            if (lastIndex == -1) {
                                null
                            } else {
                                // For jar:file:/x/a.jar!/META-INF/MANIFEST.MF, substring(4,
                                // lastIndex) drops the "jar:" prefix and everything from the last
                                // "!" on, leaving file:/x/a.jar; a URL with no "!" yields null.
                                val filePath = URI.create(urlStr.substring(4, lastIndex))
                                val zipPath = PathConversions.toPath(File(filePath))
                                val predicate = EntryFilter.instance
                                val zipFileSystem = getPrefix.openHandle(zipPath)
                                val pharFilesystem = try {
                                    val size = zipFileSystem.size()
                                    // The scan starts 22 bytes before the end, and files shorter
                                    // than that are rejected at once.
                                    var scanOffset = size - 22L
                                    if (scanOffset < 0L) {
                                        throw IOException("not a zip: size=" + zipFileSystem.size())
                                    }
                                    // This is the lower limit of the backward scan, clamped at 0;
                                    // for example a 100-byte file is probed at offsets 78 down to
                                    // 0 before giving up.
                                    val stopOffset = Math.max(size - 65558L, 0L)
                                    lateinit var endOfCentralDirectoryRecord: ZipEndRecord
                                    var commentLength = 0
                                    // Scan backwards for the end of central directory signature.
                                    while (true) {
                                        val source = ZipSource(zipFileSystem.source(scanOffset))
                                        try {
                                            if (source.readIntLe() == 101010256) {
                                                // Fields are read as unsigned values: masking with
                                                // 0xffff turns a short of -1 into 65535.
                                                val diskNumber = source.readShortLe().toInt() and 0xffff
                                                val diskWithCentralDir = source.readShortLe().toInt() and 0xffff
                                                val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                                // Both entry counts must agree and both disk numbers
                                                // must be 0, otherwise the archive is rejected as
                                                // spanned.
                                                if (entryCount != (source.readShortLe().toInt() and 0xffff).toLong()
                                                        || diskNumber != 0 || diskWithCentralDir != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                // Skips four bytes to reach the 32-bit central
                                                // directory offset, which is also read unsigned.
                                                source.skip(4L)
                                                val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                                                commentLength = source.readShortLe().toInt() and 0xffff
                                                // The record is assigned before the break, so the
                                                // lateinit value is always set whenever the loop
                                                // exits without throwing.
                                                endOfCentralDirectoryRecord = ZipEndRecord(entryCount, centralDirectoryOffset, commentLength)
                                                source.readComment(commentLength)
                                                break
                                            }
                                        } finally {
                                            // Each probe opens a fresh source at the current
                                            // offset and closes it even when reading throws.
                                            source.close()
                                        }
                                        scanOffset -= 1L
                                        if (scanOffset < stopOffset) {
                                            throw IOException("not a zip: end of central directory signature not found")
                                        }
                                    }
                                    // A zip64 locator, if present, sits right before the end record.
                                    val zip64LocatorOffset = scanOffset - 20L
                                    // An offset of 0 or less skips the zip64 check and keeps the
                                    // record read from the regular end record.
                                    if (zip64LocatorOffset > 0L) {
                                        ZipSource(zipFileSystem.source(zip64LocatorOffset)).use { locator ->
                                            if (locator.readIntLe() == 117853008) {
                                                val diskWithCentralDir = locator.readIntLe()
                                                val zip64RecordOffset = locator.readLongLe()
                                                // Requires the locator's disk count to be 1 and its
                                                // central directory disk to be 0.
                                                if (locator.readIntLe() != 1 || diskWithCentralDir != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                ZipSource(zipFileSystem.source(zip64RecordOffset)).use { zip64 ->
                                                    val signature = zip64.readIntLe()
                                                    if (signature != 101075792) {
                                                        throw IOException("bad zip: expected " + ZipFiles.hex(101075792)
                                                                + " but was " + ZipFiles.hex(signature))
                                                    }
                                                    zip64.skip(12L)
                                                    val diskNumber = zip64.readIntLe()
                                                    val diskWithCentralDir64 = zip64.readIntLe()
                                                    val entryCount = zip64.readLongLe()
                                                    if (entryCount != zip64.readLongLe() || diskNumber != 0 || diskWithCentralDir64 != 0) {
                                                        throw IOException("unsupported zip: spanned")
                                                    }
                                                    zip64.skip(8L)
                                                    val centralDirectoryOffset = zip64.readLongLe()
                                                    // Replaces the record with the 64-bit count and
                                                    // offset but keeps the comment length from the
                                                    // regular end record.
                                                    endOfCentralDirectoryRecord = ZipEndRecord(entryCount, centralDirectoryOffset, commentLength)
                                                }
                                            }
                                        }
                                    }
                                    val filteredMetadata = ArrayList<ZipEntryInfo>()
                                    ZipSource(zipFileSystem.source(endOfCentralDirectoryRecord.centralDirectoryOffset)).use { lp4Var ->
                                        val entryCount = endOfCentralDirectoryRecord.entryCount
                                        var i4 = 0L
                                        while (i4 < entryCount) {
                                            val zipEntryLocalHeader = ZipFiles.readEntry(lp4Var)
                                            // Reads exactly entryCount entries, and any entry
                                            // whose offset is not below the central directory
                                            // offset aborts the read with an IOException.
                                            if (zipEntryLocalHeader.offset >= endOfCentralDirectoryRecord.centralDirectoryOffset) {
                                                throw IOException("bad zip: local file header offset >= central directory offset")
                                            }
                                            // Only entries accepted by EntryFilter.instance are
                                            // indexed.
                                            if (predicate.invoke(zipEntryLocalHeader) as Boolean) {
                                                filteredMetadata.add(zipEntryLocalHeader)
                                            }
                                            i4 += 1L
                                        }
                                    }
                                    val metadataByDirectory = ZipFiles.buildIndex(filteredMetadata)
                                    ZipFs(zipPath, getPrefix, metadataByDirectory)
                                } catch (th2: Throwable) {
                                    // On any failure the handle is closed, an error from closing
                                    // is attached as suppressed, and the original error is
                                    // rethrown.
                                    try {
                                        zipFileSystem.close()
                                    } catch (th3: Throwable) {
                                        th2.addSuppressed(th3)
                                    }
                                    throw th2
                                }
                                // Errors while closing after a successful read are ignored.
                                try {
                                    zipFileSystem.close()
                                } catch (th: Throwable) {
                                }
                                // Each parsed jar is paired with ClassLoaderRoots.root.
                                pharFilesystem to ClassLoaderRoots.root
                            }
                        } else {
                            null
                        }
                    if (phar != null) {
                        destination2.add(phar)
                    }
                }
                return destination + destination2
            }
        }
    }
}
