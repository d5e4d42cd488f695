/*
 * Holds GameRewardsViewModel's fully qualified class name as a static string, plus a typed field.
 */
package biz.selvitia.app.features.gamerewards;

public final class GameRewardsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static GameRewardsViewModel keepFieldType;

  public static String lazyClassKeyName = "biz.selvitia.app.features.gamerewards.GameRewardsViewModel";
}
