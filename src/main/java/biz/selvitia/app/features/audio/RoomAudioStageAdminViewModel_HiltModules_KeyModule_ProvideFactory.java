/*
 * Yields the key module's constant true as a Boolean through one shared factory.
 */
package biz.selvitia.app.features.audio;

import dagger.internal.Factory;

public final class RoomAudioStageAdminViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RoomAudioStageAdminViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RoomAudioStageAdminViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization of this holder creates the single factory on the first create call, at
   * most once.
   */
  public static final class InstanceHolder {
    static final RoomAudioStageAdminViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RoomAudioStageAdminViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
