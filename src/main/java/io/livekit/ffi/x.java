package io.livekit.ffi;


public abstract class x implements FfiConverter {

  /**
   * Static, so every user of x shares this one map.
   */
  public static final UniffiHandleMap a = new UniffiHandleMap<>();
}
