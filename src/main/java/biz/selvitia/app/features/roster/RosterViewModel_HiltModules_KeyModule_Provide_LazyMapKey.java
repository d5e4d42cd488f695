/*
 * Holds RosterViewModel's full class name in a static string field, along with an unassigned
 * static field typed RosterViewModel.
 */
package biz.selvitia.app.features.roster;

public final class RosterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RosterViewModel keepFieldType;

  public static String lazyClassKeyName = "biz.selvitia.app.features.roster.RosterViewModel";
}
