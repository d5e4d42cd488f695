/*
 * Implements ResultAdapter by forwarding each execute call, with options and continuation
 * unchanged, to DataStreamClient.openTextWriter and returning its result.
 */
package unnamed;

public final class DelegatingAdapter implements ResultAdapter {
    public final DataStreamClient delegate;

    public DelegatingAdapter(DataStreamClient dataStreamClient) {
        this.delegate = dataStreamClient;
    }

    @Override // unnamed.ResultAdapter
    public final Object execute(StreamTextOptions streamTextOptions, SuspendCallContinuation2 suspendCallContinuation2) {
        return this.delegate.openTextWriter(streamTextOptions, suspendCallContinuation2);
    }
}
