package io.livekit.ffi;


public abstract class z implements FfiConverter {

  /**
   * Static, so every user of z shares this one map.
   */
  public static final UniffiHandleMap a = new UniffiHandleMap<>();
}
