/*
 * Renders a type as rawName with typeArgument inside angle brackets, or typeArgument alone when
 * rawName is null; clone copies the argument deeply.
 */
package unnamed;

public final class GenericTypeSignature extends DefaultElement {
    public String rawName;
    public TypeNode typeArgument;

    @Override
    public final String render() {
        // typeArgument must be non-null here, or render throws NullPointerException.
        String stringBuilder = (rawName != null ? LayoutSpacers.appendToString(new StringBuilder(), rawName, "<") : "")
                .concat(typeArgument.render());
        return rawName != null ? stringBuilder.concat(">") : stringBuilder;
    }

    @Override
    public final Object clone() {
        GenericTypeSignature cloned = (GenericTypeSignature) super.clone();
        Element child = this.typeArgument;
        if (child != null) {
            // Cloning the child keeps the copy from sharing its type argument with the original.
            cloned.typeArgument = (TypeNode) child.clone();
        }
        return cloned;
    }
}
