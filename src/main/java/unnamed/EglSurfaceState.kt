/*
 * Packs several unrelated roles into one object, chosen by the constructor and recorded in kind: a
 * reference-counted EGL 1.4 context, waiters for SDP create and set results, a queue of adapter
 * update ops, a subtitle cue source, a font-request description, and plain bundles of values, maps
 * or key bytes. Each method casts the five Any? slots to the types its role stores there, so it is
 * only meaningful on an instance built by the matching constructor. The update-op methods share
 * primary as an op pool, secondary as the pending list and tertiary as the postponed list, and
 * they return spent ops to the pool.
 */
@file:Suppress("UNCHECKED_CAST")

package unnamed

import android.graphics.BitmapFactory
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.GLException
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Pair

import androidx.recyclerview.widget.RecyclerView

import java.security.interfaces.RSAPublicKey
import java.util.Collections
import java.util.Objects
import java.util.TreeMap
import java.util.TreeSet

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

import livekit.org.webrtc.Logging
import livekit.org.webrtc.RefCounted
import livekit.org.webrtc.SdpObserver
import livekit.org.webrtc.SessionDescription

/**
 * Shared holder whose fields are used differently depending on [kind]
 * (EGL context, SDP result waiters, adapter update ops, subtitle cues, font request, ...).
 */
class EglSurfaceState : SdpObserver, RefCounted, SuspendableHolder {

    /**
     * Records which constructor built the instance: 0 update ops, 1 registry lists, 3 EGL (from
     * either EGL constructor), 4 font request, 5 byte data, 6 value groups, 7 RSA key, 8 maps, 9
     * subtitles; the single-Int constructor stores whatever value the caller passes. Within this
     * class only toString reads it.
     */
    @JvmField val kind: Int
    /**
     * Role-dependent slot: the op pool for kind 0, the EGL context for kind 3, a Mutex for other
     * kinds built by the Int constructor, the subtitle root for kind 9 and the authority for kind
     * 4.
     */
    @JvmField val primary: Any?
    @JvmField val secondary: Any?
    @JvmField var tertiary: Any? = null
    /**
     * Holds the EGL surface for kind 3 (EGL_NO_SURFACE when created), the set-callback result read
     * by awaitValue, the image map for kind 9 and an authority-package-query string for kind 4.
     */
    @JvmField var tag: Any? = null
    /**
     * Holds the RefCountDelegate for kind 3, the create-callback result read by getSuspended, the
     * UpdateOpCallback for kind 0, the region map for kind 9 and the certificate lists for kind 4.
     */
    @JvmField var extra: Any? = null

