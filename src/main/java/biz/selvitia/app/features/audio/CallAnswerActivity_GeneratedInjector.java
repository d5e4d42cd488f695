package biz.selvitia.app.features.audio;

/**
 * Generated entry point for Hilt members injection.
 */
public interface CallAnswerActivity_GeneratedInjector {
  /**
   * Hilt_CallAnswerActivity.inject casts its component to this interface to fill the activity's
   * fields.
   */
  void injectCallAnswerActivity(CallAnswerActivity callAnswerActivity);
}
