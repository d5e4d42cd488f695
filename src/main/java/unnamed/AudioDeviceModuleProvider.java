/*
 * Builds a WebRTC JavaAudioDeviceModule each time get() is called, using values taken from the
 * injected providers. It then ties the module to a lifecycle owner. get() collects the audio
 * attributes, context, owner, headset profile, sink dispatcher and event callbacks, and fails fast
 * if any of the last five is null. It wires those values and four helper callbacks into the
 * builder. Hardware echo cancellation and noise suppression are turned on only from API 29, and
 * only when the device reports each effect. A releaser wrapping the module is registered with the
 * owner before the module is returned.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;

import livekit.org.webrtc.Logging;
import livekit.org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioDeviceModuleProvider implements ValueProvider {

    public final InstanceHolder attributesProvider;
    public final InstanceHolder contextProvider;
    public final Provider2 ownerProvider;
    public final Provider2 headsetProfileProvider;
    public final Provider2 sinkDispatcherProvider;
    public final Provider2 callbacksProvider;

    public AudioDeviceModuleProvider(ModuleBinding applicationContextProvider, ModuleBinding activityContextProvider, InstanceHolder attributesProvider, InstanceHolder contextProvider, Provider2 ownerProvider, Provider2 headsetProfileProvider, Provider2 sinkDispatcherProvider, Provider2 callbacksProvider) {
        this.attributesProvider = attributesProvider;
        this.contextProvider = contextProvider;
        this.ownerProvider = ownerProvider;
        this.headsetProfileProvider = headsetProfileProvider;
        this.sinkDispatcherProvider = sinkDispatcherProvider;
        this.callbacksProvider = callbacksProvider;
    }

    @Override
    public final Object get() {
        AudioAttributes spec = (AudioAttributes) this.attributesProvider.get();
        // The context is read straight from the holder's instance field, while every other value
        // comes through a provider's get().
        Context context = (Context) this.contextProvider.instance;
        LifecycleOwner owner = (LifecycleOwner) this.ownerProvider.get();
        HeadsetProfile headsetProfile = (HeadsetProfile) this.headsetProfileProvider.get();
        AudioSinkDispatcher sinkDispatcher = (AudioSinkDispatcher) this.sinkDispatcherProvider.get();
        AudioEventsListener audioCallbacks = (AudioEventsListener) this.callbacksProvider.get();
        // Each getClass() call throws NullPointerException at this point if that value is null.
        // The audio attributes are not checked and go to the builder as they are.
        context.getClass();
        owner.getClass();
        headsetProfile.getClass();
        sinkDispatcher.getClass();
        audioCallbacks.getClass();
        DeviceCodecHelper samplesReadyCallback = new DeviceCodecHelper(21);
        DeviceCodecHelper audioSamplesCallback = new DeviceCodecHelper(23);
        DeviceCodecHelper playbackSamplesCallback = new DeviceCodecHelper(22);
        // The headset profile is wrapped here, so the builder's track-state callback reaches it.
        UpdateDispatcher trackStateCallback = new UpdateDispatcher(headsetProfile, 9);
        int sdkInt = Build.VERSION.SDK_INT;
        boolean useNoiseSuppressor = false;
        boolean useHardwareEffects;
        // Below API 29 both effect flags stay false, and the support checks further down are never
        // consulted.
        if (sdkInt >= 29) {
            useHardwareEffects = true;
        } else {
            useHardwareEffects = false;
        }
        livekit.org.webrtc.audio.a builder = new livekit.org.webrtc.audio.a(context);
        // Hardware effects are only requested where the device offers them
        boolean useEchoCanceler;
        // On an API 30 device without echo cancellation this logs and leaves the canceler off. The
        // noise suppressor is decided on its own, so one effect can be on while the other is off.
        if (useHardwareEffects && !AudioEffectsSupport.isEchoCancelerSupported()) {
            Logging.b(4, "JavaAudioDeviceModule", "HW AEC not supported");
            useEchoCanceler = false;
        } else {
            useEchoCanceler = useHardwareEffects;
        }
        builder.k = useEchoCanceler;
        if (useHardwareEffects && !AudioEffectsSupport.isNoiseSuppressorSupported()) {
            Logging.b(4, "JavaAudioDeviceModule", "HW NS not supported");
        } else {
            useNoiseSuppressor = useHardwareEffects;
        }
        builder.l = useNoiseSuppressor;
        builder.f = samplesReadyCallback;
        builder.e = audioSamplesCallback;
        builder.j = playbackSamplesCallback;
        builder.i = trackStateCallback;
        builder.g = sinkDispatcher;
        builder.m = spec;
        builder.h = audioCallbacks;
        // The owner is given the ModuleReleaser before the module is returned, so every module
        // this method builds is registered with the owner exactly once.
        JavaAudioDeviceModule module = builder.a();
        owner.register(new ModuleReleaser(module, 2));
        return module;
    }
}
