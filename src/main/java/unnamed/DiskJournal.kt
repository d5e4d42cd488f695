/*
 * Takes one of three roles chosen by its constructor, and the untyped fields mean something
 * different in each. As an index store, load reads a versioned journal into a key map and an id
 * table and checks a summed hash, while writeFully rewrites it and the add or remove callbacks
 * mark it dirty for writeIfDirty. As a state layer, onBackEntryChanged tracks active interactions
 * and animates the alpha that drawStateLayer paints. As an edit, close releases the sink and
 * aborts the editor once.
 */
package unnamed

import android.util.SparseArray
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Depending on the constructor, stores a cache index journal on disk, draws an animated
 * state layer, or tracks an open disk cache edit.
 */
class DiskJournal : IndexStorage {
    /**
     * Per role, state is the reusable write stream, the interaction currently shown, or the close
     * lock; flag is the dirty marker, whether drawing is clipped to bounds, or whether the edit is
     * closed.
     */
    @JvmField
    var state: Any? = null

    @JvmField
    val source: Any?

    @JvmField
    val extra: Any?

    @JvmField
    val holder: Any?

    @JvmField
    var flag: Boolean = false

    /**
     * Journal role: the primary file is paired with a sibling whose name appends ".bak", so
     * "index" pairs with "index.bak"; source and extra stay null, so load has no cipher.
     */
    constructor(file: File) {
        source = null
        extra = null
        val kk = MultiRoleHolder2()
        kk.primary = file
        kk.secondary = File(file.path + ".bak")
        holder = kk
    }

    /**
     * State-layer role: provider yields the colors read when an interaction starts, the alpha
     * animation starts at 0 so nothing is drawn at first, and flag selects clipped drawing.
     */
    constructor(provider: Function0<*>, flag: Boolean) {
        this.flag = flag
        source = provider
        extra = Animatable(0f)
        holder = ArrayList<ScrollEvent>()
    }

    constructor(lock: JournalLock, editor: DiskCacheEditor) {
        state = lock
        source = editor
        val sink = editor.newSink(1)
        extra = sink
        holder = JournalTracker(lock, this, sink)
    }

    @Throws(IOException::class)
    override fun writeFully(content: HashMap<String, CacheEntry>) {
        val journal = holder as MultiRoleHolder2
        var stream: DataOutputStream? = null
        try {
            val output = journal.openBackupFile()
            // The JournalFileStream kept in state is made on the first write and re-pointed at
            // each later output, so one buffer serves every write; the .bak file is deleted only
            // after the stream closes without error.
            val buffer = state as JournalFileStream?
            if (buffer == null) {
                state = JournalFileStream(output)
            } else {
                buffer.reset(output)
            }
            stream = DataOutputStream(state as JournalFileStream)
            // Header: format version, then flags (no encryption).
            stream.writeInt(2)
            stream.writeInt(0)
            // The body is the entry count, then each entry's id, key and metadata, then the sum of
            // hashEntry values, which load recomputes and compares.
            stream.writeInt(content.size)
            var hashCode = 0
            for (entry in content.values) {
                stream.writeInt(entry.id)
                stream.writeUTF(entry.key)
                TextRenderContext.writeMetadata(entry.metadata, stream)
                hashCode += hashEntry(entry, 2)
            }
            stream.writeInt(hashCode)
            stream.close()
            (journal.secondary as File).delete()
        } catch (e: Throwable) {
            // A failure closes the stream quietly and rethrows, leaving flag unchanged so a dirty
            // journal stays dirty.
            StreamUtils.closeQuietly(stream)
            throw e
        }
        val level = StreamUtils.level
        flag = false
    }

    override fun onEntryRemoved(entry: CacheEntry, removed: Boolean) {
        flag = true
    }

    override fun onEntryAdded(entry: CacheEntry) {
        flag = true
    }

    override fun exists(): Boolean {
        val journal = holder as MultiRoleHolder2
        return (journal.primary as File).exists() || (journal.secondary as File).exists()
    }

    @Throws(IOException::class)
    override fun writeIfDirty(content: HashMap<String, CacheEntry>) {
        if (!flag) {
            return
        }
        writeFully(content)
    }

