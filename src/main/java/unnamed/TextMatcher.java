/*
 * Checks whether a range of text matches and exposes a result.
 */
package unnamed;

public interface TextMatcher {
    Object getResult();
    boolean matches(CharSequence text, int start, int end, ng6 spanned);
}
