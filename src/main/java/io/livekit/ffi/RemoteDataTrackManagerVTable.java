/*
 * Holds one static callback table for RemoteDataTrackManagerDelegate. Its five singletons, in
 * order, are free, clone, onSignalRequest, onTrackPublished and onTrackUnpublished. Each one fills
 * the constructor slot at its position.
 */
package io.livekit.ffi;

/**
 * The VTable for implementations of RemoteDataTrackManagerDelegate.
 */
public abstract class RemoteDataTrackManagerVTable {

  public static final UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate.UniffiByValue VTABLE = new UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate.UniffiByValue(
        uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$uniffiFree.INSTANCE, 
        uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$uniffiClone.INSTANCE, 
        uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onSignalRequest.INSTANCE, 
        uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onTrackPublished.INSTANCE, 
        uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$onTrackUnpublished.INSTANCE);
}
