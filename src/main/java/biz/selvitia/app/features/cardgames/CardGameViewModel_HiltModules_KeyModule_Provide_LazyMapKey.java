package biz.selvitia.app.features.cardgames;

public final class CardGameViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Spells out CardGameViewModel's full class name; keep it matching when the class moves.
   */
  public static String lazyClassKeyName = "biz.selvitia.app.features.cardgames.CardGameViewModel";

  static CardGameViewModel keepFieldType;
}
