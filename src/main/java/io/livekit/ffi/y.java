package io.livekit.ffi;

import unnamed.HandleMap;

public abstract class y implements e {

  /**
   * Static, so every user of y shares this one map.
   */
  public static final HandleMap a = new HandleMap(2);
}
