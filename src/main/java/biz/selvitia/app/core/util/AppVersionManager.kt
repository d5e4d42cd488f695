/*
 * Asks a remote version-policy service whether this build may run and turns its JSON reply into an
 * AppStatus. checkAppStatus serializes callers through a mutex and reuses the last result for the
 * same lowercased host for 30 seconds. Otherwise checkUncached sends a GET with identifying
 * headers on the IO dispatcher and hands the body to statusFromReply. That method checks schema,
 * freshness and package identity, stores remote_features for isFeatureEnabled, and picks
 * maintenance, lock, update or Allowed in that order. Network failures, unparseable bodies and
 * non-2xx replies yield Allowed, while replies that parse but fail the checks yield Error.
 */
package biz.selvitia.app.core.util

import android.os.SystemClock
import android.util.Log
import biz.selvitia.app.core.security.LegacyTlsCompat
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

object AppVersionManager {

    /**
     * Each connection phase has its own short bound (3 s connect, 2 s read and write), so a
     * stalled server ends the check quickly instead of holding the mutex for long.
     */
    private val client =
        LegacyTlsCompat.configure(
            OkHttpClient.Builder().apply {
                connectTimeout(3L, TimeUnit.SECONDS)
                readTimeout(2L, TimeUnit.SECONDS)
                writeTimeout(2L, TimeUnit.SECONDS)
            }
        ).build()

    /**
     * Replaced only after a reply passes the schema, freshness, identity and completeness checks;
     * until then it is empty, so isFeatureEnabled returns the caller's defaults.
     */
    var remoteFeatures = org.json.JSONObject()
        private set

    sealed class AppStatus {
        object Checking : AppStatus()
        object Allowed : AppStatus()
        data class MustUpdate(val url: String, val message: String) : AppStatus()
        data class RecommendedUpdate(val url: String, val message: String) : AppStatus()
        data class Maintenance(val message: String) : AppStatus()
        data class SecurityLock(val message: String) : AppStatus()
        data class Error(val msg: String) : AppStatus()
    }

    /**
     * Guards the three cache fields below, which are read and written only inside checkAppStatus.
     */
    private val policyMutex = kotlinx.coroutines.sync.Mutex()
    private var cachedAt = 0L
    private var cachedHost: String? = null
    private var cachedStatus: AppStatus = AppStatus.Allowed

    suspend fun checkAppStatus(host: String): AppStatus {
        // The lock is held across the network call, so a concurrent caller for the same host waits
        // and then gets the cached result rather than sending a second request.
        policyMutex.withLock {
            val normalizedHost = host.lowercase(java.util.Locale.ROOT)
            // Host matching ignores case: "API.Host" followed by "api.host" within 30 000 ms of
            // elapsed realtime is a cache hit.
            if (cachedHost == normalizedHost &&
                SystemClock.elapsedRealtime() - cachedAt < 30_000
            ) {
                return cachedStatus
            }
            return checkUncached(normalizedHost).also { status ->
                cachedHost = normalizedHost.takeUnless { status is AppStatus.Error }
                cachedAt = SystemClock.elapsedRealtime()
                cachedStatus = status
            }
        }
    }

    private suspend fun checkUncached(host: String): AppStatus = withContext(Dispatchers.IO) {
        try {
            // toHttpUrl throws IllegalArgumentException on a malformed string; mapping that to
            // null sends it down the same Error path as a wrong scheme, host or path.
            val endpoint = try {
                "https://policy.example/v1/check".toHttpUrl()
            } catch (e: IllegalArgumentException) {
                null
            }
            // The endpoint must be HTTPS with the expected host and path.
            if (endpoint == null || !endpoint.isHttps || endpoint.host != "policy.example" || endpoint.encodedPath != "/v1/check") {
                Log.e("AppVersionManager", "Invalid version policy endpoint")
                return@withContext AppStatus.Error("Security Integrity Failure")
            }
            Log.d("AppVersionManager", "Checking app status safely...")
            val tags = LinkedHashMap<Class<*>, Any>()
            val headers = Headers.Builder().apply {
                add("X-App-Lang", Locale.getDefault().language)
                add("X-App-Platform", "android")
                add("X-App-Package", "com.example.app")
                add("X-App-Version-Code", "109")
                add("X-App-Version-Name", "1.18.60")
                add("X-App-Host", host)
            }.build()
            val request = Request.Builder().url(endpoint).headers(headers).get().build()

            // runInterruptible lets coroutine cancellation interrupt the blocking execute call.
            val response = runInterruptible { client.newCall(request).execute() }
            Log.d("AppVersionManager", "Response Code: ${response.code}")
            // use closes the response before the status check; a missing body becomes an empty
            // string.
            val body = response.use { it.body?.string() }.orEmpty()
            if (!response.isSuccessful) {
                Log.w("AppVersionManager", "Version policy unavailable: ${response.code}")
                return@withContext AppStatus.Allowed
            }
            // now is passed in epoch seconds to match the reply's timestamp field.
            return@withContext statusFromReply(body, System.currentTimeMillis() / 1000L)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("AppVersionManager", "Version check failed; allowing (fail-open)", e)
            return@withContext AppStatus.Allowed
        }
    }