    /** Creates an EGL 1.4 context on the default display, optionally sharing [context]. */
    constructor(context: EGLContext?, configAttributes: IntArray?) {
        kind = 3
        tag = EGL14.EGL_NO_SURFACE
        // Each EGL failure below becomes a GLException carrying the EGL error code and its hex
        // form in the message.
        val display = EGL14.eglGetDisplay(0)
        if (display === EGL14.EGL_NO_DISPLAY) {
            throw GLException(
                EGL14.eglGetError(),
                TextUtil.concat("Unable to get EGL14 display: 0x", Integer.toHexString(EGL14.eglGetError())),
            )
        }
        val version = IntArray(2)
        // eglInitialize writes the major version into version[0] and the minor into version[1];
        // neither value is read afterwards.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw GLException(
                EGL14.eglGetError(),
                TextUtil.concat("Unable to initialize EGL14: 0x", Integer.toHexString(EGL14.eglGetError())),
            )
        }
        secondary = display
        val configs = arrayOfNulls<EGLConfig>(1)
        val configCount = IntArray(1)
        // Asks for at most one config matching configAttributes; configCount reports how many were
        // returned, so a successful call can still yield zero matches.
        if (!EGL14.eglChooseConfig(secondary as EGLDisplay, configAttributes, 0, configs, 0, 1, configCount, 0)) {
            throw GLException(
                EGL14.eglGetError(),
                TextUtil.concat("eglChooseConfig failed: 0x", Integer.toHexString(EGL14.eglGetError())),
            )
        }
        if (configCount[0] <= 0) {
            // If fail returns normally, the NullPointerException still stops construction, so it
            // never continues without a config.
            StateFailures.fail("Unable to find any matching EGL config")
            throw NullPointerException()
        }
        val config = configs[0]
        if (config == null) {
            StateFailures.fail("eglChooseConfig returned null")
            throw NullPointerException()
        }
        tertiary = config
        // The GL ES version is derived from the same attribute array and reused as the client
        // version in the context attributes below.
        val glVersion = livekit.org.webrtc.g.b(configAttributes)
        Logging.b(2, "EglBase14Impl", "Using OpenGL ES version $glVersion")
        // Null means no sharing and is mapped to EGL_NO_CONTEXT below; passing EGL_NO_CONTEXT
        // explicitly is rejected.
        if (context != null && context === EGL14.EGL_NO_CONTEXT) {
            StateFailures.fail("Invalid sharedContext")
            throw NullPointerException()
        }
        // EGL_CONTEXT_CLIENT_VERSION, version, EGL_NONE
        val contextAttributes = intArrayOf(12440, glVersion, 12344)
        val sharedContext = context ?: EGL14.EGL_NO_CONTEXT
        // Context creation is serialized on EglSync.lock with any other code that takes that lock.
        val eglContext = synchronized(EglSync.lock) {
            EGL14.eglCreateContext(secondary as EGLDisplay, config, sharedContext, contextAttributes, 0)
        }
        if (eglContext === EGL14.EGL_NO_CONTEXT) {
            throw GLException(
                EGL14.eglGetError(),
                TextUtil.concat("Failed to create EGL context: 0x", Integer.toHexString(EGL14.eglGetError())),
            )
        }
        primary = eglContext
        // retain and release forward to this delegate, whose release action is an IndexedRunnable
        // over this instance.
        extra = RefCountDelegate(IndexedRunnable(this, 17))
    }

    /**
     * Kind 1 only: appends the pair to the registrations copy made by the RegistryLists
     * constructor, so the source list is unaffected.
     */
    fun addEntry(registration: Registration?, type: Class<*>?) {
        (secondary as MutableList<Any?>).add(registration to type)
    }

    /**
     * Kind 1 only: appends the pair to the copied typed-entry list in extra.
     */
    fun addTypedEntry(key: TypedKey?, type: Class<*>?) {
        (extra as MutableList<Any?>).add(key to type)
    }

    /**
     * Kind 9: searches the ascending event-time array with SearchUtil.binarySearchCeil; any result
     * at or past the array's end is reported as -1.
     */
    override fun getIndexForTimeUs(timeUs: Long): Int {
        val times = secondary as LongArray
        val index = SearchUtil.binarySearchCeil(times, timeUs, false)
        if (index < times.size) {
            return index
        }
        return -1
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 until getFrameCount().
     */
    override fun getTimeUsAtIndex(frameIndex: Int): Long = (secondary as LongArray)[frameIndex]

    /** Waits for the result of the create callback (resumed from [onCreateSuccess] / [onCreateFailure]). */
    suspend fun getSuspended(): ResultHolder? =
        suspendCancellableCoroutine { continuation ->
            val result = extra as ResultHolder?
            if (result != null) {
                // A result already stored in extra is returned without waiting.
                continuation.resume(result)
            } else {
                // Otherwise runBlocking blocks the calling thread while AwaitCreateBlock runs with
                // this instance and the continuation.
                runBlocking(block = AwaitCreateBlock(this, continuation, null) as suspend CoroutineScope.() -> Any?)
            }
        }

    /**
     * Kind 9: gathers image references and per-region text builders active at timeUs from the
     * subtitle tree and applies styles, then emits every image cue before the text cues, the
     * latter in ascending region-id order because textBuilders is a TreeMap.
     */
    override fun getCues(timeUs: Long): List<Any?> {
        val root = primary as SubtitleNode
        val styles = tertiary as Map<String, Any?>
        val regions = extra as HashMap<String, SubtitleRegion>
        val images = tag as HashMap<String, String>
        val imageRefs = ArrayList<Pair<String, String>>()
        // Each pair is (region id, image id), as the loop below reads it.
        root.collectImageCues(timeUs, root.regionId, imageRefs)
        val textBuilders = TreeMap<String, SubtitleCueBuilder>()
        root.collectTextCues(timeUs, false, root.regionId, textBuilders)
        root.applyStyles(timeUs, styles, regions, root.regionId, textBuilders)
        val cues = ArrayList<Any?>()
        for (imageRef in imageRefs) {
            // An image id missing from the map is skipped; present values are Base64 text decoded
            // with default flags, and an undecodable payload gives a null bitmap.
            val encoded = images[imageRef.second] ?: continue
            val bytes = Base64.decode(encoded, 0)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // Fails with an exception if the region id has no entry, because null cannot be cast
            // to SubtitleRegion; the same holds for text regions below.
            val region = regions[imageRef.first] as SubtitleRegion
            cues.add(
                SubtitleCue(
                    null, null, null, bitmap, region.line, 0, region.lineAnchor, region.position, 0,
                    Int.MIN_VALUE, -3.4028235E38f, region.width, region.height, false, -16777216,
                    region.verticalType, 0.0f,
                ),
            )
        }
        for ((regionId, builder) in textBuilders) {
            val region = regions[regionId] as SubtitleRegion
            val text = builder.text as SpannableStringBuilder
            // Text under each RemovableSpan is cut out before whitespace is normalized.
            for (span in text.getSpans(0, text.length, RemovableSpan::class.java)) {
                text.replace(text.getSpanStart(span), text.getSpanEnd(span), "")
            }
            // Collapse runs of spaces into a single space.
            var i = 0
            while (i < text.length) {
                if (text[i] == ' ') {
                    val next = i + 1
                    var end = next
                    while (end < text.length && text[end] == ' ') {
                        end++
                    }
                    // Example: for "a   b" at i=1, next=2 and end=4, so extraSpaces=2 and
                    // delete(1, 3) leaves "a b".
                    val extraSpaces = end - next
                    if (extraSpaces > 0) {
                        text.delete(i, extraSpaces + i)
                    }
                }
                i++
            }
            // After collapsing, at most one leading space can remain, so deleting one character is
            // enough.
            if (text.length > 0 && text[0] == ' ') {
                text.delete(0, 1)
            }
            // Drop a space that follows a line break.
            i = 0
            // Bounded by length - 1 so text[next] stays in range; after collapsing, at most one
            // space can follow each line break.
            while (i < text.length - 1) {
                if (text[i] == '\n') {
                    val next = i + 1
                    if (text[next] == ' ') {
                        text.delete(next, i + 2)
                    }
                }
                i++
            }
            // Only one trailing space can remain after collapsing.
            if (text.length > 0 && text[text.length - 1] == ' ') {
                text.delete(text.length - 1, text.length)
            }
            // Drop a space that precedes a line break.
            i = 0
            while (i < text.length - 1) {
                if (text[i] == ' ') {
                    val next = i + 1
                    if (text[next] == '\n') {
                        text.delete(i, next)
                    }
                }
                i++
            }
            // Only a single trailing line break is removed; earlier ones stay.
            if (text.length > 0 && text[text.length - 1] == '\n') {
                text.delete(text.length - 1, text.length)
            }
            // These region values are set after applyStyles, so they replace whatever the builder
            // held for these fields.
            builder.line = region.line
            builder.lineType = region.lineType
            builder.lineAnchor = region.lineAnchor
            builder.position = region.position
            builder.size = region.width
            builder.textSize = region.textSize
            builder.textSizeType = region.textSizeType
            builder.verticalType = region.verticalType
            cues.add(builder.build())
        }
        return cues
    }

    /** Waits for the result of the set callback (resumed from [onSetSuccess] / [onSetFailure]). */
    suspend fun awaitValue(): ResultHolder? =
        suspendCoroutine { continuation ->
            val result = tag as ResultHolder?
            if (result != null) {
                // A result already in tag is returned at once; otherwise runBlocking blocks the
                // thread while AwaitSetBlock runs. Unlike getSuspended, this uses
                // suspendCoroutine, so the wait cannot be cancelled.
                continuation.resume(result)
            } else {
                runBlocking(block = AwaitSetBlock(this, continuation, null) as suspend CoroutineScope.() -> Any?)
            }
        }

    /**
     * Passes five slots into fixed RequestSpec positions and leaves the rest null; an
     * IllegalArgumentException from the constructor is logged and turned into a null result, but a
     * slot of the wrong type still throws ClassCastException.
     */
    fun buildRequest(): RequestSpec? = try {
        RequestSpec(
            primary as ByteData?,
            secondary as ByteData?,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            tertiary as RequestOption?,
            null,
            extra as RequestExtra?,
            tag as String?,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
        )
    } catch (e: IllegalArgumentException) {
        AppLogger.log(e.message, e)
        null
    }

    /**
     * Number of distinct event times collected at construction.
     */
    override fun getFrameCount(): Int = (secondary as LongArray).size

    /**
     * Kind 0: true if position is where an item placed by a postponed op ends up after every later
     * postponed op, namely a move's target or any slot of an add. Example: with postponed [add
     * start 2 count 3] and position 4, slot 4 passes through no later ops unchanged, so the result
     * is true.
     */
    fun hasPosition(position: Int): Boolean {
        val postponed = tertiary as ArrayList<UpdateOp>
        val size = postponed.size
        var index = 0
        while (index < size) {
            val op = postponed[index]
            val type = op.type
            when {
                type == 8 -> {
                    // For a move, count holds the target position.
                    if (findPositionOffset(op.count, index + 1) == position) return true
                }
                type == 1 -> {
                    var start = op.start
                    val end = op.count + start
                    while (start < end) {
                        if (findPositionOffset(start, index + 1) == position) return true
                        start++
                    }
                }
            }
            index++
        }
        return false
    }

    /** Op types: 1 = add, 2 = remove, 4 = update, 8 = move. */
    fun dispatchUpdates() {
        // Postponed ops are only reported to onDispatch, since addUpdateOp already applied them;
        // pending ops are reported and then applied. Both lists end empty, with their ops back in
        // the pool.
        val callback = extra as UpdateOpCallback
        val postponed = tertiary as ArrayList<UpdateOp>
        var i = 0
        val postponedCount: Int = postponed.size
        while (i < postponedCount) {
            callback.onDispatch(postponed[i])
            i++
        }
        recycleAll(postponed)
        val pending = secondary as ArrayList<UpdateOp>
        var index = 0
        val pendingCount: Int = pending.size
        while (index < pendingCount) {
            val op = pending[index]
            when (op.type) {
                1 -> {
                    callback.onDispatch(op)
                    callback.offsetForAdd(op.start, op.count)
                }
                2 -> {
                    callback.onDispatch(op)
                    val start = op.start
                    val count = op.count
                    val recyclerView: RecyclerView = callback.recyclerView
                    // Same remove handling as dispatchFirstPassOp, applied here at op.start.
                    recyclerView.M(start, count, true)
                    recyclerView.o0 = true
                    recyclerView.l0.c += count
                }
                4 -> {
                    callback.onDispatch(op)
                    callback.markUpdated(op.start, op.count)
                }
                8 -> {
                    callback.onDispatch(op)
                    callback.offsetForMove(op.start, op.count)
                }
            }
            index++
        }
        recycleAll(pending)
    }

    /**
     * Kind 0: splits a remove or update op into runs whose positions stay contiguous once mapped
     * back through the postponed ops by updatePositionForOp, and dispatches each run with
     * dispatchFirstPassOp. Adds and moves are rejected.
     */
    fun dispatchLayoutUpdate(op: UpdateOp) {
        val pool = primary as ObjectPool
        val type = op.type
        if (type == 1 || type == 8) {
            OpFailures.fail("should not dispatch add or move for pre layout")
            return
        }
        var position = updatePositionForOp(op.start, type)
        var offset = op.start
        // Remove uses step 0 because after the item at start is removed the next one moves into
        // start; update uses step 1 to visit each item in turn.
        val step = when (op.type) {
            2 -> 0
            4 -> 1
            else -> {
                ValueFailures.fail(op, "op should be remove or update.")
                return
            }
        }
        // Example with no postponed ops: remove start 3 count 3 maps every item to 3, so a single
        // run (3, 3) is dispatched at offset 3.
        var count = 1
        var i = 1
        while (i < op.count) {
            val updated = updatePositionForOp(step * i + op.start, op.type)
            val currentType = op.type
            // A remove run grows while each item maps to the run's start; an update run grows
            // while the mapped position equals the run's start plus one.
            val matches = if (currentType == 2) {
                updated == position
            } else currentType == 4 && updated == position + 1
            if (matches) {
                count++
            } else {
                // A break dispatches the run so far; for updates the offset advances by its length
                // so the next run keeps the op's own numbering, while removes keep the offset at
                // op.start because the remaining items shift down.
                val split = obtainUpdateOp(currentType, position, count)
                dispatchFirstPassOp(split, offset)
                pool.release(split)
                if (op.type == 4) {
                    offset += count
                }
                position = updated
                count = 1
            }
            i++
        }
        pool.release(op)
        if (count > 0) {
            val split = obtainUpdateOp(op.type, position, count)
            dispatchFirstPassOp(split, offset)
            pool.release(split)
        }
    }

    /**
     * Applies a first-pass remove or update at offset rather than at op.start; onDispatch is
     * called first, even for a type that then fails.
     */
    fun dispatchFirstPassOp(op: UpdateOp, offset: Int) {
        val callback = extra as UpdateOpCallback
        callback.onDispatch(op)
        when (op.type) {
            2 -> {
                val count = op.count
                val recyclerView: RecyclerView = callback.recyclerView
                recyclerView.M(offset, count, true)
                recyclerView.o0 = true
                recyclerView.l0.c += count
                return
            }
            4 -> {
                callback.markUpdated(offset, op.count)
                return
            }
            else -> OpFailures.fail("only remove and update ops can be dispatched in first pass")
        }
    }

    /**
     * Kind 0: maps position forward through postponed ops from firstIndex to the end, or returns
     * -1 if a postponed remove covers it. A move sends its own item to the target and shifts
     * others by one, adds at or before the position push it up, and updates change nothing.
     * Example: [add start 2 count 3], position 5, firstIndex 0 gives 8.
     */
    fun findPositionOffset(position: Int, firstIndex: Int): Int {
        var index = firstIndex
        val postponed = tertiary as ArrayList<UpdateOp>
        val size = postponed.size
        var current = position
        while (index < size) {
            val op = postponed[index]
            val type = op.type
            val start = op.start
            if (type == 8) {
                if (start == current) {
                    current = op.count
                } else {
                    if (start < current) {
                        current--
                    }
                    if (op.count <= current) {
                        current++
                    }
                }
            } else if (start <= current) {
                if (type == 2) {
                    val count = op.count
                    // Inside the removed range [start, start + count) the item no longer exists.
                    if (current < start + count) {
                        return -1
                    }
                    current -= count
                } else if (type == 1) {
                    current += op.count
                }
            }
            index++
        }
        return current
    }

    /**
     * True when the pending list holds any op.
     */
    fun isNotEmpty(): Boolean {
        val pending = secondary as ArrayList<*>
        return pending.size > 0
    }

    override fun onCreateFailure(s: String?) {
        resumeCreate(FailureResult(s))
    }

    override fun onCreateSuccess(description: SessionDescription?) {
        // Waiters on create therefore never receive a success without a description.
        resumeCreate(if (description == null) FailureResult("empty sdp") else SuccessResult(description))
    }

    override fun onSetFailure(s: String?) {
        resumeSet(FailureResult(s))
    }

    override fun onSetSuccess() {
        // Set success carries Unit, as there is no payload.
        resumeSet(SuccessResult(Unit))
    }

    /**
     * Reuses a pooled op when one is available, else allocates; either way all three fields are
     * overwritten, so no stale values carry over from a recycled op.
     */
    fun obtainUpdateOp(type: Int, start: Int, count: Int): UpdateOp {
        val op = (primary as ObjectPool).acquire() as UpdateOp?
        if (op == null) {
            val created = UpdateOp()
            created.type = type
            created.start = start
            created.count = count
            return created
        }
        op.type = type
        op.start = start
        op.count = count
        return op
    }

    /**
     * Kind 0: records op as postponed and applies its effect to the callback at once;
     * updatePositionForOp, findPositionOffset and hasPosition later read this list. An unknown
     * type is still added to the list before fail is called.
     */
    fun addUpdateOp(op: UpdateOp) {
        val callback = extra as UpdateOpCallback
        (tertiary as ArrayList<UpdateOp>).add(op)
        val type = op.type
        if (type != 1) {
            if (type != 2) {
                if (type != 4) {
                    if (type == 8) {
                        callback.offsetForMove(op.start, op.count)
                        return
                    }
                    ValueFailures.fail(op, "Unknown update op type for ")
                    return
                }
                callback.markUpdated(op.start, op.count)
                return
            }
            val start = op.start
            val count = op.count
            val recyclerView: RecyclerView = callback.recyclerView
            // Unlike the dispatch paths, remove here passes false to M and leaves l0.c unchanged.
            recyclerView.M(start, count, false)
            recyclerView.o0 = true
            return
        }
        callback.offsetForAdd(op.start, op.count)
    }

    /**
     * Every element must be an UpdateOp; each is released to the pool, then the list is cleared.
     */
    fun recycleAll(list: ArrayList<*>) {
        var i = 0
        val size = list.size
        while (i < size) {
            val op = list[i] as UpdateOp
            (primary as ObjectPool).release(op)
            i++
        }
        list.clear()
    }

    /**
     * Kind 3 only: release and retain forward to the RefCountDelegate in extra.
     */
    override fun release() {
        (extra as RefCountDelegate).release()
    }

    override fun retain() {
        (extra as RefCountDelegate).retain()
    }

    /**
     * Runs ResumeWaitersBlock in mode 0 (resumeSet uses 1) inside a blocking call that yields the
     * continuations to wake; each is then resumed outside that block with the same result. A null
     * list resumes nothing.
     */
    fun resumeCreate(result: ResultHolder?) {
        val waiters = runBlocking(
            block = ResumeWaitersBlock(this, result, null, 0) as suspend CoroutineScope.() -> Any?,
        ) as List<Continuation<ResultHolder?>>?
        if (waiters != null) {
            for (continuation in waiters) {
                continuation.resume(result)
            }
        }
    }

    fun resumeSet(result: ResultHolder?) {
        val waiters = runBlocking(
            block = ResumeWaitersBlock(this, result, null, 1) as suspend CoroutineScope.() -> Any?,
        ) as List<Continuation<ResultHolder?>>?
        if (waiters != null) {
            for (continuation in waiters) {
                continuation.resume(result)
            }
        }
    }

    /**
     * Kind 4 prints the font request fields, then each certificate list as bracketed Base64
     * strings with default flags; every other kind falls back to the default toString.
     */
    override fun toString(): String {
        when (kind) {
            4 -> {
                val certificates = extra as List<*>
                val builder = StringBuilder()
                builder.append(
                    "FontRequest {mProviderAuthority: " + (primary as String?) + ", mProviderPackage: " +
                        (secondary as String?) + ", mQuery: " + (tertiary as String?) + ", mCertificates:",
                )
                var i = 0
                while (i < certificates.size) {
                    builder.append(" [")
                    val list = certificates[i] as List<*>
                    var j = 0
                    while (j < list.size) {
                        builder.append(" \"")
                        builder.append(Base64.encodeToString(list[j] as ByteArray?, 0))
                        builder.append("\"")
                        j++
                    }
                    builder.append(" ]")
                    i++
                }
                // The array count is always written as 0.
                return builder.append("}mCertificatesArray: 0").toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Kind 0: walks postponed ops newest first, mapping position back past each one and shifting
     * the ops themselves so they stay consistent with a new op of type cmd (1 add, 2 remove)
     * placed before them; other cmd values only map. Ops left empty are then dropped to the pool.
     * Example: postponed [add start 2 count 3], position 6, cmd 4 returns 3.
     */
    fun updatePositionForOp(position: Int, cmd: Int): Int {
        var current = position
        val pool = primary as ObjectPool
        val postponed = tertiary as ArrayList<UpdateOp>
        var index = postponed.size - 1
        while (index >= 0) {
            val op = postponed[index]
            val type = op.type
            var start = op.start
            if (type == 8) {
                var end = op.count
                val low: Int
                val high: Int
                if (start < end) {
                    low = start
                    high = end
                } else {
                    low = end
                    high = start
                }
                if (current >= low && current <= high) {
                    if (low == start) {
                        if (cmd == 1) {
                            end++
                            op.count = end
                        } else if (cmd == 2) {
                            end--
                            op.count = end
                        }
                        current++
                    } else {
                        if (cmd == 1) {
                            start++
                            op.start = start
                        } else if (cmd == 2) {
                            start--
                            op.start = start
                        }
                        current--
                    }
                } else if (current < start) {
                    if (cmd == 1) {
                        start++
                        op.start = start
                        end++
                        op.count = end
                    } else if (cmd == 2) {
                        start--
                        op.start = start
                        end--
                        op.count = end
                    }
                }
            } else if (start <= current) {
                if (type == 1) {
                    current -= op.count
                } else if (type == 2) {
                    current += op.count
                }
            } else if (cmd == 1) {
                start++
                op.start = start
            } else if (cmd == 2) {
                start--
                op.start = start
            }
            index--
        }
        // Second pass, also newest first so that removeAt keeps lower indexes valid: moves whose
        // target now equals their start or is negative, and other ops with a non-positive count,
        // are removed and released.
        index = postponed.size - 1
        while (index >= 0) {
            val op = postponed[index]
            val type = op.type
            val count = op.count
            if (type == 8) {
                if (count == op.start || count < 0) {
                    postponed.removeAt(index)
                    pool.release(op)
                }
            } else if (count <= 0) {
                postponed.removeAt(index)
                pool.release(op)
            }
            index--
        }
        return current
    }

    /**
     * Kind 3 here is an EGL state with no context, display or config, whose delegate runs
     * DefaultReleaseAction; every other kind gets a Mutex and two empty lists and leaves tag and
     * extra null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                tag = EGL14.EGL_NO_SURFACE
                primary = EGL14.EGL_NO_CONTEXT
                secondary = EGL14.EGL_NO_DISPLAY
                tertiary = null
                extra = RefCountDelegate(DefaultReleaseAction())
            }
            else -> {
                primary = Mutex()
                secondary = ArrayList<Any?>()
                tertiary = ArrayList<Any?>()
            }
        }
    }

    constructor(
        root: SubtitleNode,
        styles: HashMap<String, Any?>?,
        regions: HashMap<String, SubtitleRegion>?,
        images: HashMap<String, String>?,
    ) {
        // Kind 9: times holds each event time from the tree once, in ascending order because
        // TreeSet sorts and deduplicates, which the binary search in getIndexForTimeUs needs.
        kind = 9
        primary = root
        extra = regions
        tag = images
        // A null styles map makes Collections.unmodifiableMap throw NullPointerException; the
        // region and image maps are stored as given.
        tertiary = Collections.unmodifiableMap(styles)
        val timesSet = TreeSet<Long>()
        var i = 0
        root.collectEventTimes(timesSet, false)
        val times = LongArray(timesSet.size)
        val iterator = timesSet.iterator()
        while (iterator.hasNext()) {
            times[i] = iterator.next()
            i++
        }
        secondary = times
    }

    constructor(
        primaryGroup: ValueGroup?,
        secondaryList: ValueList?,
        tertiaryList: ValueList?,
        extraGroup: ValueGroup?,
        tagList: ValueList?,
    ) {
        kind = 6
        primary = primaryGroup
        secondary = secondaryList
        tertiary = tertiaryList
        extra = extraGroup
        tag = tagList
    }

    constructor(authority: String, packageName: String, query: String?, certificates: List<*>) {
        kind = 4
        primary = authority
        secondary = packageName
        tertiary = query
        extra = certificates
        // The three strings are joined with hyphens; a null query appears as the text null.
        tag = "$authority-$packageName-$query"
    }

    constructor(
        primaryMap: Map<*, *>,
        secondaryMap: Map<*, *>,
        tertiaryMap: Map<*, *>,
        extraMap: Map<*, *>,
        tagMap: Map<*, *>,
    ) {
        kind = 8
        primary = primaryMap
        secondary = secondaryMap
        tertiary = tertiaryMap
        extra = extraMap
        tag = tagMap
    }

    constructor(callback: UpdateOpCallback?) {
        kind = 0
        primary = ObjectPool(30)
        secondary = ArrayList<Any?>()
        tertiary = ArrayList<Any?>()
        // A null callback makes every dispatch method fail at its cast of extra.
        extra = callback
        tag = IndexedHandler(this, 4)
    }

    constructor(
        header: HeaderValue?,
        secondaryBytes: ByteData?,
        tertiaryBytes: ByteData?,
        extraBytes: ByteData?,
        tagBytes: ByteData?,
    ) {
        kind = 5
        primary = header
        secondary = secondaryBytes
        tertiary = tertiaryBytes
        // A null extraBytes throws NullPointerException here; the other byte slots may be null.
        Objects.requireNonNull(extraBytes)
        extra = extraBytes
        tag = tagBytes
    }

    constructor(source: RegistryLists) {
        kind = 1
        // Each list is copied, so addEntry and addTypedEntry never change the RegistryLists
        // source.
        primary = source.headEntries.toMutableList()
        secondary = source.registrations.toMutableList()
        tertiary = source.middleEntries.toMutableList()
        extra = source.typedEntries.toMutableList()
        tag = source.tailEntries.toMutableList()
    }

    constructor(key: RSAPublicKey) {
        kind = 7
        // Kind 7 keeps only the modulus and exponent as ByteData; tertiary, tag and extra stay
        // null.
        primary = ByteData.fromBigInteger(key.modulus)
        secondary = ByteData.fromBigInteger(key.publicExponent)
    }
}
