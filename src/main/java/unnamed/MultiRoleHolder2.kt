/*
 * Keeps two untyped slots, primary and secondary, that each constructor fills for one role, and
 * most methods cast them to the types their role needs. A method therefore only works on an
 * instance built by the matching constructor, and some also need an earlier call, such as
 * createTable before any metadata query. The roles include a cache metadata table in SQLite,
 * queueing provisioning sessions, lazy extractor loading, EGL context and surface creation,
 * artwork loading with a one-entry cache, session tracking, span application, a shared event flow,
 * media codec setup and loading constraint sets from XML. A cast against the wrong role fails at
 * run time.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.res.XmlResourceParser
import android.database.SQLException
import android.database.sqlite.SQLiteOpenHelper
import android.media.MediaCodec
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Handler
import android.os.SystemClock
import android.os.Trace
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.Xml
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import livekit.org.webrtc.FrameCryptorFactory
import livekit.org.webrtc.FrameCryptorKeyProvider
import org.xmlpull.v1.XmlPullParserException

class MultiRoleHolder2 : ValueResolver, StreamOpener, DataSourceResolver, EglBackend, EglFactory, AsyncResultHolder {
    /**
     * What this holds depends on the constructor used, for example a shared flow, a set, an EGL
     * share context, a database helper, a file or a view; methods cast it without checking.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Besides its constructor value, several methods write this later as a cache: the table name,
     * the last artwork future, the map snapshot or the session being provisioned.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Picks the slot contents by kind; any kind not listed builds the name-to-index map and the
     * frame key provider.
     */
    constructor(kind: Int, flag: Boolean) {
        when (kind) {
            8 -> {
                // The unlimited extra buffer gives emitNow's tryEmit room to buffer values when
                // subscribers are slow, instead of failing.
                val flow = MutableSharedFlow<Any?>(extraBufferCapacity = Int.MAX_VALUE)
                primary = flow
                secondary = flow.asSharedFlow()
            }

            // Sessions waiting for provisioning; secondary stays null until provisionRequired
            // picks one to run.
            15 -> primary = HashSet<Any?>()

            17 -> {
                // createContext passes this as the share context and records each new context in
                // the list so terminate can release them all.
                primary = EGL14.EGL_NO_CONTEXT
                secondary = ArrayList<EGLContext>()
            }

            20 -> {
                // The data stream writes through into the byte buffer in primary, which starts at
                // 512 bytes and grows as needed.
                val stream = ByteArrayOutputStream(512)
                primary = stream
                secondary = DataOutputStream(stream)
            }

            24 -> {
                // clearCache empties only primary; the second array is left as is.
                primary = SparseIntArray()
                secondary = SparseIntArray()
            }

            // Source map for getSnapshot, which caches its copy in secondary.
            25 -> primary = HashMap<Any?, Any?>()

            else -> {
                // Name-to-index map read by getIndexOf.
                primary = LinkedHashMap<String, Int>()
                val ratchetSalt = "LKFrameEncryptionKey".toByteArray(Charsets.UTF_8)
                val magicBytes = "LK-ROCKS".toByteArray(Charsets.UTF_8)
                // The result of FrameCryptorFactory.c on the two UTF-8 arrays above is kept in
                // secondary.
                val provider: FrameCryptorKeyProvider = FrameCryptorFactory.c(ratchetSalt, magicBytes)
                secondary = provider
            }
        }
    }

    /**
     * The components always go in secondary; value 29 puts a HeadsetDisconnectEvent in primary,
     * and any other value puts an empty AtomicReference there, which setSessionId uses for the
     * current token.
     */
    constructor(primary: ServiceComponents, second: Int) {
        when (second) {
            29 -> {
                this.secondary = primary
                this.primary = HeadsetDisconnectEvent()
            }

            else -> {
                secondary = primary
                this.primary = AtomicReference<Any?>()
            }

        }
    }

    /**
     * The flag turns true once the extension class is found missing, after which createExtractor
     * stops trying to load it.
     */
    constructor(
        primary: ExtractorLoader
    ) {
        this.primary = primary
        this.secondary = AtomicBoolean(false)
    }

    /**
     * Upserts one row keyed by cacheKey in the table named by secondary, so createTable must run
     * first. Because name is the primary key, replaceOrThrow replaces an existing row for the same
     * key. Any SQLException is rethrown as DatabaseException.
     */
    @Throws(DatabaseException::class)
    fun insertMetadata(length: Long, timestamp: Long, cacheKey: String) {
        val name = secondary as String
        try {
            val database = (primary as DatabaseHelper).writableDatabase
            database.replaceOrThrow(name, null, ContentValues().apply {
                put("name", cacheKey)
                put("length", length)
                put("last_touch_timestamp", timestamp)
            })
        } catch (e: SQLException) {
            throw DatabaseException(e)
        }
    }

    /**
     * Every session joins the pending set, but only one that arrives while secondary is null
     * starts a request; later ones are only queued until secondary is cleared. The request is
     * stored on the session and sent to its handler as message 1, with a new id from
     * LoadEvents.idCounter and the current elapsed time.
     */
    fun provisionRequired(session: ProvisioningSession) {
        (primary as HashSet<ProvisioningSession>).add(session)
        if (secondary != null) {
            return
        }
        secondary = session
        val request: DrmProvisionRequest = session.drm.getProvisionRequest()
        session.currentProvisionRequest = request
        val handler: Handler = session.requestHandler
        handler.obtainMessage(
            1,
            ProvisionTask(LoadEvents.idCounter.getAndIncrement(), true, SystemClock.elapsedRealtime(), request)
        ).sendToTarget()
    }

    /**
     * Locking on the flag makes the class lookup and the flag update one step across threads.
     * While the flag is false, each call asks the loader again. A missing class sets the flag and
     * yields null, and any other loader error becomes a RuntimeException.
     */
    fun createExtractor(vararg extractor: Any?): Wrapper? {
        val loadConstructor: Constructor<*>? = synchronized(this.secondary as AtomicBoolean) {
            if (!(this.secondary as AtomicBoolean).get()) {
                try {
                    (primary as ExtractorLoader).loadConstructor()
                } catch (classNotFoundException: ClassNotFoundException) {
                    (this.secondary as AtomicBoolean).set(true)
                    null
                } catch (exception: Exception) {
                    throw RuntimeException("Error instantiating extension", exception)
                }
            } else {
                null
            }
        }
        // No constructor means the extension is absent, so callers get null instead of an error.
        if (loadConstructor == null) {
            return null
        }
        return try {
            // Arguments pass straight to the constructor; a failure here is reported and gives
            // null rather than throwing.
            loadConstructor.newInstance(*extractor) as Wrapper
        } catch (e2: Exception) {
            ErrorReporter2.report("Unexpected error creating extractor", e2)
            null
        }
    }

    /**
     * Reads every row of the table named by secondary, which createTable must have set, into a map
     * keyed by name; SQLException becomes DatabaseException.
     */
    @Throws(DatabaseException::class)
    fun getAll(): HashMap<String, FileMetadataEntry> {
        try {
            val tableName = secondary as String
            // use closes the cursor even if reading a row throws.
            return (primary as DatabaseHelper).readableDatabase
                .query(tableName, COLUMNS, null, null, null, null, null)
                .use { cursor ->
                    val entries = HashMap<String, FileMetadataEntry>(cursor.count)
                    while (cursor.moveToNext()) {
                        // The schema from createTable declares name NOT NULL, so rows in that
                        // table always have a name.
                        val name = cursor.getString(0)!!
                        val length = cursor.getLong(1)
                        val lastTouchTimestamp = cursor.getLong(2)
                        entries[name] = FileMetadataEntry(length, lastTouchTimestamp)
                    }
                    entries
                }
        } catch (e: SQLException) {
            throw DatabaseException(e)
        }
    }

    /**
     * Only valid on an instance from the View constructor. The first call looks up the service
     * through the view's context, and later calls reuse it.
     */
    fun getInputMethodManager(): InputMethodManager {
        return (secondary as Lazy<InputMethodManager>).value
    }


    /**
     * Creates a context that shares with the EGLContext in primary and adds it to secondary's
     * list, so terminate can release every context made here.
     */
    @Throws(EglException::class)
    override fun createContext(display: EGLDisplay, version: Int, configAttributes: IntArray): EGLContext {
        val context =
            StateCollector.createSharedContext(
                this.primary as EGLContext,
                display,
                version,
                configAttributes
            )
        (this.secondary as ArrayList<EGLContext>).add(context)
        return context
    }

    /**
     * A name that isn't in the map gives 0, not null.
     */
    fun getIndexOf(index: String): Int {
        return (primary as LinkedHashMap<String, Int>)[index] ?: 0
    }

    /**
     * On the first call, builds an unmodifiable copy of the map and caches it in secondary. Later
     * calls return that same copy, so changes to primary after the first call are not seen.
     * Synchronized so two threads cannot each build and store their own copy.
     */
    @Synchronized
    fun getSnapshot(): Map<*, *> {
        return if (this.secondary != null) {
            secondary as Map<*, *>
        } else {
            val unmodifiableMap = Collections.unmodifiableMap(HashMap(primary as HashMap<Any?, Any?>))
            secondary = unmodifiableMap
            unmodifiableMap
        }
    }

    /**
     * Chooses config and surface attributes from colorTransfer. Values 3 and 10 use the SDR config
     * with default surface attributes. Values 6 and 7 use the BT.709 config and, unless isSecure,
     * switch the surface to PQ (6, which needs SDK 33 and the PQ extension) or HLG (7, which needs
     * the HLG extension), throwing EglException when support is missing. Secure surfaces keep the
     * default attributes.
     */
    @Throws(EglException::class)
    override fun createWindowSurface(display: EGLDisplay, surface: Any?, colorTransfer: Int, isSecure: Boolean): EGLSurface? {
        val configAttributes: IntArray
        var surfaceAttributes: IntArray = StateCollector.DEFAULT_ATTRIBS
        when (colorTransfer) {
            3, 10 -> configAttributes = StateCollector.SDR_ATTRIBS
            7, 6 -> {
                configAttributes = StateCollector.BT709_ATTRIBS
                if (!isSecure) {
                    if (colorTransfer == 6) {
                        if (SystemInfo.SDK_INT < 33 || !StateCollector.hasExtension("EGL_EXT_gl_colorspace_bt2020_pq")) {
                            throw EglException("BT.2020 PQ OpenGL output isn't supported.")
                        }
                        surfaceAttributes = StateCollector.PQ_ATTRIBS
                    } else {
                        if (!StateCollector.hasExtension("EGL_EXT_gl_colorspace_bt2020_hlg")) {
                            throw EglException("BT.2020 HLG OpenGL output isn't supported.")
                        }
                        surfaceAttributes = StateCollector.HLG_ATTRIBS
                    }
                }
            }

            else -> {
                // Any other value is reported through ThrowHelper with the value in the message;
                // null comes back only if that call returns.
                ThrowHelper.throwIllegalArgumentMessage(ComposeHelpers.describe(colorTransfer, "Unsupported color transfer: "))
                return null
            }
        }
        val eGLSurface = EGL14.eglCreateWindowSurface(display, StateCollector.findConfig(display, configAttributes), surface, surfaceAttributes, 0)
        // Checks the EGL error state right after creation, so a failed create is reported with
        // this message.
        StateCollector.logEglError("Error creating a new EGL surface")
        return eGLSurface
    }

    /**
     * The table name is a fixed prefix plus the version in hex; for example, version 26 adds the
     * suffix 1a. secondary is set before any check, so later queries use this table. If
     * CacheTableHelper doesn't report 1 for this hex id, the version is recorded and the table is
     * dropped and recreated in one transaction. endTransaction in finally rolls all of it back
     * unless setTransactionSuccessful was reached.
     */
    @Throws(DatabaseException::class)
    fun createTable(version: Long) {
        val helper: SQLiteOpenHelper = primary as DatabaseHelper
        try {
            val hexVersion = java.lang.Long.toHexString(version)
            val tableName = "ExoPlayerCacheFileMetadata" + hexVersion
            secondary = tableName
            if (CacheTableHelper.getVersion(helper.readableDatabase, 2, hexVersion) !=
                1
            ) {
                val writableDatabase = helper.writableDatabase
                writableDatabase.beginTransactionNonExclusive()
                try {
                    CacheTableHelper.setVersion(writableDatabase, 2, hexVersion)
                    val dropSql =
                        "DROP TABLE IF EXISTS $tableName"
                    writableDatabase.execSQL(dropSql)
                    val createSql =
                        "CREATE TABLE $tableName (" +
                                "name TEXT PRIMARY KEY NOT NULL," +
                                "length INTEGER NOT NULL," +
                                "last_touch_timestamp INTEGER NOT NULL)"
                    writableDatabase.execSQL(createSql)
                    writableDatabase.setTransactionSuccessful()
                } finally {
                    writableDatabase.endTransaction()
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException(e)
        }
    }

    /**
     * Clears only the array in primary.
     */
    fun clearCache() {
        (primary as SparseIntArray).clear()
    }

    /**
     * Artwork bytes take priority over the URI when both are set; with neither, the result is
     * null.
     */
    fun resolveSource(request: SourceRequest): DelegateProvider? {
        val bytes = request.artworkData
        if (bytes != null) {
            return loadBytes(bytes)
        }
        val uri = request.artworkUri
        return if (uri != null) loadUri(uri) else null
    }

    /**
     * With null, asks the session source for its current session (none if there is no source).
     * Only if that differs from the stored token does it swap the token, reporting the old one
     * removed before the new one added. A non-null id always builds a new token, stores it and
     * reports it added. Synchronized so the read, compare, swap and callbacks run as one step.
     */
    @Synchronized
    fun setSessionId(sessionId: String?) {
        val listener = ((secondary as ServiceComponents).listenerRef as AtomicReference<SessionListener>).get()
        val atomicReference = primary as AtomicReference<SessionToken?>
        if (sessionId == null) {
            val value = atomicReference.get()
            val source = (secondary as ServiceComponents).sessionSource as SessionSource?
            val value2 = source?.currentSession(null)
            // == calls equals, so an equal session counts as no change and fires no callbacks.
            if (value2 == value) {
                return
            }
            atomicReference.set(value2)
            if (value != null) {
                listener.onDeviceRemoved(value)
            }
            if (value2 != null) {
                listener.onDeviceAdded(value2)
            }
        } else {
            val token = SessionToken(sessionId)
            atomicReference.set(token)
            listener.onDeviceAdded(token)
        }
    }

    /**
     * Clears the active session so the next provisionRequired starts a new request, then fails
     * every pending session with code 1 for read errors and 3 otherwise. Iterating over a copy
     * after clearing the set lets onError add sessions back without disturbing the loop.
     */
    fun failAll(e: Exception, isRead: Boolean) {
        this.secondary = null

        val tasks = primary as HashSet<ProvisioningSession>
        val allTasks = FrozenList.copyOf(tasks)
        tasks.clear()
        val iterator = allTasks.listIterator(0)
        while (iterator.hasNext()) {
            (iterator.next() as ProvisioningSession).onError(e, if (isRead) 1 else 3)
        }
    }

    /**
     * Delegates to StateCollector; the context list isn't touched, so terminate doesn't cover
     * pbuffers.
     */
    @Throws(EglException::class)
    override fun createPbufferSurface(context: EGLContext, display: EGLDisplay): EGLSurface {
        return StateCollector.createPbuffer(context, display)
    }

    /**
     * If bit 4 of flags is set, the span is skipped but success is still reported. The first
     * applied span wraps the text, reusing it if it is already Spannable and copying it otherwise.
     * Later spans go onto the same wrapper, which getResult returns. Each span is exclusive at
     * both ends, so text inserted at its edges is not covered.
     */
    override fun applySpan(sequence: CharSequence, start: Int, end: Int, descriptor: SpanDescriptor): Boolean {
        if ((descriptor.flags and 4) > 0) return true

        val wrapper = primary as SpannableWrapper? ?: run {
            val wrapped = if (sequence is Spannable) sequence else SpannableString(sequence)
            SpannableWrapper(wrapped).also { primary = it }
        }

        val adapter = SpanAdapter(descriptor)
        wrapper.setSpan(adapter, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    /**
     * Style 0 posts the typeface to the dispatcher on secondary's handler; any other style posts a
     * FailureRunnable carrying that style. The handler must not be null.
     */
    fun postTypefaceResult(result: TypefaceSpec) {
        val handler = secondary as Handler?
        val dispatcher = primary as UpdateDispatcher
        val style = result.style
        if (style == 0) {
            result.typeface.also { typeface ->
                handler!!.post(TypefaceResultRunnable(3, dispatcher, typeface))
            }
        } else {
            handler!!.post(FailureRunnable(dispatcher, style))
        }
    }

    /**
     * Drops both slots; methods that cast them will fail until they are set again.
     */
    fun clearState() {
        primary = null
        secondary = null
    }

    /**
     * Reads bit i of the snapshot held in primary.
     */
    fun isSet(i: Int): Boolean {
        return (primary as StateSnapshot).bits.get(i)
    }

    /**
     * Builds a new data source on each call, each with a new connection from the factory in
     * secondary.
     */
    override fun createFactory(): StreamOptions {
        return ContextDataSource(
            primary as Context?, (secondary as ConnectionFactory).newConnection()
        )
    }

    /**
     * Releases every context that createContext recorded, using the same display; the list itself
     * is not cleared.
     */
    @Throws(EglException::class)
    override fun terminate(display: EGLDisplay) {
        val contexts = secondary as ArrayList<EGLContext>
        for (i in contexts.indices) {
            StateCollector.terminateContext(contexts[i], display)
        }
    }

    /**
     * Keeps the application context so this holder doesn't keep a shorter-lived context, such as
     * an Activity, reachable.
     */
    constructor(
        context: Context,
        factory: ConnectionFactory
    ) {
        primary = context.applicationContext
        secondary = factory
    }

    constructor(
        view: View
    ) {
        primary = view
        // NONE mode does no locking, so the first access and all later ones are expected on one
        // thread.
        secondary = lazy(LazyThreadSafetyMode.NONE) {
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
    }

    constructor(
        context: Context
    ) : this(context, ConnectionFactory(3))

    /**
     * Deletes rows by name in one transaction, so either every key is removed or none is. Names
     * not in the table match no rows, and an empty set commits an empty transaction.
     */
    @Throws(DatabaseException::class)
    fun deleteKeys(keys: Set<String>) {
        val tableName = secondary as String
        try {
            (primary as DatabaseHelper).writableDatabase
                .run {
                    beginTransactionNonExclusive()
                    try {
                        keys.forEach { key ->
                            delete(tableName, "name = ?", arrayOf(key))
                        }
                        setTransactionSuccessful()
                    } finally {
                        endTransaction()
                    }
                }
        } catch (e: SQLException) {
            throw DatabaseException(e)
        }
    }

    /**
     * Leaves both slots null.
     */
    constructor()

    constructor(
        primary: Any?,
        secondary: Any?
    ) {
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Both arrays are required; a null one throws NullPointerException here.
     */
    constructor(
        first: ByteArray?,
        second: ByteArray?
    ) {
        primary = Objects.requireNonNull(first)
        secondary = Objects.requireNonNull(second)
    }

    /**
     * Only the last request is cached. If secondary holds a future for bytes with the same
     * content, that future is returned. Otherwise a DecodeTask is submitted on the factory's
     * executor and its future replaces the cached one, so requests for A, B, A decode three times.
     */
    fun loadBytes(bytes: ByteArray): DelegateProvider {
        val provider = secondary as VerifierHolder?

        if (provider != null && provider.data != null && Arrays.equals(provider.data as ByteArray, bytes)) {
            val cached = (secondary as VerifierHolder).future as DelegateProvider?
            Checks.checkNotNull(cached)
            return cached!!
        }

        val factory = primary as SourceFactory
        val future = factory.executor.submitTask(DecodeTask(1, factory, bytes))

        secondary = VerifierHolder(bytes, future)

        return future
    }

    /**
     * If the base file exists, it is renamed to the backup name, or deleted when a backup already
     * exists, so the backup keeps the last complete copy while the base is rewritten. If opening
     * fails with FileNotFoundException, the parent directories are created and the open is tried
     * once more; otherwise IOException is thrown.
     */
    @Throws(IOException::class)
    fun openBackupFile(): BackupFileStream {
        val backupFile = secondary as File?
        val baseFile = primary as File?
        if (baseFile!!.exists()) {
            if (!backupFile!!.exists()) {
                if (!baseFile.renameTo(backupFile)) {
                    AppLog.warn("AtomicFile", "Couldn't rename file $baseFile to backup file $backupFile")
                }
            } else {
                baseFile.delete()
            }
        }

        try {
            return BackupFileStream(baseFile)
        } catch (e: FileNotFoundException) {
            val parent = baseFile.parentFile
            if (parent == null || !parent.mkdirs()) {
                throw IOException("Couldn't create $baseFile", e)
            }
            try {
                return BackupFileStream(baseFile)
            } catch (e: FileNotFoundException) {
                throw IOException("Couldn't create $baseFile", e)
            }
        }
    }

    /**
     * Suspending counterpart of emitNow on the flow from kind 8.
     */
    suspend fun emitEvent(o: ComposableBox?) {
        (primary as MutableSharedFlow<Any?>).emit(o)
    }

    /**
     * Same one-entry cache as loadBytes, keyed by URI equality; a new URI goes through the
     * factory's loadScene.
     */
    override fun loadUri(uri: Uri): DelegateProvider {
        val provider = secondary as VerifierHolder?

        if (provider != null && provider.uri != null && provider.uri == uri) {
            val cached = (secondary as VerifierHolder).future as DelegateProvider?
            Checks.checkNotNull(cached)
            return cached!!
        }

        val future = (primary as SourceFactory).loadScene(uri)

        secondary = VerifierHolder(uri, future)

        return future
    }

    /**
     * Finds the id attribute on the current tag, then walks the following parser events,
     * collecting each Constraint's entry into a ConstraintStateSet. It stores that set in
     * secondary's SparseArray under the id. Only the first id attribute is processed, and a tag
     * with none stores nothing.
     */
    fun loadConstraintStates(context: Context, parser: XmlResourceParser) {
        var constraintSetEntry: ConstraintEntry? =
            null
        val constraintState = ConstraintStateSet()

        for (i in 0 until parser.getAttributeCount()) {
            val attrName = parser.getAttributeName(i)
            if ("id" != attrName) continue

            val idValue = parser.getAttributeValue(i)
            // An id like "@+id/header" is looked up by the part after the slash; getIdentifier
            // returns 0 for an unknown name, so that case does not reach the fallback below.
            var resId = if (idValue.contains("/")) {
                context.getResources().getIdentifier(
                    idValue.substring(idValue.indexOf('/') + 1), "id",
                    context.getPackageName()
                )
            } else {
                -1
            }

            // Without a slash, the text after the first character is parsed as a number, e.g.
            // "x12" gives 12; a one-character value is logged and the id stays -1.
            if (resId == -1) {
                if (idValue.length > 1) {
                    resId = idValue.substring(1).toInt()
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id")
                }
            }

            try {
                var eventType = parser.getEventType()
                // Walks events until event 1; event types without a branch are simply skipped.
                while (eventType != 1) {
                    when (eventType) {
                        0 -> parser.getName()
                        // Constraint, Barrier and Guideline open a new entry (Barrier also sets
                        // barrierType 1, Guideline marks it a guideline). PropertySet, Layout,
                        // Motion, Transform and CustomAttribute fill the open entry and throw with
                        // the line number if none is open.
                        2 -> when (parser.getName()) {
                            "PropertySet" -> {
                                if (constraintSetEntry == null) {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber())
                                }
                                constraintSetEntry.propertySet.load(context, Xml.asAttributeSet(parser))
                            }
                            "Barrier" -> {
                                constraintSetEntry =
                                    ConstraintStateSet.createEntry(context, Xml.asAttributeSet(parser))
                                constraintSetEntry.layout.barrierType = 1
                            }
                            "Constraint" -> constraintSetEntry =
                                ConstraintStateSet.createEntry(context, Xml.asAttributeSet(parser))
                            "CustomAttribute" -> {
                                if (constraintSetEntry == null) {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber())
                                }
                                StyleValue.parseAttributes(context, parser, constraintSetEntry.customAttributes)
                            }
                            "Motion" -> {
                                if (constraintSetEntry == null) {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber())
                                }
                                constraintSetEntry.motion.load(context, Xml.asAttributeSet(parser))
                            }
                            "Guideline" -> {
                                constraintSetEntry =
                                    ConstraintStateSet.createEntry(context, Xml.asAttributeSet(parser))
                                constraintSetEntry.layout.isGuideline = true
                            }
                            "Transform" -> {
                                if (constraintSetEntry == null) {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber())
                                }
                                constraintSetEntry.transform.load(context, Xml.asAttributeSet(parser))
                            }
                            "Layout" -> {
                                if (constraintSetEntry == null) {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber())
                                }
                                constraintSetEntry.layout.load(context, Xml.asAttributeSet(parser))
                            }
                        }
                        // The ConstraintSet name ends the walk; a Constraint name (any case) files
                        // the entry under its id and closes it.
                        3 -> {
                            val tagName = parser.getName()
                            if ("ConstraintSet" == tagName) {
                                break  // Exit the while loop
                            }
                            if (tagName.equals("Constraint", ignoreCase = true)) {
                                constraintState.constraints.put(constraintSetEntry!!.id, constraintSetEntry)
                                constraintSetEntry = null
                            }
                        }
                    }
                    eventType = parser.next()
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            (secondary as SparseArray<ConstraintStateSet>).put(resId, constraintState)
            return
        }
    }

    /**
     * Null until applySpan has wrapped some text.
     */
    override fun getResult(): Any? {
        return primary as SpannableWrapper?
    }

    /**
     * Only primary is set; secondary stays null.
     */
    constructor(str: Any?) {
        primary = str
    }

    /**
     * Creates one framebuffer, binds it and attaches texture texId at level 0, checking GL errors
     * after each call. It returns the texture, framebuffer id and size together. The framebuffer
     * is still bound when this returns.
     */
    override fun chooseConfig(texId: Int, width: Int, height: Int): EglConfig {
        val framebuffers = IntArray(1)
        GLES20.glGenFramebuffers(1, framebuffers, 0)
        StateCollector.checkGlError()
        GLES20.glBindFramebuffer(36160, framebuffers[0])
        StateCollector.checkGlError()
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, texId, 0)
        StateCollector.checkGlError()
        return EglConfig(texId, framebuffers.get(0), width, height)
    }

    /**
     * Creates the codec by name, then picks callbacks, configures and starts it. Below SDK 34, or
     * below 35 when the MIME check fails, legacy callbacks run on secondary's thread with flags 0;
     * otherwise modern callbacks are used with flags 4. Callbacks attach before configure, the
     * holder's thread starts before codec.start, and state 1 is set only after start succeeds.
     */
    @Throws(IOException::class)
    override fun open(request: CodecRequest): CodecHolder {
        var mediaCodec: MediaCodec? = null
        val name = request.codecInfo.name
        var holder: CodecHolder? = null

        try {
            Trace.beginSection("createCodec:$name")
            val codec = MediaCodec.createByCodecName(name)
            mediaCodec = codec
            val format = request.format
            val sdkInt = SystemInfo.SDK_INT

            val codecCallbacks: CodecCallbacks
            var flags = 0

            if (sdkInt < 34 || (sdkInt < 35 && !MimeTypeCheck.matches(format.mimeType))) {
                codecCallbacks = LegacyCodecCallbacks(codec, (secondary as HandlerThreadHolder).get())
            } else {
                codecCallbacks = ModernCodecCallbacks(codec)
                flags = 4
            }

            val codecHolder = CodecHolder(codec, (primary as HandlerThreadHolder).get(), codecCallbacks)
            holder = codecHolder
            Trace.endSection()

            val mediaFormat = request.mediaFormat
            val surface = request.surface

            val mediaCrypto = request.crypto

            codecHolder.callbacks.attach(codec)

            Trace.beginSection("configureCodec")
            codec.configure(mediaFormat, surface, mediaCrypto, flags)
            Trace.endSection()

            codecHolder.thread.start()

            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()

            codecHolder.state = 1
            return codecHolder
        } catch (e: Exception) {
            if (holder == null) {
                mediaCodec?.release()
            } else {
                holder.release()
            }

            throw e
        }
    }

    /**
     * Non-suspending emit for callers outside a coroutine; it relies on the kind 8 buffer for
     * space.
     */
    fun emitNow(o: Any?) {
        (primary as MutableSharedFlow<Any?>).tryEmit(o)
    }

    /**
     * Runs ResolveBlock through the holder at user-input priority. If that suspends,
     * COROUTINE_SUSPENDED is passed on so the caller suspends; otherwise Unit is returned.
     */
    override fun resolveValue(request: DataRequest, continuation: DataContext): Any? {
        val holder = secondary as ScrollStateHolder
        val block = ResolveBlock(this, request, null)
        val result = holder.ensureContent(InputPriority.UserInput, block, continuation)
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }

    /**
     * Returns the Job so the caller can cancel or wait for the emission.
     */
    fun launchEmission(value: ComposableBox?, scope: CoroutineScope): Job {
        val job = scope.launch {
            emitEvent(value)
        }
        return job
    }

    companion object {
        /**
         * Column order that getAll depends on: index 0 is name, 1 is length and 2 is timestamp.
         */
        @JvmField
        val COLUMNS = arrayOf("name", "length", "last_touch_timestamp")

        // Walks count items in groups of groupSize and returns how many groups were completed.
        @JvmStatic
        fun countGroups(count: Int, groupSize: Int): Int {
            // Example: count 5 with groupSize 2 fills groups at items 2 and 4, leaves 1 over, and
            // returns 2.
            var filled = 0
            var groups = 0
            for (i in 0 until count) {
                filled++
                if (filled == groupSize) {
                    groups++
                    filled = 0
                } else if (filled > groupSize) {
                    groups++
                    filled = 1
                }
            }
            // A leftover is counted as a group only when it plus one exceeds groupSize; with count
            // 2 and groupSize 3, 3 is not above 3, so the result is 0.
            return if (filled + 1 > groupSize) groups + 1 else groups
        }
    }
}
