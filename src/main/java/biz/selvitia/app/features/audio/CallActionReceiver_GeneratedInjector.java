package biz.selvitia.app.features.audio;

/**
 * Generated entry point for Hilt members injection.
 */
public interface CallActionReceiver_GeneratedInjector {
  /**
   * The component implements this so the receiver's calls field can be filled.
   */
  void injectCallActionReceiver(CallActionReceiver callActionReceiver);
}
