/*
 * Exposes LoginViewModel's fully qualified class name as a static string key.
 */
package biz.selvitia.app.features.login;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "biz.selvitia.app.features.login.LoginViewModel";
}
