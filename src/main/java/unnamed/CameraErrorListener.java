/*
 * Handles Android camera error callbacks for the wrapped session: it turns the error code into a
 * message, then tells the session's CameraSessionEvents, using onDisconnected for code 2 and
 * onError with the message for any other code.
 */
package unnamed;

import android.hardware.Camera;

import livekit.org.webrtc.Logging;

public final class CameraErrorListener implements Camera.ErrorCallback {
    public final livekit.org.webrtc.d session;

    public CameraErrorListener(livekit.org.webrtc.d cameraSession) {
        this.session = cameraSession;
    }

    @Override // android.hardware.Camera.ErrorCallback
    public final void onError(int i, Camera camera) {
        String message;
        // 100: the camera server died
        if (i == 100) {
            message = "Camera server died!";
        } else {
            // Every code but 100, including 2, gets its text from ComposeHelpers.concatInt with
            // this prefix.
            message = ComposeHelpers.concatInt(i, "Camera error: ");
        }
        Logging.b(4, "Camera1Session", message);
        livekit.org.webrtc.d cameraSession = this.session;
        cameraSession.c();
        CameraSessionEvents events = cameraSession.b;
        // 2: the camera was taken over by another client
        if (i == 2) {
            events.onDisconnected(cameraSession);
        } else {
            events.onError(cameraSession, message);
        }
    }
}
