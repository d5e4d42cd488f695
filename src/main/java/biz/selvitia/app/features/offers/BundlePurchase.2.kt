package biz.selvitia.app.features.offers

val BUNDLE_ROOM_KINDS: Set<String> = setOf("room", "room-game", "audio-stage")
val BUNDLE_TIMED_KINDS: Set<String> = setOf("member", "style", "badge", "frame", "font", "entrance", "phrase")
val BUNDLE_SUPPORTED_KINDS: Set<String>
    get() = BUNDLE_TIMED_KINDS + BundleComponent.COUNTED + BUNDLE_ROOM_KINDS

/**
 * Accepts "legacy" or exactly 32 uppercase hex characters.
 */
fun validBundleEpoch(epoch: String) = epoch == "legacy" || epoch.matches("[A-F0-9]{32}".toRegex())
