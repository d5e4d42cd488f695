/*
 * View model factory whose behaviour for each of the three create overloads is chosen by variant.
 * Variant 0 supports only the KClass overload, creating through Checks.create. Variant 1 creates
 * DefaultViewModel for any class. Variant 2 creates ExtrasAwareViewModel when extras are given and
 * rejects plain class requests. Any other variant creates through Checks.create. The
 * Class-with-extras and KClass overloads delegate down to the plain Class overload where the
 * variant has no direct answer.
 */
package unnamed;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class SwitchableViewModelFactory implements ViewModelFactory {
    /**
     * Static slot for a shared factory; nothing in this class assigns it.
     */
    public static SwitchableViewModelFactory current;
    /**
     * Variant 0, so only the KClass overload can create a model from it.
     */
    public static final SwitchableViewModelFactory DEFAULT = new SwitchableViewModelFactory(0);
    public final int variant;

    public SwitchableViewModelFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public BaseViewModel create(Class modelClass) {
        switch (this.variant) {
            case 0:
                // Reports the class as unsupported. If the helper returns, the throw null that
                // follows raises NullPointerException, so this branch never returns a model.
                ViewModelErrors.throwUnsupported(modelClass);
                throw null;
            case 1:
                return new DefaultViewModel();
            case 2:
                ViewModelErrors.throwUnsupported(modelClass);
                throw null;
            default:
                return Checks.create(modelClass);
        }
    }

    @Override
    public BaseViewModel create(Class modelClass, ViewModelExtras extras) {
        switch (this.variant) {
            case 0:
                // Variant 0 rejects the extras form too, by reaching the rejecting Class overload.
                create(modelClass);
                throw null;
            case 1:
                return create(modelClass);
            case 2:
                return new ExtrasAwareViewModel();
            default:
                return create(modelClass);
        }
    }

    @Override
    public final BaseViewModel create(KClass modelClass, ViewModelExtras extras) {
        switch (this.variant) {
            case 0:
                // Converts the KClass to its Java class; every variant passes that class on.
                return Checks.create(JvmClassMappingKt.getJavaClass(modelClass));
            case 1:
                return create(JvmClassMappingKt.getJavaClass(modelClass), extras);
            case 2:
                return create(JvmClassMappingKt.getJavaClass(modelClass), extras);
            default:
                return create(JvmClassMappingKt.getJavaClass(modelClass), extras);
        }
    }
}
