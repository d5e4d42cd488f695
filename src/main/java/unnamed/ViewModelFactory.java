/*
 * Creates view models through Hilt dependency graphs, in one of two modes set at construction.
 * Mode 0 treats owner as the main activity, finds the Application behind its context and builds a
 * RetainedViewModel from a retained component. Any other mode treats owner as a view-model
 * component creator and builds the requested class from that component's view-model maps. The
 * Class-only create overload never produces a view model, while the KClass overload converts its
 * class and delegates to createWithExtras.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import biz.selvitia.app.Hilt_MainActivity;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

public final class ViewModelFactory implements ViewModelFactory2 {
    public final int kind;
    /**
     * This is a Hilt_MainActivity in mode 0 and a ViewModelComponentCreator in any other mode; the
     * casts in createWithExtras fail if the type does not match.
     */
    public final Object owner;

    public ViewModelFactory(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // unnamed.ViewModelFactory2
    public final ViewModel create(Class cls) {
        // throw null raises NullPointerException, so this overload never returns normally.
        RegexMatcher.requireClass(cls);
        throw null;
    }

    @Override // unnamed.ViewModelFactory2
    public final ViewModel create(KClass kClass, CreationExtras2 creationExtras2) {
        return createWithExtras(JvmClassMappingKt.getJavaClass(kClass), creationExtras2);
    }

    @Override // unnamed.ViewModelFactory2
    public final ViewModel createWithExtras(Class cls, CreationExtras2 creationExtras2) {
        ViewModel viewModel = null;
        Object obj = this.owner;
        switch (this.kind) {
            // Mode 0 ignores the requested class. When it succeeds it yields a RetainedViewModel,
            // and that view model's component shares the ValueHolder that wraps the extras.
            case 0: {
                ValueHolder valueHolder = new ValueHolder(creationExtras2);
                Context applicationContext = ((Hilt_MainActivity) obj).getApplicationContext();
                Application application;
                if (applicationContext instanceof Application) {
                    application = (Application) applicationContext;
                } else {
                    // Unwrap context wrappers until the Application is reached
                    Context baseContext = applicationContext;
                    while (true) {
                        if (!(baseContext instanceof ContextWrapper)) {
                            // If the wrapper chain ends without reaching an Application, the miss
                            // is reported through Preconditions.reportMissing and the method
                            // returns null.
                            Preconditions.reportMissing(applicationContext, "Could not find an Application in the given context: ");
                            return viewModel;
                        }
                        baseContext = ((ContextWrapper) baseContext).getBaseContext();
                        if (baseContext instanceof Application) {
                            application = (Application) baseContext;
                            break;
                        }
                    }
                }
                RetainedComponent retainedComponent = ((ApplicationEntryPoint) StateCollector.entryPoint(ApplicationEntryPoint.class, application)).retainedComponentBuilder().savedStateHandleHolder(valueHolder).build();
                viewModel = new RetainedViewModel(retainedComponent, valueHolder);
                return viewModel;
            }
            default: {
                Class entryPointClass = HiltViewModelEntryPoint.class;
                LifecycleTracker lifecycle = new LifecycleTracker();
                // The LifecycleTracker given to the component is the same one later wrapped in the
                // ClosingTask that is attached to the view model.
                ViewModelComponentHandle component = ((ViewModelComponentCreator) obj).savedStateHandle(StateCollector.createSavedStateHandle(creationExtras2)).viewModelLifecycle(lifecycle).build();
                InstanceSupplier supplier = (InstanceSupplier) ((HiltViewModelEntryPoint) StateCollector.entryPoint(entryPointClass, component)).getHiltViewModelMap().get(cls);
                ExtrasKey callbackKey = HiltViewModelKeys.CREATION_CALLBACK_KEY;
                // Reads the callback from the extras map under CREATION_CALLBACK_KEY, where it may
                // be absent.
                Function1 creationCallback = (Function1) creationExtras2.map.get(callbackKey);
                Object assistedFactory = ((HiltViewModelEntryPoint) StateCollector.entryPoint(HiltViewModelEntryPoint.class, component)).getHiltViewModelAssistedMap().get(cls);
                // The class must be in exactly one of the two maps, and a creation callback is
                // allowed only with the assisted map. With the plain map and no callback, the
                // supplier builds the view model; with the assisted map and a callback, the
                // callback is invoked on the factory. Any other combination is reported and yields
                // null, or an AssertionError when both maps hold the class.
                if (assistedFactory == null) {
                    if (creationCallback != null) {
                        Failures.illegalState("Found creation callback but class ", cls.getName(),
                                " does not have an assisted factory specified in @HiltViewModel.");
                        return viewModel;
                    }
                    if (supplier == null) {
                        Failures.illegalState("Expected the @HiltViewModel-annotated class ", cls.getName(),
                                " to be available in the multi-binding of @HiltViewModelMap but none was found.");
                        return viewModel;
                    }
                    viewModel = (ViewModel) supplier.get();
                } else {
                    if (supplier != null) {
                        throw new AssertionError("Found the @HiltViewModel-annotated class " + cls.getName()
                                + " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap.");
                    }
                    if (creationCallback == null) {
                        Failures.illegalState("Found @HiltViewModel-annotated class ", cls.getName(),
                                " using @AssistedInject but no creation callback was provided in CreationExtras.");
                        return viewModel;
                    }
                    viewModel = (ViewModel) creationCallback.invoke(assistedFactory);
                }
                // Both creation paths reach this line, which attaches a ClosingTask over the
                // lifecycle through addCloseable before returning.
                viewModel.addCloseable(new ClosingTask(lifecycle, 1));
                return viewModel;
            }
        }
    }
}
