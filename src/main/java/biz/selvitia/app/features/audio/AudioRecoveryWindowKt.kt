/*
 * Decides whether an active audio owner has lost its claim.
 */
@file:JvmName("AudioRecoveryWindowKt")

package biz.selvitia.app.features.audio

/**
 * A null activeOwner never revokes; a null authenticatedOwner revokes only when recovery isn't
 * desired.
 */
public fun audioOwnerRevoked(
    activeOwner: String?,
    authenticatedOwner: String?,
    recoveryDesired: Boolean,
): Boolean =
    activeOwner != null &&
        if (authenticatedOwner != null) activeOwner != authenticatedOwner
        else !recoveryDesired
