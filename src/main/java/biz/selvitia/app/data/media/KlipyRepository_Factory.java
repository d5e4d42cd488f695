/*
 * Provides KlipyRepository to Dagger: create always returns the one shared factory held in
 * InstanceHolder, and each get builds a new repository through newInstance, which needs no
 * dependencies.
 */
package biz.selvitia.app.data.media;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class KlipyRepository_Factory implements Factory<KlipyRepository> {
  @Override
  public KlipyRepository get() {
    return newInstance();
  }

  public static KlipyRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KlipyRepository newInstance() {
    return new KlipyRepository();
  }

  public static final class InstanceHolder {
    static final KlipyRepository_Factory INSTANCE = new KlipyRepository_Factory();

    private InstanceHolder() {
    }
  }
}
