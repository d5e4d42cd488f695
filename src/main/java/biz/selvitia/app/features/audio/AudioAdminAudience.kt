package biz.selvitia.app.features.audio

/** Who an admin policy setting applies to; [wire] is the value sent to the server. */
enum class AudioAdminAudience(val wire: String) {
    /**
     * Changing a wire string changes what the server receives.
     */
    Nobody("nobody"),
    Selected("selected"),
    Everyone("everyone"),
}
