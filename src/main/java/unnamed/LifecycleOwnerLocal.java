/*
 * Resolves the LocalLifecycleOwner composition local once, when the class loads. It reflectively
 * looks up the platform's getLocalLifecycleOwner and reuses the local it returns; otherwise it
 * creates a static local with a default factory.
 */
package unnamed;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.Result;
import kotlin.ResultKt;

public abstract class LifecycleOwnerLocal {
    public static final ProvidableCompositionLocal LocalLifecycleOwner;

    static {
        Object result;
        try {
            // Any failure in loading the class, finding the method or invoking it is caught below
            // and leads to the fallback.
            ClassLoader classLoader = ConversationRef.class.getClassLoader();
            Method method = classLoader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
                    .getMethod("getLocalLifecycleOwner", null);
            // The platform's local is only taken over while it is not marked deprecated there.
            boolean deprecated = false;
            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof kotlin.Deprecated) {
                    deprecated = true;
                    break;
                }
            }
            ProvidableCompositionLocal local = null;
            if (!deprecated) {
                // The static method is invoked with a null receiver. A result that is not a
                // ProvidableCompositionLocal leaves local null.
                Object value = method.invoke(null, null);
                if (value instanceof ProvidableCompositionLocal) {
                    local = (ProvidableCompositionLocal) value;
                }
            }
            result = Result.constructor_impl(local);
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        // A failed Result and a successful null (deprecated method or wrong type) both lead to the
        // freshly created static local.
        ProvidableCompositionLocal fallback = (ProvidableCompositionLocal) (!Result.isFailure_impl(result) ? result : null);
        LocalLifecycleOwner = fallback == null
                ? CompositionLocalKt.staticCompositionLocalOf(FallbackLocalFactory.lifecycleOwnerDefault)
                : fallback;
    }
}
