package biz.selvitia.app.core.util.xmpp

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import androidx.core.content.edit
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey

/** Creates a stable XMPP resource from hashed device and install data. */
object XmppResourceFactory {
    private const val PREFIX = "ST"
    private const val PREFS_NAME = "xmpp_resource_identity"
    private const val INSTALL_SEED = "install_seed"
    private const val KEY_ALIAS = "selvitia_xmpp_resource_hmac_v1"

    fun build(context: Context): String {
        val appContext = context.applicationContext
        // The literal is 7 allowed characters, under the 10-character limit, so it passes through
        // unchanged.
        val version = sanitizeVersion("1.18.60")
        val deviceHash = stableDevicePart(appContext)
        val installHash = installPart(appContext)
        // Nothing in base is random per launch, so the resource is the same on every call until
        // the seed or keystore key changes.
        val base = "$PREFIX-$version-$deviceHash-$installHash"
        val signature = signPart(base)
        // The form is ST-version-8hex-6hex-6hex. With version 1.18.60 that is 2+1+7+1+8+1+6+1+6 =
        // 33 characters.
        return "$base-$signature"
    }

    /** A device identifier hashed from the app id, Android id, manufacturer and model. */
    private fun stableDevicePart(context: Context): String {
        // ANDROID_ID may be null, and it then hashes as empty text, leaving manufacturer and model
        // to vary the hash.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val parts = listOf(
            "device",
            "biz.selvitia.app",
            androidId,
            Build.MANUFACTURER.orEmpty(),
            Build.MODEL.orEmpty(),
        )
        return shortHash(parts.joinToString("|"), 8)
    }

    /** Random install seed stored only locally; only its hash goes into the resource. */
    private fun installPart(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val existing = prefs.getString(INSTALL_SEED, null)
        // The seed is created once and then reused, so the install part holds until app data is
        // cleared.
        val seed = if (existing != null) existing else {
            UUID.randomUUID().toString().also {
                prefs.edit { putString(INSTALL_SEED, it) }
            }
        }
        return shortHash(seed, 6)
    }

    /** Replaces unsupported characters and limits the version to 10 characters. */
    private fun sanitizeVersion(value: String): String = value
        .trim()
        .ifBlank { "0" }
        .replace(Regex("[^A-Za-z0-9._-]"), "_")
        .take(10)

    /** Signs the deterministic base using an Android Keystore HMAC when available. */
    private fun signPart(payload: String): String {
        val bytes = payload.toByteArray(StandardCharsets.UTF_8)
        val signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            runCatching {
                // Any keystore or MAC failure falls back to plain SHA-256, which gives a different
                // suffix for the same base.
                Mac.getInstance("HmacSHA256").apply { init(getOrCreateKeystoreKey()) }.doFinal(bytes)
            }.getOrElse { sha256(bytes) }
        } else {
            sha256(bytes)
        }

        // Only the first 3 bytes are kept, as 6 hex characters.
        return toHex(signature).take(6)
    }

    /** Returns the Android Keystore HMAC key used for resource signing, creating it if missing. */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun getOrCreateKeystoreKey(): SecretKey {
        // An existing key under the alias is reused so the signature stays the same across
        // launches.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry)
            ?.secretKey
            ?.let { return it }

        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, "AndroidKeyStore")
        val spec = KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY,
        ).setDigests(KeyProperties.DIGEST_SHA256).build()
        generator.init(spec)
        return generator.generateKey()
    }

    /** Lowercase hexadecimal for compact, deterministic resource components. */
    private fun toHex(bytes: ByteArray): String = bytes.joinToString(separator = "") { byte ->
        "%02x".format(Locale.US, byte.toInt() and 0xff)
    }

    /** Returns a compact hexadecimal prefix suitable for an XMPP resource suffix. */
    private fun shortHash(value: String, length: Int): String =
        toHex(sha256(value.toByteArray(StandardCharsets.UTF_8))).take(length)

    /** Standard SHA-256 digest used for deterministic non-reversible suffixes. */
    private fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
}
