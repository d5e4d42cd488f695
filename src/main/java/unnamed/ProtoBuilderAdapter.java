/*
 * Thin subclass that hands its AdapterSource straight to AdapterBase and adds nothing.
 */
package unnamed;

public final class ProtoBuilderAdapter extends AdapterBase {
    public ProtoBuilderAdapter(AdapterSource source) {
        super(source);
    }
}
