/*
 * Tests one Candidate against a condition, returning true on a match.
 */
package unnamed;

public interface Matcher2 {
    boolean matches(Candidate candidate);
}