    /**
     * Closing happens once: the flag is tested and set under the lock so concurrent callers cannot
     * both release the sink, and an IOException from abort is ignored.
     */
    fun close() {
        synchronized(state as JournalLock) {
            if (flag) {
                return
            }
            flag = true
        }
        SinkUtils.closeQuietly(extra as EditorSink)
        try {
            (source as DiskCacheEditor).abort()
        } catch (e: IOException) {
        }
    }

    fun drawStateLayer(scope: ContentDrawScope, radius: Float, color: Color) {
        val alpha = ((extra as Animatable<*, *>).value as Number).toFloat()
        if (alpha > 0f) {
            val layerColor = color.copy(alpha = alpha)
            // With flag set the circle is clipped to the content bounds, so any part of the radius
            // beyond the edges is cut off.
            if (flag) {
                val width = scope.size.width
                val height = scope.size.height
                scope.clipRect(0f, 0f, width, height, ClipOp.Intersect) {
                    drawCircle(layerColor, radius)
                }
                return
            }
            scope.drawCircle(layerColor, radius)
        }
    }

    fun onBackEntryChanged(event: ScrollEvent, coroutineScope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val events = holder as ArrayList<ScrollEvent>
        // Add events join the list of active interactions and remove or cancel events drop their
        // matching add; any other event type returns without animating.
        val isScroll = event is SimpleScrollAdd
        if (isScroll) {
            events.add(event)
        } else if (event is SimpleScrollRemove) {
            events.remove(event.addEvent)
        } else if (event is DragAdd) {
            events.add(event)
        } else if (event is DragRemove) {
            events.remove(event.addEvent)
        } else if (event is HoverAdd) {
            events.add(event)
        } else if (event is HoverRemove) {
            events.remove(event.addEvent)
        } else if (event is HoverCancel) {
            events.remove(event.addEvent)
        } else {
            return
        }
        // The most recent surviving interaction decides what is shown, and nothing animates unless
        // it differs from the one stored in state.
        val last = events.lastOrNull()
        if (state as ScrollEvent? != last) {
            if (last != null) {
                val colors = (source as Function0<*>).invoke() as ScrollColorHolder
                val targetAlpha = if (isScroll) colors.scrollAlpha else if (event is DragAdd) colors.dragAlpha else if (event is HoverAdd) colors.hoverAlpha else 0f
                // When the newest interaction is a drag or hover add the animation uses a 45 ms
                // linear tween, otherwise the default spec.
                var spec = AnimationDefaults.defaultSpec
                if (last !is SimpleScrollAdd) {
                    if (last is DragAdd) {
                        spec = TweenSpec(45, 0, LinearEasing)
                    } else if (last is HoverAdd) {
                        spec = TweenSpec(45, 0, LinearEasing)
                    }
                }
                coroutineScope.launch(block = ScrollColorAnimation(this, targetAlpha, spec, null))
            } else {
                // With no interaction left, SuspendDispatcherLambda is launched instead, with a
                // 150 ms linear tween when the previous interaction was a hover and the default
                // spec otherwise.
                val previous = state as ScrollEvent?
                val defaultSpec = AnimationDefaults.defaultSpec
                val spec = if (previous !is SimpleScrollAdd && previous !is DragAdd && previous is HoverAdd)
                    TweenSpec(150, 0, LinearEasing) else defaultSpec
                coroutineScope.launch(block = SuspendDispatcherLambda(this, spec, null, 15))
            }
            state = last
        }
    }

    override fun onTimeChanged(timeMicros: Long) {
    }

