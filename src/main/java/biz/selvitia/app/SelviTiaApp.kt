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

import kotlinx.coroutines.Dispatchers

import unnamed.af3
import unnamed.b96
import unnamed.cg1
import unnamed.dd
import unnamed.h66
import unnamed.hz0
import unnamed.jc1
import unnamed.jh2
import unnamed.jm3
import unnamed.mm3
import unnamed.nz1
import unnamed.q24
import unnamed.r24
import unnamed.u34
import unnamed.u82
import unnamed.vh2
import unnamed.vn0
import unnamed.vp4
import unnamed.wh2

@HiltAndroidApp
class SelviTiaApp : Application() {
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

    fun newImageLoader(): vh2 {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val isLowRam = activityManager.isLowRamDevice
        val builder = h66(this, 3)
        // HTTP client: 20 / 30 timeouts, passed through LegacyTlsCompat before it is built.
        val clientBuilder = q24()
        clientBuilder.b(20L)
        clientBuilder.c(30L)
        clientBuilder.i = false
        // The builder passes through LegacyTlsCompat before r24 wraps it. lazyOf does not defer
        // anything, so r24 is constructed here rather than on first image request.
        val configured = LegacyTlsCompat.configure(clientBuilder)
        builder.e = lazyOf(r24(configured))
        builder.f = vn0(
            u34.k0(ArrayList()),
            u34.k0(ArrayList()),
            u34.k0(ArrayList()),
            u34.k0(ArrayList()),
            // Decoder picked by API level.
            u34.k0(if (Build.VERSION.SDK_INT >= 28) arrayListOf(jh2()) else arrayListOf(u82())),
        )
        // Low-RAM devices get a smaller memory and disk cache.
        builder.c = lazy { buildMemoryCache(this, isLowRam) }
        builder.d = lazy { buildDiskCache(this, isLowRam) }
        // A duration of 0 selects b96.a instead of hz0(0), so low-RAM devices get no transition
        // object at all.
        val transitionDuration = if (!isLowRam) 100 else 0
        val transition: b96 = if (transitionDuration > 0) hz0(transitionDuration) else b96.a
        val defaults = builder.b as jc1
        // Every default is copied across in order; only the fifth argument changes, to the chosen
        // transition.
        builder.b = jc1(
            defaults.a, defaults.b, defaults.c, defaults.d, transition, defaults.f, defaults.g,
            defaults.h, defaults.i, defaults.j, defaults.k, defaults.l, defaults.m, defaults.n, defaults.o,
        )
        val options = builder.g as wh2
        // Keeps the existing options and sets only the third argument to true.
        builder.g = wh2(options.a, options.b, true, options.d, options.e)
        return builder.c()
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

        private fun buildMemoryCache(context: Context, isLowRam: Boolean): mm3? {
            val builder = jm3(context)
            // These are fractions, not percents: 0.05 is 5% and 0.1 is 10%. Both constants pass
            // the range check below.
            val percent = if (isLowRam) 0.05 else 0.1
            if (percent in 0.0..1.0) {
                builder.b = percent
                return builder.a()
            }
            dd.u("size must be in the range [0.0, 1.0].")
            return null
        }

        private fun buildDiskCache(context: Context, isLowRam: Boolean): cg1? {
            val fileSystem = nz1.a
            val dispatcher = Dispatchers.IO
            val directory = af3.q(context.cacheDir.resolve("image_cache"))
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
                return vp4(maxSizeBytes, fileSystem, directory, dispatcher)
            }
            dd.u("size must be > 0.")
            return null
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
