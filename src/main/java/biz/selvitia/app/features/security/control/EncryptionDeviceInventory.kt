/*
 * Holds a device list with its revision, epoch and rotation flag, built by parse from a decoded
 * JSON map.
 */
package biz.selvitia.app.features.security.control

data class EncryptionDeviceInventory(
    val revision: Long,
    val epoch: Long,
    val requiresRotation: Boolean,
    val devices: List<EncryptionDeviceSummary>,
) {
    /**
     * Counts only devices whose status is exactly "trusted", which parse caps at eight.
     */
    val approvedCount: Int
        get() = devices.count { it.status == "trusted" }
    companion object {
        fun parse(p: Map<String, Any?>): EncryptionDeviceInventory {
            val raw = p["devices"] as List<*>
            // Wrong types fail the casts. The limits reject more than 128 devices, duplicate ids,
            // or more than eight trusted devices.
            require(raw.size <= 128)
            val devices = raw.map { EncryptionDeviceSummary.parse(it as Map<*, *>) }
            require(devices.map { it.id }.distinct().size == devices.size)
            require(devices.count { it.status == "trusted" } <= 8)
            return EncryptionDeviceInventory(
                EncryptionNumbers.long(p["revision"]), EncryptionNumbers.long(p["epoch"]),
                p["requires_rotation"] as Boolean, devices)
        }
    }
}
