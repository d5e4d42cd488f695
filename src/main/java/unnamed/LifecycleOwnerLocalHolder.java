/*
 * Resolves the composition local in lifecycleOwnerLocal once, when the class is initialised. The
 * static block wraps a reflective lookup in a kotlin Result, maps any failure or unusable value to
 * null, and then replaces null with a new static composition local.
 */
package unnamed;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.Result;
import kotlin.ResultKt;

/**
 * Looks up Compose UI's LocalLifecycleOwner through reflection. If the accessor is missing,
 * deprecated or returns something else, a static composition local of our own is used instead.
 */
public abstract class LifecycleOwnerLocalHolder {

    static {
        Object instance;
        try {
            Result.Companion companion = Result.Companion;
            // The class is loaded through ComposeViewTag's class loader, so a missing class or
            // method throws here and is caught below.
            Method getter = ComposeViewTag.class.getClassLoader()
                    .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
                    .getMethod("getLocalLifecycleOwner", null);
            Annotation[] anns = getter.getAnnotations();
            boolean hasDeprecated = false;
            for (Annotation ann : anns) {
                if (ann instanceof kotlin.Deprecated) {
                    hasDeprecated = true;
                    break;
                }
            }

            instance = null;
            if (!hasDeprecated) {
                // The getter is static, so it is invoked with a null receiver; the null argument
                // array means no arguments.
                Object value = getter.invoke(null, null);
                if (value instanceof ProvidableCompositionLocal) {
                    instance = (ProvidableCompositionLocal) value;
                }
            }
            instance = Result.constructor_impl(instance);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            instance = Result.constructor_impl(ResultKt.createFailure(th));
        }
        // A thrown Throwable becomes a failure Result and is turned into null here, so an error
        // takes the same fallback path as a deprecated getter or a value of another type.
        if (Result.isFailure_impl(instance)) {
            instance = null;
        }
        ProvidableCompositionLocal LocalLifecycleOwner = (ProvidableCompositionLocal) instance;
        if (LocalLifecycleOwner == null) {
            LocalLifecycleOwner = CompositionLocalKt.staticCompositionLocalOf(ProviderFactory.DEFAULT);
        }
        lifecycleOwnerLocal = LocalLifecycleOwner;
    }

    public static final ProvidableCompositionLocal lifecycleOwnerLocal;
}
