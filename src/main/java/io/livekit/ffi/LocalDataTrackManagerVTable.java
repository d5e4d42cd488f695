/*
 * Holds one shared callback table for LocalDataTrackManagerDelegate. It contains free and clone
 * entries, then the signal-request and packets-available callbacks, in the order the table's
 * constructor takes them.
 */
package io.livekit.ffi;

public abstract class LocalDataTrackManagerVTable {
    public static final UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate.UniffiByValue VTABLE = new UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate.UniffiByValue(uniffiCallbackInterfaceLocalDataTrackManagerDelegate$uniffiFree.INSTANCE, uniffiCallbackInterfaceLocalDataTrackManagerDelegate$uniffiClone.INSTANCE, uniffiCallbackInterfaceLocalDataTrackManagerDelegate$onSignalRequest.INSTANCE, uniffiCallbackInterfaceLocalDataTrackManagerDelegate$onPacketsAvailable.INSTANCE);
}
