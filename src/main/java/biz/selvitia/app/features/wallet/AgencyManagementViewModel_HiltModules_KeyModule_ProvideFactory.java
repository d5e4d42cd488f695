/*
 * Turns the AgencyManagementViewModel key module's fixed true into a Boolean factory. create
 * returns the one instance kept in InstanceHolder. get boxes the value from the static provide.
 */
package biz.selvitia.app.features.wallet;

import dagger.internal.Factory;

public final class AgencyManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AgencyManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AgencyManagementViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Initialised lazily with InstanceHolder itself, giving one shared factory per loaded class.
     */
    static final AgencyManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AgencyManagementViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
