/*
 * Holds the fully qualified name of RoomAudioStageAdminViewModel as a string key, next to a static
 * field typed with that class.
 */
package biz.selvitia.app.features.audio;

public final class RoomAudioStageAdminViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel";

  static RoomAudioStageAdminViewModel keepFieldType;
}
