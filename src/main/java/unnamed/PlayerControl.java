/*
 * Declares player control: stop, readiness and playing checks, two setters that may throw
 * ControlException, a name and a session.
 */
package unnamed;

public interface PlayerControl extends Closeable2 {

    void stop();
    
	boolean isReady();
    
    boolean isPlaying();

    public void setBounds(float leftGain, float rightGain) throws ControlException;

    public void setRange(long rangeUpper, long rangeLower) throws ControlException;

    public String getName();

    public Session getSession();

}
