/*
 * Pairs a device summary with its approval code, epoch and revision, and checks user-entered codes
 * against that code.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import java.security.MessageDigest
import kotlin.text.Charsets

data class DeviceApprovalReview(val device: EncryptionDeviceSummary, val code: String, val epoch: Long, val revision: Long) {
    // Spaces and dashes are ignored and case does not matter; compared in constant time.
    fun matches(input: String): Boolean {
        // Oversized input is rejected before any string work is done on it.
        if (input.length > 64) return false
        val normalized = input.trim().replace(" ", "").replace("-", "").uppercase()
        // After normalization, only exactly twenty uppercase hex digits pass; anything else fails
        // before the comparison.
        if (!normalized.matches(Regex("[0-9A-F]{20}"))) return false
        return MessageDigest.isEqual(code.replace(" ", "").toByteArray(Charsets.US_ASCII), normalized.toByteArray(Charsets.US_ASCII))
    }
}
