package io.livekit.ffi;


public abstract class LocalDataTrackManagerDelegateConverter implements FfiConverter {

  /**
   * Static, so every user of LocalDataTrackManagerDelegateConverter shares this one map.
   */
  public static final UniffiHandleMap handleMap = new UniffiHandleMap<>();
}
