package biz.selvitia.app.features.security.control

/** Visible once an encryption epoch exists, otherwise only when the policy allows it. */
object EncryptionEntryAvailability {
    /**
     * A positive epoch returns true before the policy entry is cast.
     */
    fun visible(session: Map<String, Any?>): Boolean =
        EncryptionNumbers.long(session["epoch"]) > 0L ||
            EncryptionPolicy.parse(session["policy"] as Map<*, *>).visible
}
