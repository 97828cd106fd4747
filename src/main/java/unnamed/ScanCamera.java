package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the barcode scanner (landscape). It shows the preview on a surface, hands single
 * preview frames and auto-focus results to a Handler, and turns a frame into the black-and-white
 * image the readers work on, cut to the framing rectangle the viewfinder shows.
 */
public final class ScanCamera {
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    private static final int MAX_FRAME_WIDTH = 960;
    private static final int MAX_FRAME_HEIGHT = 540;

    private Camera camera;
    private final AutoFocusHandler autoFocusHandler = new AutoFocusHandler();
    private boolean previewing;
    private Point screenResolution;
    private Point previewSize;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // One frame per request: the handler is dropped once the frame is sent.
            Handler handler = previewHandler;
            if (handler != null && previewSize != null) {
                handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    /**
     * Opens the camera on the surface. The preview size closest to the screen's is chosen.
     */
    public final void open(SurfaceHolder holder, int screenWidth, int screenHeight) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        screenResolution = new Point(screenWidth, screenHeight);
        Camera.Parameters parameters = camera.getParameters();
        previewSize = findPreviewSize(parameters.getSupportedPreviewSizes(), screenResolution);
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some drivers reject the size; the camera then keeps its own.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
        }
        framingRect = null;
        framingRectInPreview = null;
    }

    public final void close() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public final void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public final void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame width and height
     * in arg1 and arg2 and the YUV bytes in obj.
     */
    public final void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Focuses once; the handler gets message what (obj: Boolean success) 1.5 s after focusing.
     */
    public final void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler.setHandler(handler, what);
            try {
                camera.autoFocus(autoFocusHandler);
            } catch (RuntimeException e) {
                // Cameras without focus still scan; the next focus request is sent right away.
                handler.obtainMessage(what, Boolean.FALSE).sendToTarget();
            }
        }
    }

    /**
     * The rectangle of the screen in which codes are read: 5/8 of each side, within the
     * limits, centred.
     */
    public final Rect getFramingRect() {
        if (framingRect == null && screenResolution != null) {
            int width = clamp(screenResolution.x * 5 / 8, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
            int height = clamp(screenResolution.y * 5 / 8, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);
            int left = (screenResolution.x - width) / 2;
            int top = (screenResolution.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in the coordinates of the preview frames.
     */
    public final Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || previewSize == null) {
                return null;
            }
            Rect rect = new Rect(frame);
            rect.left = rect.left * previewSize.x / screenResolution.x;
            rect.right = rect.right * previewSize.x / screenResolution.x;
            rect.top = rect.top * previewSize.y / screenResolution.y;
            rect.bottom = rect.bottom * previewSize.y / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The black-and-white image of the framing rectangle of a preview frame (YUV, luminance
     * plane first), ready for the readers.
     */
    public final StreamHolder buildImage(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        final HybridBinarizer binarizer = new HybridBinarizer(new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false));
        return new StreamHolder(new StreamFactory() {
            @Override
            public InputSource openStream() throws NotFoundException {
                return new BlackMatrix(binarizer.getBlackMatrix());
            }
        });
    }

    /**
     * Maps a point of the framing rectangle's image to screen coordinates.
     */
    public final ResultPoint toScreen(float x, float y) {
        Rect frame = getFramingRect();
        Rect preview = getFramingRectInPreview();
        float scaleX = frame.width() / (float) preview.width();
        float scaleY = frame.height() / (float) preview.height();
        return new ResultPoint(frame.left + x * scaleX, frame.top + y * scaleY);
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * The supported size whose pixel count is closest to the screen's, landscape first; the
     * screen size itself when the camera lists none.
     */
    private static Point findPreviewSize(List<Camera.Size> sizes, Point screen) {
        if (sizes == null || sizes.isEmpty()) {
            return new Point(screen.x, screen.y);
        }
        long target = (long) screen.x * screen.y;
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width < size.height) {
                continue;
            }
            long diff = Math.abs((long) size.width * size.height - target);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        if (best == null) {
            best = sizes.get(0);
        }
        return new Point(best.width, best.height);
    }
}
