/*
 * Renders the identifier as one line: identifier abc yields i=abc followed by carriage return and
 * line feed, and a null identifier yields i=null.
 */
package unnamed;

public final class IdentifierText extends TextSource {
    public String identifier;

    @Override
    public final String getText() {
        StringBuilder sb = new StringBuilder("i=");
        sb.append(this.identifier);
        sb.append("\r\n");
        return sb.toString();
    }
}
