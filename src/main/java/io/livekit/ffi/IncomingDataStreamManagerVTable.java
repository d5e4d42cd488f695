/*
 * Holds one shared callback table for IncomingDataStreamManagerDelegate. It contains free and
 * clone entries, then the byte-stream-opened, text-stream-opened and stream-closed callbacks, in
 * the order the table's constructor takes them.
 */
package io.livekit.ffi;

public abstract class IncomingDataStreamManagerVTable {
    public static final UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate.UniffiByValue VTABLE = new UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate.UniffiByValue(uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$uniffiFree.INSTANCE, uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$uniffiClone.INSTANCE, uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onByteStreamOpened.INSTANCE, uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onTextStreamOpened.INSTANCE, uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$onStreamClosed.INSTANCE);
}
