/*
 * Identifies a schema by two mutable, nullable fields, a name and an AppLog encoding, and derives
 * equality, hashing and text from exactly those two.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.AppLog

class DataTrackSchemaId {
    @JvmField
    var name: String? = null

    @JvmField
    var encoding: AppLog? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DataTrackSchemaId) {
            return false
        }
        // Kotlin's == compares by equals() and treats two nulls as equal, so two fresh instances
        // compare equal.
        if (name == other.name && encoding == other.encoding) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // A null name or encoding hashes as 0, consistent with equals(), which accepts nulls.
        val hashCode = (name?.hashCode() ?: 0) * 31
        // A name hash of 2 and an encoding hash of 5 give 2 * 31 + 5 = 67.
        return (encoding?.hashCode() ?: 0) + hashCode
    }

    override fun toString(): String {
        return "DataTrackSchemaId(name=" + name + ", encoding=" + encoding + ")"
    }
}
