/*
 * Pairs a body and a source; toString prints the body followed by a fixed Document suffix.
 */
package unnamed;

public final class DocumentHolder {
    public ItemListBuilder body;
    public DocumentSource source;

    @Override
    public final String toString() {
        return String.valueOf(this.body) + " {...} (src=Document)";
    }
}
