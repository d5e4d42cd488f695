/*
 * Supplies the constant true from RosterViewModel_HiltModules.KeyModule as a Factory; get boxes it
 * into a Boolean, and create returns one shared instance.
 */
package biz.selvitia.app.features.roster;

import dagger.internal.Factory;

public final class RosterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RosterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RosterViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Created lazily and once, when create first reads this field.
     */
    static final RosterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RosterViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
