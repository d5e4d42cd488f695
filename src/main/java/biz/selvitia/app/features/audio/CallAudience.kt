package biz.selvitia.app.features.audio

/**
 * Who may call this user; [wire] is the serialized value.
 */
enum class CallAudience(val wire: String) {
    /**
     * Changing a wire string changes the serialized value; constant names do not.
     */
    Everyone("everyone"),
    Contacts("contacts"),
    Selected("selected"),
    Nobody("nobody"),
}
