/*
 * Creates view model instances for a requested class, using an Application taken either from the
 * constructor or from the creation extras. Classes assignable to ViewModelBase are built
 * reflectively through a public constructor that takes one Application. Other classes go to the
 * superclass create or to Assertions.createInstance. A factory built with a null application works
 * only through createWithExtras. The create(Class) path reports that case through
 * InternalErrors.throwUnsupported.
 */
package unnamed;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public final class AndroidViewModelFactory extends SwitchableViewModelFactory {

    public static AndroidViewModelFactory sInstance;

    public final Application application;
    /**
     * Key under which createWithExtras looks up the Application in extras.map.
     */
    public static final CodecAndParserFactory APPLICATION_KEY = new CodecAndParserFactory();

    public AndroidViewModelFactory(Application application) {
        super(3);
        this.application = application;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        Application app = this.application;
        if (app != null) {
            return createViewModel(modelClass, app);
        }
        InternalErrors.throwUnsupported("AndroidViewModelFactory constructed with empty constructor works only with create(modelClass: Class<T>, extras: CreationExtras).");
        return null;
    }

    @Override
    public final ViewModel createWithExtras(Class modelClass, CreationExtras2 extras) {
        Application application;
        // A factory that already holds an application ignores the extras completely and takes the
        // plain create path.
        if (this.application != null) {
            return create(modelClass);
        }
        application = (Application) extras.map.get(APPLICATION_KEY);
        // Without an application, ViewModelBase subclasses are rejected as an illegal argument.
        // Any other class is still built through Assertions.createInstance.
        if (application == null) {
            if (ViewModelBase.class.isAssignableFrom(modelClass)) {
                ThrowHelper.throwIllegalArgumentMessage("CreationExtras must have an application by `APPLICATION_KEY`");
                return null;
            }
            return Assertions.createInstance(modelClass);
        }
        return createViewModel(modelClass, application);
    }

    public final ViewModel createViewModel(Class modelClass, Application app) {
        if (ViewModelBase.class.isAssignableFrom(modelClass)) {
            try {
                // getConstructor finds only public constructors, so the class needs a public
                // constructor whose single parameter is exactly Application.
                return (ViewModel) modelClass.getConstructor(Application.class).newInstance(app);
            } catch (IllegalAccessException e) {
                // Each of the four reflective failures is wrapped with the class name through the
                // same helper.
                MultiModeHandler.throwRuntimeWithCause("Cannot create an instance of ", modelClass, e);
                return null;
            } catch (InstantiationException e) {
                MultiModeHandler.throwRuntimeWithCause("Cannot create an instance of ", modelClass, e);
                return null;
            } catch (NoSuchMethodException e) {
                MultiModeHandler.throwRuntimeWithCause("Cannot create an instance of ", modelClass, e);
                return null;
            } catch (InvocationTargetException e) {
                MultiModeHandler.throwRuntimeWithCause("Cannot create an instance of ", modelClass, e);
                return null;
            }
        }
        // Classes that are not ViewModelBase subclasses never receive the application.
        return super.create(modelClass);
    }
}