    override fun load(content: HashMap<String, CacheEntry>, ids: SparseArray<String>) {
        StateChecks.checkState(!flag)
        val cipher = source as Cipher?
        val journal = holder as MultiRoleHolder2
        val file = journal.primary as File
        val backupFile = journal.secondary as File
        if (!file.exists() && !backupFile.exists()) {
            return
        }
        var stream: DataInputStream? = null
        var valid = false
        var failed = false
        try {
            // A surviving .bak file wins: the primary is deleted and the backup renamed over it
            // before anything is read.
            if (backupFile.exists()) {
                file.delete()
                backupFile.renameTo(file)
            }
            val buffered = BufferedInputStream(FileInputStream(file))
            var input = DataInputStream(buffered)
            stream = input
            val version = input.readInt()
            if (version in 0..2) {
                var readable = true
                // Flag bit 1 marks an encrypted journal; the IV follows the flags.
                if ((input.readInt() and 1) != 0) {
                    // An encrypted journal without a cipher is unreadable and is discarded below;
                    // with the File constructor the cipher is always null.
                    if (cipher == null) {
                        readable = false
                    } else {
                        // The 16 byte IV sits outside the encrypted region, and everything after
                        // it is decrypted with the key held in extra.
                        val iv = ByteArray(16)
                        input.readFully(iv)
                        val spec = IvParameterSpec(iv)
                        try {
                            val key = extra as SecretKeySpec?
                            val level = StreamUtils.level
                            cipher.init(Cipher.DECRYPT_MODE, key, spec)
                        } catch (e: InvalidKeyException) {
                            // A bad key or IV is not an I/O error, so it escapes as
                            // IllegalStateException after the stream is closed instead of taking
                            // the discard path.
                            throw IllegalStateException(e)
                        } catch (e: InvalidAlgorithmParameterException) {
                            throw IllegalStateException(e)
                        }
                        input = DataInputStream(CipherInputStream(buffered, cipher))
                        stream = input
                    }
                }
                if (readable) {
                    val count = input.readInt()
                    var hashCode = 0
                    for (index in 0 until count) {
                        val entry = readEntry(version, input)
                        val key = entry.key
                        content[key] = entry
                        ids.put(entry.id, key)
                        hashCode += hashEntry(entry, version)
                    }
                    val storedHashCode = input.readInt()
                    // Valid only if the summed hash matches and no byte follows it; a file that
                    // ends early throws EOFException and takes the I/O failure path.
                    val endOfStream = input.read() == -1
                    valid = storedHashCode == hashCode && endOfStream
                }
            }
        } catch (e: IOException) {
            if (stream != null) {
                StreamUtils.closeQuietly(stream)
            }
            failed = true
        } catch (e: Throwable) {
            if (stream != null) {
                StreamUtils.closeQuietly(stream)
            }
            throw e
        }
        if (!failed) {
            StreamUtils.closeQuietly(stream)
            if (valid) {
                return
            }
        }
        // Any invalid or unreadable journal empties both maps, including entries already read, and
        // deletes both files.
        content.clear()
        ids.clear()
        file.delete()
        backupFile.delete()
    }

    override fun delete() {
        val journal = holder as MultiRoleHolder2
        (journal.primary as File).delete()
        (journal.secondary as File).delete()
    }

    companion object {
        /**
         * Builds the per-entry check value: key hash plus 31 times id, then mixed with the
         * metadata. For key hash 100 and id 2 the base is 162, and version 2 returns metadata hash
         * plus 5022.
         */
        @JvmStatic
        fun hashEntry(entry: CacheEntry, version: Int): Int {
            val hashCode = entry.key.hashCode() + entry.id * 31
            val metadata = entry.metadata
            // Older versions hash only the stored length, folding its two 32 bit halves together
            // with xor.
            if (version < 2) {
                val length = ComposeNodeHelpers.readExoLength(metadata)
                return hashCode * 31 + (length xor (length ushr 32)).toInt()
            }
            return metadata.hashCode() + hashCode * 31
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readEntry(version: Int, stream: DataInputStream): CacheEntry {
            val id = stream.readInt()
            val key = stream.readUTF()
            val metadata: EntryMetadata
            // Versions before 2 store only a length, which is rebuilt into metadata under
            // "exo_len"; later versions store full metadata.
            if (version < 2) {
                val length = stream.readLong()
                val mutations = MetadataBuilder(0)
                mutations.putLong(length, "exo_len")
                metadata = EntryMetadata.EMPTY.copyWithMutations(mutations)
            } else {
                metadata = TextRenderContext.readMetadata(stream)
            }
            return CacheEntry(id, key, metadata)
        }
    }
}
