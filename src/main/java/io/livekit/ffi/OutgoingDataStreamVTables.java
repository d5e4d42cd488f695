/*
 * Holds one shared callback table, built once at class load, pairing free, clone and
 * onPacketsAvailable entries for the OutgoingDataStreamManagerDelegate callback interface.
 */
package io.livekit.ffi;

public abstract class OutgoingDataStreamVTables {
    public static final UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate.UniffiByValue vtable = new UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate.UniffiByValue(uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$uniffiFree.INSTANCE, uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$uniffiClone.INSTANCE, uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$onPacketsAvailable.INSTANCE);
}
