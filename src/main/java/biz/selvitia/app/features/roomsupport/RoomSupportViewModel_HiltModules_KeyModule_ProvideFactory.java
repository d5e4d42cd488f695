/*
 * Supplies the constant true from RoomSupportViewModel_HiltModules.KeyModule through the Factory
 * interface; get boxes it into a Boolean, and create returns one shared instance.
 */
package biz.selvitia.app.features.roomsupport;

import dagger.internal.Factory;

public final class RoomSupportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RoomSupportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RoomSupportViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * Created once, when the JVM first initialises InstanceHolder on the first create call.
     */
    static final RoomSupportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RoomSupportViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
