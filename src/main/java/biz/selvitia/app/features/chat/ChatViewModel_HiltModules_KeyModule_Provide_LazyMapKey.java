/*
 * Gives ChatViewModel's full class name as a public string key, next to a static ChatViewModel
 * field.
 */
package biz.selvitia.app.features.chat;

public final class ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "biz.selvitia.app.features.chat.ChatViewModel";

    static ChatViewModel keepFieldType;
}
