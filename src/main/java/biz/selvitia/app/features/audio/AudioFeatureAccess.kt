/*
 * Turns a server's string attribute map into audio feature permissions tied to one policy binding,
 * or falls back to fully hidden access. fromServer checks every attribute before building a value,
 * and any failed check becomes hidden(current). forSession is then used to recheck a stored result
 * against the binding and clock at the time of use, so a result can't outlive its binding or its
 * expiry time.
 */
package biz.selvitia.app.features.audio

data class AudioFeatureAccess private constructor(
    val binding: AudioPolicyBinding,
    val revision: Long,
    val validUntilSeconds: Long,
    val visible: Boolean,
    val canUse: Boolean,
    val catalogVisible: Boolean,
    val canPurchase: Boolean,
    val canManageStage: Boolean,
) {
    /**
     * The result is hidden when the binding has changed, the clock is negative, or nowSeconds has
     * reached validUntilSeconds. A hidden value has validUntilSeconds 0, so it stays hidden for
     * every nowSeconds of 0 or more.
     */
    fun forSession(current: AudioPolicyBinding, nowSeconds: Long): AudioFeatureAccess =
        if (current != binding || nowSeconds < 0 || nowSeconds >= validUntilSeconds) {
            hidden(current)
        } else {
            this
        }

    companion object {
        fun hidden(binding: AudioPolicyBinding) = AudioFeatureAccess(
            binding = binding,
            revision = 0,
            validUntilSeconds = 0,
            visible = false,
            canUse = false,
            catalogVisible = false,
            canPurchase = false,
            canManageStage = false,
        )

        fun fromServer(
            captured: AudioPolicyBinding,
            current: AudioPolicyBinding,
            attributes: Map<String, String>,
            nowSeconds: Long,
            minimumRevision: Long = 0,
            expectedRoom: String = "",
        ): AudioFeatureAccess {
            // A reply captured under a binding that no longer matches the current one is never
            // trusted and yields hidden access for the current binding.
            if (captured != current) return hidden(current)
            // Each require, requireNotNull or error call below throws, and getOrElse turns any
            // such failure into hidden(current).
            return runCatching {
                require(attributes.size <= 16)
                require(attributes.all { it.key.length <= 64 && it.value.length <= 3071 })
                require(attributes["version"] == "1")
                require(attributes["feature"] == captured.feature.wireId)
                require(attributes["host"] == captured.host)
                require(attributes["account"] == captured.account)
                // The account must be local@host, with a non-empty local part, no '/', and a host
                // equal to the captured host.
                require(captured.account.substringAfter('@', "") == captured.host)
                require(captured.account.substringBefore('@').isNotEmpty() && '/' !in captured.account)
                require(captured.connectionGeneration >= 0 && nowSeconds >= 0)
                val revision = requireNotNull(attributes["revision"]?.toLongOrNull())
                require(minimumRevision >= 0 && revision >= minimumRevision)
                var validUntil = requireNotNull(attributes["valid-until"]?.toLongOrNull())
                // When server-time is present, the expiry is rebased onto the local clock. For
                // example, valid-until 1000, server-time 900 and now 50 give validUntil 150, a
                // window of 100 seconds.
                attributes["server-time"]?.let { requireNotNull(it.toLongOrNull()) }?.let { serverTime ->
                    require(serverTime >= 0 && validUntil > serverTime && validUntil - serverTime <= 300)
                    // This bound keeps the addition below from overflowing, since validUntil -
                    // serverTime is at most 300.
                    require(nowSeconds <= Long.MAX_VALUE - 300)
                    validUntil = validUntil - serverTime + nowSeconds
                }
                // Whether or not it was rebased, the expiry must lie in the future and at most 300
                // seconds ahead of nowSeconds.
                require(validUntil > nowSeconds && validUntil - nowSeconds <= 300)
                // Flags must be exactly "true" or "false"; a missing flag or any other spelling
                // fails the whole policy.
                fun flag(name: String) = when (attributes[name]) { "true" -> true; "false" -> false; else -> error("invalid_audio_policy") }
                val visible = flag("visible")
                val canUse = flag("can-use")
                val catalogVisible = flag("catalog-visible")
                val canPurchase = flag("can-purchase")
                // An invisible feature may grant nothing else, and purchase requires a visible
                // catalog.
                require(visible || !(canUse || catalogVisible || canPurchase))
                require(!canPurchase || catalogVisible)
                // can-manage is optional and defaults to false. It is only accepted for a visible,
                // usable Stage feature whose room attribute equals a non-blank expectedRoom.
                val canManage = if ("can-manage" in attributes) flag("can-manage") else false
                require("room" !in attributes || attributes["room"] == expectedRoom)
                require(!canManage || (visible && canUse && captured.feature == AudioFeature.Stage && expectedRoom.isNotBlank() && attributes["room"] == expectedRoom))
                AudioFeatureAccess(captured, revision, validUntil, visible, canUse, catalogVisible, canPurchase, canManage)
            }.getOrElse { hidden(current) }
        }
    }
}
