package io.livekit.ffi;

import unnamed.HandleMap;

public abstract class x implements e {

  /**
   * Static, so every user of x shares this one map.
   */
  public static final HandleMap a = new HandleMap(2);
}
