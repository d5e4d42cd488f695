/*
 * Wraps MentionViewModel's key module constant as a Boolean factory. create always returns the
 * single instance held in InstanceHolder. get boxes the true value from the static provide.
 */
package biz.selvitia.app.features.settings;

import dagger.internal.Factory;

public final class MentionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MentionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MentionViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first touched, so every create call shares this one object.
     */
    static final MentionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MentionViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
