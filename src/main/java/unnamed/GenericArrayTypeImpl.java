/*
 * A reflection GenericArrayType holding a canonicalized, non-null component type. Equality defers
 * to CategoryBase.sameType, hashing uses only the component type, and toString appends "[]". For
 * example, a component printed as List<String> gives List<String>[].
 */
package unnamed;

import j$.util.Objects;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public final class GenericArrayTypeImpl implements GenericArrayType {
    public final Type componentType;

    public GenericArrayTypeImpl(Type type) {
        Objects.requireNonNull(type);
        this.componentType = CategoryBase.canonicalize(type);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof GenericArrayType) && CategoryBase.sameType(this, (GenericArrayType) obj);
    }

    @Override
    public final Type getGenericComponentType() {
        return this.componentType;
    }

    @Override
    public final int hashCode() {
        return this.componentType.hashCode();
    }

    @Override
    public final String toString() {
        return CategoryBase.typeToString(this.componentType) + "[]";
    }
}
