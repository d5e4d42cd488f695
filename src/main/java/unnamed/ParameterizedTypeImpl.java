/*
 * Value implementation of the reflection ParameterizedType interface. It holds an owner type, a
 * raw class and type arguments, each stored in the form returned by CategoryBase.canonicalize.
 * equals defers to CategoryBase.equalsParameterized, so it can match other ParameterizedType
 * implementations. The argument array is cloned both when it comes in and when it goes out.
 */
package unnamed;

import j$.util.Objects;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public final class ParameterizedTypeImpl implements ParameterizedType
{
    public final Type ownerType;
    public final Type rawType;
    public final Type[] typeArguments;
    
    public ParameterizedTypeImpl(final Type type, final Class<?> clazz, final Type... array) {
        Objects.requireNonNull(clazz);
        // Construction fails only when no owner is given for a non-static inner class that has a
        // declaring class. In every other case a null owner is accepted.
        if (type != null || !NodeUpdater.isInnerClass(clazz) || Modifier.isStatic(clazz.getModifiers()) || clazz.getDeclaringClass() == null) {
            this.ownerType = ((type == null) ? null : CategoryBase.canonicalize(type));
            this.rawType = CategoryBase.canonicalize(clazz);
            // Cloning keeps later changes to the caller's array from reaching this instance.
            this.typeArguments = array.clone();
            for (int i = 0, length = this.typeArguments.length; i < length; ++i) {
                // Each argument must be non-null and is checked with
                // CategoryBase.checkNotPrimitive before it is replaced in place by its canonical
                // form.
                Objects.requireNonNull(this.typeArguments[i]);
                CategoryBase.checkNotPrimitive(this.typeArguments[i]);
                this.typeArguments[i] = CategoryBase.canonicalize(this.typeArguments[i]);
            }
            return;
        }
        // If reportMissingOwner returns, throw null raises a NullPointerException, so construction
        // never completes in this case.
        Logger.reportMissingOwner(clazz, "Must specify owner type for ");
        throw null;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof ParameterizedType && CategoryBase.equalsParameterized(this, (ParameterizedType)o);
    }
    
    @Override
    public final Type[] getActualTypeArguments() {
        return this.typeArguments.clone();
    }
    
    @Override
    public final Type getOwnerType() {
        return this.ownerType;
    }
    
    @Override
    public final Type getRawType() {
        return this.rawType;
    }
    
    @Override
    public final int hashCode() {
        // XOR of the argument hash, the raw type hash and the owner hash, where a null owner
        // contributes 0.
        return Arrays.hashCode(this.typeArguments) ^ this.rawType.hashCode() ^ ((this.ownerType != null) ? this.ownerType.hashCode() : 0);
    }
    
    @Override
    public final String toString() {
        final int length = this.typeArguments.length;
        if (length == 0) {
            return CategoryBase.typeName(this.rawType);
        }
        // Allows about 30 characters per type. The output is the raw type name followed by the
        // argument names, separated by ", " and enclosed in angle brackets.
        final StringBuilder sb = new StringBuilder((length + 1) * 30);
        sb.append(CategoryBase.typeName(this.rawType));
        sb.append("<");
        sb.append(CategoryBase.typeName(this.typeArguments[0]));
        for (int i = 1; i < length; ++i) {
            sb.append(", ");
            sb.append(CategoryBase.typeName(this.typeArguments[i]));
        }
        sb.append(">");
        return sb.toString();
    }
}
