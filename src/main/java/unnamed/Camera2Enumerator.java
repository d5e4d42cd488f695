/*
 * Answers camera queries through Android's Camera2 CameraManager: the list of camera ids, whether
 * an id faces front or back, and which SurfaceTexture output sizes a camera supports.
 * CameraAccessException is logged under the Camera2Enumerator tag and turned into an empty id list
 * or a false answer. The facing checks handle RuntimeException the same way. toFrameRanges and
 * getSupportedSizes are static helpers that turn platform Range and Size values into the library's
 * TimeRange and Resolution types.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import livekit.org.webrtc.Logging;

public final class Camera2Enumerator implements CameraInfoSource {
    public static final HashMap supportedSizesCache = new HashMap();
    public final Context context;
    public final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        this.context = context;
        // "camera" is the value of Context.CAMERA_SERVICE, so the cast to CameraManager holds.
        this.cameraManager = (CameraManager)context.getSystemService("camera");
    }

    /**
     * Scales both bounds of each range by multiplier: a [15, 30] range with multiplier 1000
     * becomes TimeRange(15000, 30000). The output keeps the input order and is empty for an empty
     * array.
     */
    public static ArrayList toFrameRanges(Range[] ranges, int multiplier) {
        ArrayList frameRanges = new ArrayList();
        for(int index = 0; index < ranges.length; ++index) {
            frameRanges.add(new TimeRange(((int)((Integer)ranges[index].getLower())) * multiplier, ((int)((Integer)ranges[index].getUpper())) * multiplier));
        }

        return frameRanges;
    }

    @Override  // unnamed.CameraInfoSource
    public final String[] getCameraNames() {
        try {
            return this.cameraManager.getCameraIdList();
        }
        catch(CameraAccessException e) {
            Logging.a("Camera2Enumerator", "Camera access exception", e);
            // Returning an empty array rather than null lets callers loop over the result without
            // a check.
            return new String[0];
        }
    }

    @Override  // unnamed.CameraInfoSource
    public final boolean isBackFacing(String s) {
        boolean flag = false;
        CameraCharacteristics characteristics = null;
        try {
            characteristics = this.cameraManager.getCameraCharacteristics(s);
        }
        catch(CameraAccessException | RuntimeException e) {
            Logging.a("Camera2Enumerator", "Camera access exception", (Throwable)e);
        }

        // LENS_FACING value 1 is LENS_FACING_BACK. A failed lookup leaves characteristics null, so
        // the answer is false.
        if(characteristics != null && ((int)(characteristics.get(CameraCharacteristics.LENS_FACING))) == 1) {
            flag = true;
        }

        return flag;
    }

    @Override  // unnamed.CameraInfoSource
    public final boolean isFrontFacing(String s) {
        boolean flag = false;
        CameraCharacteristics characteristics = null;
        try {
            characteristics = this.cameraManager.getCameraCharacteristics(s);
        }
        catch(CameraAccessException | RuntimeException e) {
            Logging.a("Camera2Enumerator", "Camera access exception", (Throwable)e);
        }

        // LENS_FACING value 0 is LENS_FACING_FRONT.
        if(characteristics != null && ((int)(characteristics.get(CameraCharacteristics.LENS_FACING))) == 0) {
            flag = true;
        }

        return flag;
    }

    public static List getSupportedSizes(CameraCharacteristics cameraCharacteristics) {
        List sizes;
        StreamConfigurationMap configurationMap = (StreamConfigurationMap)cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        int hardwareLevel = (int)(((Integer)cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)));
        Size[] outputSizes = configurationMap.getOutputSizes(SurfaceTexture.class);
        if(outputSizes == null || outputSizes.length == 0) {
            // The shared empty list is immutable, so callers must copy it before adding to it.
            sizes = Collections.EMPTY_LIST;
        }
        else {
            sizes = new ArrayList(outputSizes.length);
            for(int index = 0; index < outputSizes.length; ++index) {
                sizes.add(new Resolution(outputSizes[index].getWidth(), outputSizes[index].getHeight()));
            }
        }

        // On legacy-level devices before API 22 keep only sizes matching the sensor's aspect ratio
        if(Build.VERSION.SDK_INT < 22 && hardwareLevel == 2) {
            Rect activeArray = (Rect)cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            ArrayList matchingSizes = new ArrayList();
            for(Object object: sizes) {
                Resolution resolution = (Resolution)object;
                // Cross-multiplying compares aspect ratios without division. With a 4000x3000
                // active array, 640x480 gives 4000*480 = 3000*640 = 1920000 and is kept, while
                // 1280x720 gives 2880000 against 3840000 and is dropped.
                if(activeArray.width() * resolution.height == activeArray.height() * resolution.width) {
                    matchingSizes.add(resolution);
                }
            }

            return matchingSizes;
        }

        return sizes;
    }
}
