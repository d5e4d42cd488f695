/*
 * Builds XoPageViewModel instances for dependency injection. create wraps a provider of the
 * service, and each get asks that provider for a value and hands it to newInstance, which calls
 * the constructor.
 */
package biz.selvitia.app.features.xo;

import biz.selvitia.app.data.xmpp.services.XoService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class XoPageViewModel_Factory implements Factory {
  private final Provider baseServiceProvider;

  private XoPageViewModel_Factory(Provider baseServiceProvider) {
    this.baseServiceProvider = baseServiceProvider;
  }

  @Override
  public XoPageViewModel get() {
    // The provider is raw, so its result is cast to XoService, and a value of another type throws
    // ClassCastException here.
    return newInstance((XoService) baseServiceProvider.get());
  }

  public static XoPageViewModel_Factory create(Provider baseServiceProvider) {
    return new XoPageViewModel_Factory(baseServiceProvider);
  }

  public static XoPageViewModel newInstance(XoService baseService) {
    return new XoPageViewModel(baseService);
  }
}
