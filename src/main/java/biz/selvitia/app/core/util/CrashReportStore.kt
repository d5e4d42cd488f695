/*
 * Keeps a single pending diagnostic report as text in private SharedPreferences. recordFatal and
 * captureHistoricalAnrs both go through append, which stamps each entry with a header and keeps
 * only the newest characters. pending reads that text, and clearIfUnchanged removes it only if it
 * still equals what the caller delivered, so entries appended in between survive. Every public
 * method is synchronized on the object, and every write uses commit so it lands before the call
 * returns.
 */
package biz.selvitia.app.core.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CrashReportStore {
    private const val PREFS = "crash_diagnostics"
    private const val PENDING = "pending"
    /**
     * Timestamp of the newest ANR exit already imported; zero means none yet, so every listed ANR
     * counts as new.
     */
    private const val LAST_TRACED_EXIT = "last_traced_exit_timestamp"
    private const val MAX_REPORT_CHARS = 24_000

    @Synchronized fun recordFatal(context: Context, thread: Thread, error: Throwable) =
        append(context, "Fatal on ${thread.name}: ${DiagnosticTraceFormatter.throwable(error)}", runningVersionKnown = true)

    @SuppressLint("ApplySharedPref")
    @Synchronized fun captureHistoricalAnrs(context: Context) {
        // getHistoricalProcessExitReasons exists only from API 30, so older devices import
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        // Any failure aborts the import silently and leaves the watermark unchanged.
        runCatching {
            val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val lastTraced = preferences.getLong(LAST_TRACED_EXIT, 0L)
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Asks for at most 10 recent exit records, keeps only ANRs newer than the watermark,
            // and orders them oldest first.
            val newerTracedAnrs = activityManager
                .getHistoricalProcessExitReasons(context.packageName, 0, 10)
                .filter { it.timestamp > lastTraced && it.reason == ApplicationExitInfo.REASON_ANR }
                .sortedBy { it.timestamp }

            // Only the two newest are appended, but the watermark below still moves past all of
            // them, so the skipped ones are never retried.
            newerTracedAnrs.takeLast(2).forEach { exit ->
                val trace = runCatching {
                    exit.traceInputStream?.use { DiagnosticTraceFormatter.mainThread(it) }
                }.getOrNull().orEmpty().ifBlank { "Unavailable from Android" }
                append(context, "Historical ANR at ${exit.timestamp}: ${exit.description.orEmpty().take(500)}\nMain thread trace:\n$trace", runningVersionKnown = false)
            }

            // Exit records persist across launches; remember the newest one so the same
            // traced event is never imported again in later launches.
            newerTracedAnrs.lastOrNull()?.let {
                preferences.edit().putLong(LAST_TRACED_EXIT, it.timestamp).commit()
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized fun clearIfUnchanged(context: Context, delivered: String) {
        val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Compare-and-clear: if a new entry was appended after the caller read pending, the
        // strings differ and nothing is removed.
        if (preferences.getString(PENDING, "").orEmpty() == delivered) preferences.edit().remove(PENDING).commit()
    }

    @Synchronized fun pending(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PENDING, "").orEmpty()

    @SuppressLint("ApplySharedPref")
    private fun append(context: Context, detail: String, runningVersionKnown: Boolean) {
        val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Historical ANRs may come from an earlier install, so their header does not claim the
        // current version.
        val scope = if (runningVersionKnown) "Incident occurred in" else "Collected by (historical event may predate installation)"
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())
        val context = "Recorded at $timestamp; $scope ExampleChat 1.18.60 (109), Android ${Build.VERSION.SDK_INT}, ${Build.MANUFACTURER} ${Build.MODEL}\n"
        // takeLast trims from the front: with 23,990 pending characters and a 100-character entry,
        // the oldest 90 characters are dropped.
        val updated = (preferences.getString(PENDING, "").orEmpty() + "\n---\n$context$detail")
            .takeLast(MAX_REPORT_CHARS)
        preferences.edit().putString(PENDING, updated).commit()
    }
}
