package biz.selvitia.app;

/** Generated entry point for Hilt members injection (written by hand in that shape). */
public interface SelviTiaApp_GeneratedInjector {
  void injectSelviTiaApp(SelviTiaApp selviTiaApp);
}
