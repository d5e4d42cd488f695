package io.livekit.ffi;

import unnamed.HandleMap;

public abstract class z implements e {

  /**
   * Static, so every user of z shares this one map.
   */
  public static final HandleMap a = new HandleMap(2);
}
