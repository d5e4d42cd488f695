package io.livekit.ffi;


public abstract class IncomingDataStreamManagerDelegateConverter implements FfiConverter {

  /**
   * Static, so every user of IncomingDataStreamManagerDelegateConverter shares this one map.
   */
  public static final UniffiHandleMap handleMap = new UniffiHandleMap<>();
}
