/*
 * Declares the single entry point that injects dependencies into an AudioStageForegroundService
 * instance.
 */
package biz.selvitia.app.features.audio;

public interface AudioStageForegroundService_GeneratedInjector {
  void injectAudioStageForegroundService(AudioStageForegroundService audioStageForegroundService);
}
