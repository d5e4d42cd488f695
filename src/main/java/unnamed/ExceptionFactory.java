/*
 * One-argument function that casts its argument to Throwable and passes it, with the stored
 * reflective Constructor, to one of four ExceptionsConstructorKt helpers chosen by mode: 0, 1 and
 * 2 select e, d and c, and any other value selects a.
 */
package unnamed;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.ExceptionsConstructorKt;

public final class ExceptionFactory implements Function1 {
    public final int mode;
    public final Constructor constructor;

    public ExceptionFactory(Constructor constructor, int mode) {
        this.mode = mode;
        this.constructor = constructor;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.mode;
        Constructor constructor = this.constructor;
        // A non-Throwable argument throws ClassCastException here, before any helper runs.
        Throwable th = (Throwable) obj;
        switch (i) {
            case 0:
                return ExceptionsConstructorKt.e(constructor, th);
            case 1:
                return ExceptionsConstructorKt.d(constructor, th);
            case 2:
                return ExceptionsConstructorKt.c(constructor, th);
            default:
                return ExceptionsConstructorKt.a(constructor, th);
        }
    }
}
