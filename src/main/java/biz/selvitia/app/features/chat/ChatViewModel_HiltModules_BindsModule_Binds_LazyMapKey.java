package biz.selvitia.app.features.chat;

public final class ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Spells out ChatViewModel's full class name; keep it matching when the class moves.
   */
  public static String lazyClassKeyName = "biz.selvitia.app.features.chat.ChatViewModel";

  static ChatViewModel keepFieldType;
}
