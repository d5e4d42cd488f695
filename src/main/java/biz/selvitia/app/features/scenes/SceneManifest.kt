/*
 * Turns a scene manifest JSON string into a SceneManifest and throws if any part breaks the
 * key-set, size, format or range rules. parse reads version and placement first, because they
 * decide which codes, motions and assets are allowed. It then builds each asset through
 * parseAsset, which checks the asset URL against the caller's host via validateUrl. number and
 * parseText hold the shared range and text rules.
 */
package biz.selvitia.app.features.scenes

import java.net.URI
import com.nimbusds.jose.util.JSONObjectUtils

data class SceneManifest(
  val version: Int,
  val code: String,
  val titleAr: String,
  val titleEn: String,
  val price: Long,
  val ownerOnly: Boolean,
  val active: Boolean,
  val palette: List<String>,
  val motion: String,
  val durationMillis: Long,
  val poster: SceneAsset,
  val vector: SceneAsset,
  val video: SceneAsset?,
  val loop: SceneAsset?,
  val phraseAr: String,
  val phraseEn: String,
  val placement: ScenePlacement,
) {
  companion object {
    /**
     * matches tests the whole string, so a companion code such as "scene-companion-fox" also
     * passes here.
     */
    fun isScene(code: String): Boolean = Regex("scene-[a-z0-9-]{1,40}").matches(code)
    fun isCompanion(code: String): Boolean =
      Regex("scene-companion-[a-z0-9-]{1,30}").matches(code)

    fun parse(json: String, host: String): SceneManifest {
      // The limit counts UTF-8 bytes, so 16,384 bytes of Arabic text is fewer characters than
      // 16,384 ASCII ones.
      require(json.toByteArray(Charsets.UTF_8).size <= 16 * 1024)
      val root = JSONObjectUtils.parse(json, -1)
      val required = setOf(
        "version", "code", "title_ar", "title_en", "price_stc", "owner_only", "active",
        "palette", "motion", "duration_ms", "poster", "vector", "phrase_ar", "phrase_en",
      )
      val optional = setOf("video", "loop", "placement")
      require(root.keys.containsAll(required))
      // Together with the containsAll check above, this rejects any key outside the required and
      // optional sets.
      require(root.keys.all { it in required || it in optional })
      val version = number(root, "version", 1, 2).toInt()
      val code = root["code"] as String
      require(isScene(code))
      // Version 1 ignores any placement field and always means entrance. In version 2, a missing
      // or unknown placement throws.
      val placement = if (version == 1) ScenePlacement.ENTRANCE
      else when (root["placement"] as? String) {
        ScenePlacement.ENTRANCE.wireValue -> ScenePlacement.ENTRANCE
        ScenePlacement.NICKNAME_COMPANION.wireValue -> ScenePlacement.NICKNAME_COMPANION
        else -> error("invalid_scene_placement")
      }
      // The code prefix and the placement must agree: "scene-companion-fox" with entrance fails,
      // and so does "scene-fox" as a companion.
      require(isCompanion(code) == (placement == ScenePlacement.NICKNAME_COMPANION))
      val palette = (root["palette"] as List<*>).map { it as String }
      require(palette.size in 2..3 && palette.all { Regex("#[0-9a-fA-F]{6}").matches(it) })
      val motion = root["motion"] as String
      val allowedMotion = if (placement == ScenePlacement.NICKNAME_COMPANION)
        setOf("walk", "bob", "perch", "glide", "tail")
      else setOf("float", "orbit", "spark", "petals", "pulse", "comet")
      require(motion in allowedMotion)
      // Companion scenes may carry a loop but never a video.
      require(placement != ScenePlacement.NICKNAME_COMPANION || root["video"] == null)
      return SceneManifest(
        version = version,
        code = code,
        titleAr = parseText(root, "title_ar"),
        titleEn = parseText(root, "title_en"),
        price = number(root, "price_stc", 1, 100_000_000),
        ownerOnly = root["owner_only"] as Boolean,
        active = root["active"] as Boolean,
        palette = palette,
        motion = motion,
        durationMillis = number(root, "duration_ms", 4_000, 6_000),
        poster = requireNotNull(parseAsset(root, host, "poster", "image/webp", 350_000)),
        vector = requireNotNull(parseAsset(root, host, "vector", "image/svg+xml", 32_000 + 768)),
        video = parseAsset(root, host, "video", "video/webm", 1_500_000),
        loop = parseAsset(root, host, "loop", "image/webp", 1_000_000),
        phraseAr = parseText(root, "phrase_ar"),
        phraseEn = parseText(root, "phrase_en"),
        placement = placement,
      )
    }

    private fun number(map: Map<*, *>, key: String, min: Long, max: Long): Long {
      val value = map[key]
      // Only integral JSON numbers pass, so 4000.0 for duration_ms is rejected even though it is
      // in range.
      require(value is Long || value is Int)
      val longValue = (value as Number).toLong()
      require(longValue in min..max)
      return longValue
    }

    private fun parseText(map: Map<String, Any?>, key: String): String {
      val value = map[key] as String
      val bytes = value.toByteArray(Charsets.UTF_8).size
      // Bytes and code points are both capped. For example, 80 two-byte Arabic letters is 160
      // bytes and passes, while an emoji counts as one code point.
      require(value.isNotBlank() && bytes <= 240 && value.codePointCount(0, value.length) <= 80)
      // Rejects control characters and bidi embedding/override marks.
      require(value.none { it.isISOControl() || it in '\u202A'..'\u202E' })
      return value
    }

    private fun parseAsset(
      map: Map<String, Any?>,
      host: String,
      key: String,
      type: String,
      maxBytes: Long,
    ): SceneAsset? {
      // A missing key or JSON null yields null. Poster and vector are made mandatory by
      // requireNotNull in parse.
      val value = map[key] ?: return null
      val asset = value as Map<*, *>
      // The asset object must have exactly these six keys, no more and no fewer.
      require(asset.keys == setOf("url", "sha256", "bytes", "width", "height", "type"))
      val url = asset["url"] as String
      validateUrl(url, host)
      val digest = asset["sha256"] as String
      require(Regex("[0-9a-f]{64}").matches(digest))
      require(asset["type"] == type)
      return SceneAsset(
        url = url,
        sha256 = digest,
        bytes = number(asset, "bytes", 1, maxBytes),
        width = number(asset, "width", 1, 768).toInt(),
        height = number(asset, "height", 1, 1280).toInt(),
        type = type,
      )
    }

    fun validateUrl(url: String, host: String) {
      require(url.length <= 512)
      val uri = URI(url)
      // A port of -1 means the URL names no explicit port.
      require(uri.scheme == "https" && uri.userInfo == null && uri.port == -1)
      require(uri.query == null && uri.fragment == null)
      require(uri.host in setOf(host, "upload.$host", "chat-one.example", "chat-two.example",
        "chat-three.example", "upload.chat-one.example", "upload.chat-two.example", "upload.chat-three.example"))
      // rawPath keeps percent escapes, and '%' is outside the allowed set, so encoded characters
      // such as %2e are rejected.
      require(uri.rawPath.matches(Regex("/[A-Za-z0-9_./-]+")) && !uri.rawPath.contains(".."))
    }
  }
}