    /** The checks on the policy server's reply body, [now] in epoch seconds. */
    internal fun statusFromReply(body: String, now: Long): AppStatus {
        run {
            // A body that is not a JSON object throws here; from checkUncached that exception ends
            // in Allowed, not Error.
            val json = org.json.JSONObject(body)
            val schemaVersion = json.optInt("schema_version", 0)
            if (json.optString("status") != "authorized" ||
                schemaVersion !in 2..3
            ) {
                return AppStatus.Error("Invalid version policy response")
            }
            val generatedAt = json.optLong("timestamp", 0L)
            // The window applies both ways: with now = 100000, a timestamp of 13600 (86400 s
            // apart) passes, while 13599 or 186401 is rejected as stale.
            if (generatedAt <= 0L ||
                abs(now - generatedAt) > 24L * 60L * 60L
            ) {
                return AppStatus.Error("Stale version policy response")
            }

            val requestInfo = json.optJSONObject("request")
            // A missing request object makes the safe call yield null, which counts as a mismatch.
            if (requestInfo?.optString("package") != "com.example.app") {
                return AppStatus.Error("Version policy identity mismatch")
            }

            val vc = json.optJSONObject("version_control")
            val appState = json.optJSONObject("app_state")

            if (vc == null || appState == null) {
                return AppStatus.Error("Incomplete version policy response")
            }

            remoteFeatures = json.optJSONObject("remote_features") ?: org.json.JSONObject()

            // Maintenance wins over security lock; both take their text from display_message with
            // their own fallback.
            if (appState.optBoolean("is_maintenance", false)) {
                return AppStatus.Maintenance(appState.optString("display_message", "Maintenance Mode"))
            }
            if (appState.optBoolean("security_lock", false)) {
                return AppStatus.SecurityLock(appState.optString("display_message", "Security verification failed."))
            }

            val directUrl = vc.optString("update_url", "")
            // hard_min_version_name falls back to min_version_name, and the recommended minimum
            // falls back to the hard one, so a reply with only min_version_name sets both.
            val hardMin = vc.optString("hard_min_version_name").ifBlank { vc.optString("min_version_name") }
            val recommendedMin = vc.optString("recommended_min_version_name").ifBlank { hardMin }
            // Name checks run before code checks. Against "1.19", "1.18.60" compares 18 < 19 at
            // index 1, so the result is -1 and MustUpdate is returned.
            if (hardMin.isNotBlank() && compareVersionNames("1.18.60", hardMin) < 0) {
                return AppStatus.MustUpdate(directUrl, appState.optString("display_message", "VERSION_SUPPORT_STOPPED"))
            }
            if (recommendedMin.isNotBlank() && compareVersionNames("1.18.60", recommendedMin) < 0) {
                return AppStatus.RecommendedUpdate(directUrl, appState.optString("display_message", "A newer version is available."))
            }

            // Codes follow the same fallback chain, ending at 1 when no key is present.
            val hardMinCode = vc.versionCodeFromJson("hard_min_version", vc.versionCodeFromJson("min_version", 1))
            val recommendedMinCode = vc.versionCodeFromJson("recommended_min_version", hardMinCode)
            val currentCode = 109
            if (currentCode < hardMinCode) return AppStatus.MustUpdate(directUrl, appState.optString("display_message", "VERSION_SUPPORT_STOPPED"))
            if (currentCode < recommendedMinCode) return AppStatus.RecommendedUpdate(directUrl, appState.optString("display_message", "A newer version is available."))

            return AppStatus.Allowed
        }
    }

    internal fun compareVersionNames(left: String, right: String): Int {
        // Non-numeric segments are dropped rather than read as zero, so "1.x.5" becomes [1, 5] and
        // later segments shift left.
        val leftParts = left.split(".").mapNotNull { it.toIntOrNull() }
        val rightParts = right.split(".").mapNotNull { it.toIntOrNull() }
        // Padding to at least three places with zeros makes "1.2" equal to "1.2.0".
        val size = maxOf(leftParts.size, rightParts.size, 3)

        repeat(size) { index ->
            val leftValue = leftParts.getOrElse(index) { 0 }
            val rightValue = rightParts.getOrElse(index) { 0 }
            if (leftValue != rightValue) return leftValue.compareTo(rightValue)
        }

        return 0
    }

    /**
     * optBoolean also accepts the strings "true" or "false" in any case; any other value yields
     * the default.
     */
    fun isFeatureEnabled(key: String, enabledByDefault: Boolean = true): Boolean {
        // Falls back to the given default when the remote policy lacks the key.
        return remoteFeatures.optBoolean(key, enabledByDefault)
    }

    internal fun org.json.JSONObject.versionCodeFromJson(key: String, defaultValue: Int): Int {
        // A JSON null is returned by opt as JSONObject.NULL, whose text "null" fails toIntOrNull
        // and yields the default.
        if (!has(key)) return defaultValue
        val raw = opt(key) ?: return defaultValue
        // Numbers are truncated, so 109.9 gives 109; strings are trimmed, so " 110 " gives 110.
        return when (raw) {
            is Number -> raw.toInt()
            else -> raw.toString().trim().toIntOrNull() ?: defaultValue
        }
    }
}
