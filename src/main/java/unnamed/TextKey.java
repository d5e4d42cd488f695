/*
 * Final NamedKey subclass; its only constructor passes the text up unchanged.
 */
package unnamed;

public final class TextKey extends NamedKey {
    public TextKey(String text) {
        super(text);
    }
}
