package io.livekit.ffi;


public abstract class OutgoingDataStreamManagerDelegateConverter implements FfiConverter {

  /**
   * Static, so every user of OutgoingDataStreamManagerDelegateConverter shares this one map.
   */
  public static final UniffiHandleMap handleMap = new UniffiHandleMap<>();
}
