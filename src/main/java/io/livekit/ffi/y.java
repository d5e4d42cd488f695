package io.livekit.ffi;


public abstract class y implements FfiConverter {

  /**
   * Static, so every user of y shares this one map.
   */
  public static final UniffiHandleMap a = new UniffiHandleMap<>();
}
