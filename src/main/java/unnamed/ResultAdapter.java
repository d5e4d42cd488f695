/*
 * One-method contract: execute takes options and a completion and returns an Object.
 */
package unnamed;

public interface ResultAdapter {
   Object execute(StreamTextOptions options, SuspendCallContinuation2 completion);
}
