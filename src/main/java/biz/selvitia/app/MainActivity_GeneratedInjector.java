package biz.selvitia.app;

/** Generated entry point for Hilt members injection (written by hand in that shape). */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
