/*
 * Turns a release download URL into download URLs for this device and for the universal build,
 * using a JSON release manifest. resolveDownloads checks the URL, derives the manifest address
 * from its host, directory and version, then fetches and size-limits the manifest on the IO
 * dispatcher. selectArtifact then applies the manifest checks to pick a file. Any failed check,
 * network error or parse error gives null.
 */
package biz.selvitia.app.core.util

import android.os.Build
import biz.selvitia.app.core.security.LegacyTlsCompat
import biz.selvitia.app.data.local.AppDefaults
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object UpdateDownloadResolver {
    data class Downloads(
        val device: String?,
        val universal: String?
    )

    /**
     * One shared client. Each call is capped at eight seconds overall, and the builder is passed
     * through LegacyTlsCompat before it is built.
     */
    private val client =
        OkHttpClient.Builder()
            .apply { callTimeout(8L, TimeUnit.SECONDS) }
            .let { LegacyTlsCompat.configure(it) }
            .build()

    private val releasePath =
        Regex("/download/(beta/)?syriatalk-([0-9]+(?:\\.[0-9]+){2})-universal\\.apk")
    private val officialHosts = AppDefaults.ALLOWED_XMPP_DOMAINS

    suspend fun resolve(policyUrl: String): String? = resolveDownloads(policyUrl)?.device

    suspend fun resolveDownloads(policyUrl: String): Downloads? = withContext(Dispatchers.IO) {
        val url = runCatching { URI(policyUrl) }.getOrNull() ?: return@withContext null
        // Only an https URL on an allowed host is accepted. It must use the default port and have
        // no user info, query or fragment.
        if (url.scheme != "https" || url.host !in officialHosts || url.port != -1 ||
            url.userInfo != null || url.query != null || url.fragment != null
        ) return@withContext null
        val match = releasePath.matchEntire(url.path) ?: return@withContext null
        // For /download/beta/syriatalk-1.2.3-universal.apk, the directory is "/download/beta/" and
        // the version is "1.2.3". The manifest URL then ends in /download/beta/release-1.2.3.json.
        val directory = "/download/${match.groupValues[1]}"
        val version = match.groupValues[2]
        val manifestUrl = "https://${url.host}${directory}release-$version.json"
        val request = Request.Builder().apply { url(manifestUrl) }.build()
        val manifest = runCatching {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val body = response.body ?: return@use null
                val reader = body.charStream()
                // Manifests larger than 32 KiB are rejected.
                reader.use { input ->
                    val buf = StringBuilder()
                    val chunk = CharArray(4096)
                    // The reader pulls up to 4096 chars per read until the text passes 32768
                    // chars. A manifest of exactly 32768 chars is kept because the next read hits
                    // end of stream.
                    while (buf.length <= 32 * 1024) {
                        val read = input.read(chunk)
                        if (read < 0) break
                        buf.appendRange(chunk, 0, read)
                    }
                    if (buf.length > 32 * 1024) null else buf.toString()
                }
            }
        }.getOrNull() ?: return@withContext null
        runCatching {
            val json = JSONObject(manifest)
            // Both picks share the same checks. The universal pick passes no ABIs, so it can only
            // fall back to the universal artifact.
            Downloads(
                device = selectArtifact(
                    json,
                    version,
                    Build.SUPPORTED_ABIS.toList(),
                    url.host,
                    directory = directory,
                    deviceSdk = Build.VERSION.SDK_INT
                ),
                universal = selectArtifact(
                    json,
                    version,
                    emptyList(),
                    url.host,
                    directory = directory,
                    deviceSdk = Build.VERSION.SDK_INT
                )
            )
        }.getOrNull()
    }

    internal fun selectArtifact(
        manifest: JSONObject,
        version: String,
        supportedAbis: List<String>,
        host: String,
        installedVersionCode: Int = 109,
        expectedSigner: String? = AppDefaults.WEBSITE_SIGNATURE_SHA256,
        directory: String = "/download/",
        deviceSdk: Int = Int.MAX_VALUE
    ): String? {
        if (directory !in setOf("/download/", "/download/beta/")) return null
        // A missing minSdk counts as 21. The default deviceSdk of Int.MAX_VALUE turns this check
        // off.
        if (manifest.optInt("minSdk", 21) > deviceSdk) return null
        if (host !in officialHosts) return null
        if (manifest.optString("version") != version) return null
        // A missing versionCode reads as 0, so it is rejected.
        if (manifest.optInt("versionCode") <= installedVersionCode) return null
        // With no expected signer, nothing is accepted. The fingerprint is compared without regard
        // to case.
        if (expectedSigner == null ||
            !manifest.optString("signingCertificateSHA256").equals(expectedSigner, ignoreCase = true)
        ) return null
        // A missing artifacts array gives an empty list. Entries that are not objects are dropped.
        val declared = (0 until (manifest.optJSONArray("artifacts")?.length() ?: 0)).mapNotNull {
            manifest.optJSONArray("artifacts")?.optJSONObject(it)
        }
        // ABIs are tried in the order given, and the first artifact whose abis array lists that
        // ABI wins. If none match, the universal artifact is used.
        val preferred = supportedAbis.firstNotNullOfOrNull { abi ->
            declared.firstOrNull { artifact ->
                artifact.optString("file") == "selvitia-$version-$abi.apk" &&
                    (0 until (artifact.optJSONArray("abis")?.length() ?: 0))
                        .any { artifact.optJSONArray("abis")?.optString(it) == abi }
            }
        } ?: declared.firstOrNull { it.optString("file") == "selvitia-$version-universal.apk" } ?: return null
        val file = preferred.optString("file") ?: return null
        // A missing or non-positive byte count is rejected.
        if (preferred.optLong("bytes") <= 0) return null
        val sha256 = preferred.optString("sha256")
        if (!sha256.matches(Regex("[0-9a-fA-F]{64}")) ||
            !file.matches(Regex("syriatalk-[0-9]+(?:\\.[0-9]+){2}-(?:arm64-v8a|armeabi-v7a|x86|x86_64|universal)\\.apk"))
        ) return null
        // The result reuses the host and directory from the policy URL.
        return "https://$host$directory$file"
    }
}
