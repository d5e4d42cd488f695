package biz.selvitia.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StatFs
import android.util.Log

import biz.selvitia.app.core.security.LegacyTlsCompat
import biz.selvitia.app.core.util.CrashReportStore
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager

import dagger.hilt.android.HiltAndroidApp

import javax.inject.Inject

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers

import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.transition.CrossfadeTransition
import coil.transition.Transition
import okhttp3.OkHttpClient
import okio.FileSystem
import okio.Path.Companion.toOkioPath

@HiltAndroidApp
class SelviTiaApp : Hilt_SelviTiaApp(), ImageLoaderFactory {
    @Inject lateinit var xmppManager: XmppManager
    @Inject lateinit var settingsRepository: AppSettingsRepository

    /**
     * Current UI language code, seeded from a SharedPreferences cache in [onCreate].
     */
    @Volatile
    var currentUiLanguage: String = "en"

    /**
     * Runs before onCreate, so LegacyTlsCompat is in place before Hilt injects xmppManager and
     * settingsRepository in super.onCreate().
     */
    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        LegacyTlsCompat.install(this)
    }

    override fun newImageLoader(): ImageLoader {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val isLowRam = activityManager.isLowRamDevice
        val builder = ImageLoader.Builder(this)
        // HTTP client: 20 / 30 timeouts, passed through LegacyTlsCompat before it is built.
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.readTimeout(20L, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS)
        clientBuilder.followSslRedirects(false)
        // The builder passes through LegacyTlsCompat before the OkHttpClient wraps it. lazyOf does not defer
        // anything, so the client is constructed here rather than on first image request.
        val configured = LegacyTlsCompat.configure(clientBuilder)
        builder.okHttpClient(configured.build())
        builder.components {
            // Decoder picked by API level.
            add(if (Build.VERSION.SDK_INT >= 28) ImageDecoderDecoder.Factory() else GifDecoder.Factory())
        }
        // Low-RAM devices get a smaller memory and disk cache.
        builder.memoryCache { buildMemoryCache(this, isLowRam) }
        builder.diskCache { buildDiskCache(this, isLowRam) }
        // A duration of 0 selects Transition.Factory.NONE instead of a crossfade of 0, so low-RAM
        // devices get no transition object at all.
        val transitionDuration = if (!isLowRam) 100 else 0
        val transition: Transition.Factory = if (transitionDuration > 0) CrossfadeTransition.Factory(transitionDuration) else Transition.Factory.NONE
        // Every other default request option is kept; only the transition changes.
        builder.transitionFactory(transition)
        // Keeps the other loader options and only respects the HTTP cache headers.
        builder.respectCacheHeaders(true)
        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()
        // getString is typed nullable, so the elvis keeps currentUiLanguage non-null.
        currentUiLanguage = getSharedPreferences(PREF_LANG_CACHE, MODE_PRIVATE)
            .getString(PREF_LANG_KEY, DEFAULT_LANGUAGE) ?: DEFAULT_LANGUAGE
        // Record fatal crashes in CrashReportStore, then pass them on to the previous
        // default handler.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handleUncaughtException(this, previousHandler, thread, throwable)
        }
    }

    companion object {
        private const val TAG = "SelviTiaApp"
        private const val PREF_LANG_CACHE = "app_language_cache"
        private const val PREF_LANG_KEY = "ui_lang"
        private const val DEFAULT_LANGUAGE = "en"

        private fun buildMemoryCache(context: Context, isLowRam: Boolean): MemoryCache? {
            val builder = MemoryCache.Builder(context)
            // These are fractions, not percents: 0.05 is 5% and 0.1 is 10%. Both constants pass
            // the range check below.
            val percent = if (isLowRam) 0.05 else 0.1
            if (percent in 0.0..1.0) {
                builder.maxSizePercent(percent)
                return builder.build()
            }
            throw IllegalArgumentException("size must be in the range [0.0, 1.0].")
        }

        private fun buildDiskCache(context: Context, isLowRam: Boolean): DiskCache? {
            val fileSystem = FileSystem.SYSTEM
            val dispatcher = Dispatchers.IO
            val directory = context.cacheDir.resolve("image_cache").toOkioPath()
            // 32 MB is 33,554,432 bytes and 96 MB is 100,663,296 bytes.
            var maxSizeBytes = if (isLowRam) 32L * 1024 * 1024   // 32 MB on low-RAM devices
            else 96L * 1024 * 1024      // 96 MB otherwise
            if (maxSizeBytes > 0L) {
                // Percent-based sizing is not used here (percent is 0).
                val maxSizePercent = 0.0
                if (maxSizePercent > 0.0) {
                    maxSizeBytes = 10L * 1024 * 1024
                    try {
                        val dir = directory.toFile()
                        dir.mkdir()
                        val stats = StatFs(dir.absolutePath)
                        maxSizeBytes = (maxSizePercent * stats.blockCountLong * stats.blockSizeLong).toLong()
                            .coerceIn(10L * 1024 * 1024, 250L * 1024 * 1024)
                    } catch (_: Exception) {
                    }
                }
                return DiskCache.Builder().directory(directory).fileSystem(fileSystem)
                    .maxSizeBytes(maxSizeBytes).cleanupDispatcher(dispatcher).build()
            }
            throw IllegalArgumentException("size must be > 0.")
        }

        private fun handleUncaughtException(
            app: SelviTiaApp,
            previousHandler: Thread.UncaughtExceptionHandler?,
            thread: Thread,
            throwable: Throwable,
        ) {
            // Failures while recording are swallowed so the original crash still
            // reaches the previous handler.
            runCatching { CrashReportStore.recordFatal(app, thread, throwable) }
            Log.e(TAG, "Uncaught exception", throwable)
            // If no handler was installed before, nothing runs after the log call.
            previousHandler?.uncaughtException(thread, throwable)
        }
    }
}
