/*
 * Builds a room session object from an Android context, connection options and client
 * configuration by wiring a large graph of factories and providers by hand. Factories are built
 * bottom-up, each taking the providers it depends on as constructor arguments. Two placeholder
 * SwitchFactory objects break dependency cycles and are filled in once their targets exist. The
 * finished graph is then read back to resolve every collaborator of BluetoothSessionController.
 * The options are applied to the event bus, the engine and the session before the session is
 * returned.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import livekit.org.webrtc.audio.JavaAudioDeviceModule;

public abstract class RoomFactory {
    public static BluetoothSessionController createRoom(Context context, ConnectOptions options, ClientConfig clientConfig) {
        // Dereferencing the context throws NullPointerException for a null context before any
        // setup or logging happens.
        context.getClass();

        // The application context is used for the whole graph instead of the caller's context, so
        // the session does not hold an Activity. A non-Application value only triggers a warning,
        // and only when WARN ranks at or above LogSettings.minLevel; setup goes on either way.
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application)) {
            LogLevel level = LogLevel.WARN;
            if (level.compareTo(LogSettings.minLevel) >= 0) {
                LogConfig.log(level, null, "Application context was not found, this may cause memory leaks.");
            }
        }
        // Fails fast with NullPointerException if getApplicationContext returned null, before that
        // value is stored in any holder.
        appContext.getClass();
        // Every configuration-derived factory reads from this one holder. Several KeyedFactory
        // instances share it and differ only in their integer argument, so the integer must match
        // what each consumer expects.
        ConfigHolder configHolder = new ConfigHolder(clientConfig);
        KeyedFactory configKey13 = new KeyedFactory(configHolder, 13);
        CachedProvider baseProvider = DoubleChecked.provider(new KeyedFactory(configKey13, 19));
        SwitchFactory baseDerived = new SwitchFactory(baseProvider, 12);
        CachedProvider coreProvider = SingleChecked.provider(CoreFactories.BASE);
        InstanceHolder contextHolder = InstanceHolder.of(appContext);
        CachedProvider contextProvider4 = SingleChecked.provider(new ContextFactory(contextHolder, 4));
        // Each dependency is created before any factory that takes it, so the order of these
        // statements follows the dependency graph. Reordering them would pass a still-unassigned
        // variable, which does not compile for locals.
        CachedProvider clientSetupProvider = DoubleChecked.provider(new ClientSetupFactory(baseDerived, coreProvider, baseProvider, contextProvider4));
        CachedProvider contextProvider2 = DoubleChecked.provider(new ContextFactory(contextHolder, 2));
        KeyedFactory configKey6 = new KeyedFactory(configHolder, 6);
        KeyedFactory configKey12 = new KeyedFactory(configHolder, 12);
        KeyedFactory configKey7 = new KeyedFactory(configHolder, 7);
        KeyedFactory configKey7Derived = new KeyedFactory(configKey7, 1);
        InstanceHolder configKey7Holder = new InstanceHolder(configKey7Derived, 1);
        CachedProvider screenSharerProvider = DoubleChecked.provider(SharedFactories.SCREEN_SHARER);
        KeyedFactory configKey10 = new KeyedFactory(configHolder, 10);
        CachedProvider contextProvider1 = DoubleChecked.provider(new ContextFactory(contextHolder, 1));
        CachedProvider combinedProvider = DoubleChecked.provider(new CombinedFactory(configKey10, configKey7Derived, screenSharerProvider, contextProvider1));
        CachedProvider encodingProvider = DoubleChecked.provider(FrameEncoding.FACTORY);
        CachedProvider codecProvider = DoubleChecked.provider(CodecFactories.DEFAULT);
        CachedProvider coreServiceProvider = DoubleChecked.provider(new CoreServiceFactory(configKey6, configKey12, configKey7Holder, contextHolder, screenSharerProvider, combinedProvider, encodingProvider, codecProvider));
        KeyedFactory configKey11 = new KeyedFactory(configHolder, 11);
        CachedProvider eglLockProvider = DoubleChecked.provider(new SwitchFactory(configKey11, screenSharerProvider, 8));
        SwitchFactory eglLockDerived = new SwitchFactory(eglLockProvider, 9);
        KeyedFactory configKey15 = new KeyedFactory(configHolder, 15);
        // Both PairedFactory instances share the same context provider and EGL-derived factory.
        // They differ only in which config key factory (15 or 14) and which trailing selector (1
        // or 0) they get.
        PairedFactory pairedWithKey15 = new PairedFactory(contextProvider2, eglLockDerived, configKey15, 1);
        KeyedFactory configKey14 = new KeyedFactory(configHolder, 14);
        PairedFactory pairedWithKey14 = new PairedFactory(contextProvider2, eglLockDerived, configKey14, 0);
        NoArgFactory noArgFactory = new NoArgFactory();
        KeyedFactory configKey8 = new KeyedFactory(configHolder, 8);
        CachedProvider contextKey8Provider = DoubleChecked.provider(new SwitchFactory(contextProvider2, configKey8));
        SwitchFactory contextKey8Derived = new SwitchFactory(contextKey8Provider, 6);
        CachedProvider assemblyProvider = DoubleChecked.provider(new AssemblyFactory(contextProvider2, coreServiceProvider, pairedWithKey15, pairedWithKey14, noArgFactory, screenSharerProvider, contextKey8Derived));
        CachedProvider assembledPrimary = DoubleChecked.provider(new SwitchFactory(assemblyProvider, 10));
        CachedProvider assembledSecondary = SingleChecked.provider(new SwitchFactory(assemblyProvider, 11));
        // The primary and secondary assembled providers are bundled into one pair. That pair sits
        // inside an instance holder so SessionCoreFactory receives it as a single dependency.
        ProviderPair assembledPair = new ProviderPair(assembledPrimary, assembledSecondary);
        InstanceHolder assembledPairHolder = InstanceHolder.of(new ProviderPairFactory(assembledPair));
        // Delegate is filled in below once the engine provider exists (cyclic dependency).
        SwitchFactory engineDelegate = new SwitchFactory();
        CachedProvider sharedProvider = DoubleChecked.provider(LogConfig.SHARED_FACTORY);
        // engineDelegate is handed to these factories and to the engine factory before its
        // delegate is set. Nothing may resolve through it until the assignment below, or it would
        // find no delegate.
        CachedProvider engineDependentProvider = DoubleChecked.provider(new DualFactory(engineDelegate, sharedProvider, 1));
        CachedProvider connectionProvider = DoubleChecked.provider(new DualFactory(engineDelegate, sharedProvider, 0));
        CachedProvider engineProvider = DoubleChecked.provider(new SessionCoreFactory(clientSetupProvider, assembledPairHolder, assembledSecondary, engineDependentProvider, connectionProvider));
        // The delegate is assigned only while still unset. If it were already set, the code calls
        // Errors.alreadySet() and returns null instead of building a session.
        if (engineDelegate.delegate == null) {
            engineDelegate.delegate = engineProvider;
            CachedProvider eventBusProvider = DoubleChecked.provider(SharedFactories.EVENT_BUS);
            // Second cycle breaker: the DependencySet refers to dependencyDelegate as its
            // dependent provider, and that delegate is then pointed at the holder wrapping the
            // same set. The set therefore refers back to itself through the delegate.
            SwitchFactory dependencyDelegate = new SwitchFactory();
            DependencySet dependencies = new DependencySet();
            dependencies.primaryProvider = assembledPrimary;
            dependencies.contextHolder = contextHolder;
            dependencies.eglLockProvider = eglLockProvider;
            dependencies.eventBusProvider = eventBusProvider;
            dependencies.dependentProvider = dependencyDelegate;
            dependencies.secondaryProvider = assembledSecondary;
            InstanceHolder dependencyHolder = InstanceHolder.of(new DependencySetFactory(dependencies));
            // Same single-assignment guard as for the engine delegate; an already-set delegate
            // leads to Errors.alreadySet() and a null result.
            if (dependencyDelegate.delegate == null) {
                dependencyDelegate.delegate = dependencyHolder;
                InstanceHolder standaloneHolder = InstanceHolder.of(new StandaloneFactory());
                SwitchFactory contextKey8Variant = new SwitchFactory(contextKey8Provider, 5);
                KeyedFactory configKey9 = new KeyedFactory(configHolder, 9);
                SwitchFactory coreServiceVariant = new SwitchFactory(configKey9, coreServiceProvider, 4);
                TrackSetup trackSetup = new TrackSetup(contextKey8Variant, encodingProvider, codecProvider, coreServiceVariant, assembledSecondary);
                InstanceHolder trackSetupHolder = InstanceHolder.of(new TrackSetupFactory(trackSetup));
                SingleSourceFactory primarySource = new SingleSourceFactory(assembledPrimary);
                // The data stream provider shares engineDelegate, so it reaches the engine
                // provider only through the delegate assigned above.
                CachedProvider dataStreamProvider = DoubleChecked.provider(new CombinedFactory(engineDelegate, screenSharerProvider, sharedProvider));
                SwitchFactory dataStreamDerived = new SwitchFactory(dataStreamProvider, 3);
                CachedProvider rpcResponseProvider = DoubleChecked.provider(new RpcComponentFactory(engineDelegate, dataStreamDerived, 0));
                CachedProvider requestClientProvider = DoubleChecked.provider(new RpcComponentFactory(engineDelegate, dataStreamDerived, 1));
                SessionFactoryDependencies sessionDependencies = new SessionFactoryDependencies(engineDelegate, assembledPrimary, contextHolder, eglLockProvider, standaloneHolder, dependencyDelegate, trackSetupHolder, eventBusProvider, primarySource, dataStreamDerived, engineDependentProvider, rpcResponseProvider, requestClientProvider);
                InstanceHolder sessionFactoryHolder = InstanceHolder.of(new SessionFactory(sessionDependencies));
                CachedProvider contextProvider0 = DoubleChecked.provider(new ContextFactory(contextHolder, 0));
                InstanceHolder configHolderKey3 = new InstanceHolder(configHolder, 3);
                CachedProvider audioRouteProvider = DoubleChecked.provider(new CombinedFactory(contextProvider0, configHolderKey3, configKey7Derived));
                SourceArgs primaryArgs = new SourceArgs(assembledPrimary);
                InstanceHolder textContextHolder = InstanceHolder.of(new ValueHolder2(primaryArgs));
                KeyedFactory eglCoreFactory = new KeyedFactory(eglLockProvider, coreServiceProvider);
                ContextFactory contextFactory3 = new ContextFactory(contextHolder, 3);
                InstanceHolder contextFactory3Holder = new InstanceHolder(contextFactory3, 5);
                CachedProvider audioDeviceProvider = SingleChecked.provider(new DualFactory(screenSharerProvider, contextFactory3Holder));
                KeyedArgs callArgs = new KeyedArgs(11, baseProvider, coreProvider);
                InstanceHolder callHolderInstance = InstanceHolder.of(new CallHolder(callArgs));
                SwitchFactory baseVariant = new SwitchFactory(baseProvider, 2);
                InstanceHolder baseVariantHolder = new InstanceHolder(baseVariant, 4);
                SwitchFactory dataStreamVariant = new SwitchFactory(dataStreamProvider, 1);
                // Two separate SourceArgs objects over the same secondary provider are created, so
                // each config factory gets its own argument object. Both are combined with the
                // client setup provider in the aggregator.
                SourceArgs secondaryArgs = new SourceArgs(assembledSecondary);
                InstanceHolder primaryConfigHolder = InstanceHolder.of(new PrimaryConfigFactory(secondaryArgs));
                SourceArgs secondaryArgsCopy = new SourceArgs(assembledSecondary);
                InstanceHolder secondaryConfigHolder = InstanceHolder.of(new SecondaryConfigFactory(secondaryArgsCopy));
                TripleArgs aggregatorArgs = new TripleArgs(clientSetupProvider, primaryConfigHolder, secondaryConfigHolder, 29);
                InstanceHolder aggregatorHolder = InstanceHolder.of(new ConfigAggregator(aggregatorArgs));
                RoomComponents components = new RoomComponents(engineDelegate, eglLockProvider, sessionFactoryHolder, eventBusProvider, audioRouteProvider, screenSharerProvider, textContextHolder, combinedProvider, contextKey8Variant, eglCoreFactory, audioDeviceProvider, coreServiceProvider, callHolderInstance, baseVariantHolder, coreServiceVariant, dataStreamVariant, dataStreamProvider, connectionProvider, rpcResponseProvider, requestClientProvider, aggregatorHolder);
                // The components are wrapped in a RoomComponentsHolder and read straight back, and
                // every collaborator below is resolved from that module. Providers are resolved
                // with get(); instance holders are read through their instance field.
                RoomComponents module = ((RoomComponentsHolder) InstanceHolder.of(new RoomComponentsHolder(components)).instance).components;
                io.livekit.android.room.a roomSession = (io.livekit.android.room.a) module.engineProvider.get();
                EglLock eglLock = (EglLock) module.eglLockProvider.get();
                SessionFactory sessionFactory = (SessionFactory) module.sessionFactoryHolder.instance;
                EventBus eventBus = (EventBus) module.eventBusProvider.get();
                // The default and IO dispatchers each go through FrameEncoding.checkDispatcher
                // before they are handed to the session.
                CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                FrameEncoding.checkDispatcher(defaultDispatcher);
                CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
                FrameEncoding.checkDispatcher(ioDispatcher);
                AudioRoutePlayer audioRoutePlayer = (AudioRoutePlayer) module.audioRoutePlayerProvider.get();
                ScreenSharer screenSharer = (ScreenSharer) module.screenSharerProvider.get();
                ValueHolder2 textContext = (ValueHolder2) module.textContextHolder.instance;
                HeadsetProfile headsetProfile = (HeadsetProfile) module.headsetProfileProvider.get();
                ProfileHolder profileHolder = (ProfileHolder) module.profileHolderProvider.get();
                // A new RetryPolicy is built for each call rather than taken from the graph, so
                // rooms do not share it.
                RetryPolicy retryPolicy = new RetryPolicy(15);
                Function1 sessionState = (Function1) module.sessionStateProvider.get();
                JavaAudioDeviceModule audioDeviceModule = (JavaAudioDeviceModule) module.audioDeviceModuleProvider.get();
                CallHolder callHolder = (CallHolder) module.callHolderInstance.instance;
                AudioStateTracker audioStateTracker = (AudioStateTracker) module.audioStateTrackerProvider.get();
                AudioStateHolder audioStateHolder = (AudioStateHolder) module.audioStateHolderProvider.get();
                MediaHolder mediaHolder = (MediaHolder) module.mediaHolderProvider.get();
                DataStreamClient dataStreamClient = (DataStreamClient) module.dataStreamClientProvider.get();
                ConnectionHolder connectionHolder = (ConnectionHolder) module.connectionHolderProvider.get();
                RpcResponseHandler rpcResponseHandler = (RpcResponseHandler) module.rpcResponseHandlerProvider.get();
                RequestClient requestClient = (RequestClient) module.requestClientProvider.get();
                ConfigAggregator configAggregator = (ConfigAggregator) module.configAggregatorHolder.instance;
                // The arguments follow the constructor's parameter order; most are distinct types,
                // but both dispatchers share one type, so swapping them would still compile.
                BluetoothSessionController session = new BluetoothSessionController(appContext, roomSession, eglLock, sessionFactory, eventBus, defaultDispatcher, ioDispatcher, audioRoutePlayer, screenSharer, textContext, headsetProfile, profileHolder, retryPolicy, sessionState, audioDeviceModule, callHolder, audioStateTracker, audioStateHolder, mediaHolder, dataStreamClient, connectionHolder, rpcResponseHandler, requestClient, configAggregator);
                // Each handler or sink from the options replaces the event bus's field only when
                // it is non-null. A null option leaves the event bus's existing value in place
                // rather than clearing it.
                RequestHandler requestHandler = options.requestHandler;
                if (requestHandler != null) {
                    eventBus.requestHandler = requestHandler;
                }
                EventSink eventSink = options.eventSink;
                if (eventSink != null) {
                    eventBus.eventSink = eventSink;
                }
                StateSink stateSink = options.stateSink;
                if (stateSink != null) {
                    eventBus.stateSink = stateSink;
                }
                TransportHandler transportHandler = options.transportHandler;
                if (transportHandler != null) {
                    eventBus.transportHandler = transportHandler;
                }
                EventSink secondaryEventSink = options.secondaryEventSink;
                if (secondaryEventSink != null) {
                    eventBus.secondaryEventSink = secondaryEventSink;
                }
                TransportHandler secondaryTransportHandler = options.secondaryTransportHandler;
                if (secondaryTransportHandler != null) {
                    eventBus.secondaryTransportHandler = secondaryTransportHandler;
                }
                // A custom retry strategy, when given, is stored on the engine's field directly;
                // null keeps the engine's own.
                RetryStrategy retryStrategy = options.retryStrategy;
                if (retryStrategy != null) {
                    roomSession.n = retryStrategy;
                }
                // Unlike the handlers above, these four values are copied without a null check, so
                // the options always overwrite the session's values.
                session.primaryOption = options.primaryOption;
                session.settings.enabled = options.enabled;
                session.secondaryOption = options.secondaryOption;
                session.extraOption = options.extraOption;
                return session;
            }
            // Reached only when the dependency delegate was already set; Errors.alreadySet() is
            // called and null is returned.
            Errors.alreadySet();
            return null;
        }
        // Reached only when the engine delegate was already set, with the same outcome.
        Errors.alreadySet();
        return null;
    }

}
