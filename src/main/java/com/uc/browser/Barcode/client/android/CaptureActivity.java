/*
 * Runs a scan loop across two threads. Once the activity is resumed and the preview surface
 * exists, the main thread opens the camera and asks for a preview frame to be sent to a separate
 * decode thread. That thread runs the QR-only reader and posts one success or failure reply back
 * to the main handler. A failure asks for the next frame; a success is either returned to the
 * caller or shown while scanning goes on. The scanning flag gates every main-handler message, and
 * autofocus repeats because each focus reply asks for another.
 */
package com.uc.browser.Barcode.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import unnamed.BarcodeEmailResult;
import unnamed.BarcodeSmsResult;
import unnamed.BarcodeTelResult;
import unnamed.BarcodeUrlResult;
import unnamed.DecodeResult;
import unnamed.InterfaceVersion;
import unnamed.MultiBarcodeReader;
import unnamed.ScanCamera;
import unnamed.StringResources;

/**
 * Barcode scanner screen. It reads QR codes from the camera preview inside the viewfinder's
 * frame; an e-mail, web address, text message or telephone code ends the screen with RESULT_OK
 * and the content as the serializable "BARCODE_SCAN_RESULT" extra (a BarcodeEmailResult,
 * BarcodeUrlResult, BarcodeSmsResult or BarcodeTelResult). Other content is shown as a toast and
 * scanning goes on. The "BARCODE_SCAN_FULLSCREEN" extra hides the status bar.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * MSG_DECODE and MSG_QUIT go to decodeHandler and the other three to the main handler, so the
     * codes only need to differ within each handler.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_AUTO_FOCUS = 4;
    private static final int MSG_QUIT = 5;

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private ScanCamera camera;
    private MultiBarcodeReader reader;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume can tell whether to start
     * at once or wait for the surface.
     */
    private boolean hasSurface;
    /**
     * True from a successful startScanning until stopScanning; read by the main handler to drop
     * late replies.
     */
    private boolean scanning;

    /** Runs on the main thread: focus repeats, failed frames ask for the next one. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Replies can still arrive after stopScanning closed the camera; returning here keeps
            // a closed camera from being asked for focus or frames.
            if (!scanning) {
                return;
            }
            switch (msg.what) {
            case MSG_AUTO_FOCUS:
                camera.requestAutoFocus(this, MSG_AUTO_FOCUS);
                break;
            case MSG_DECODE_FAILED:
                camera.requestPreviewFrame(decodeHandler, MSG_DECODE);
                break;
            case MSG_DECODE_SUCCEEDED:
                handleDecode((DecodeResult) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("BARCODE_SCAN_FULLSCREEN", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The preview frames are read in the camera's landscape orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(viewfinderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        reader = new MultiBarcodeReader();
        final ViewfinderResultListener pointListener = new ViewfinderResultListener(viewfinderView);
        Map hints = new HashMap();
        // Only QR codes are looked for, which narrows the reader's work on each frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        // Runs on the decode thread while onResume may replace camera, so the field is read once
        // into a local and the null check and the call see the same object.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                ScanCamera current = camera;
                if (current != null) {
                    pointListener.setCallback(current.toScreen(point.getX(), point.getY()));
                }
            }
        });
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause closes the previous camera, so each resume needs a new one; the viewfinder gets
        // the same instance so it draws the rectangle this camera uses.
        camera = new ScanCamera();
        viewfinderView.setCamera(camera);
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface outlived the pause, scanning starts now; otherwise surfaceCreated starts
        // it once the surface exists.
        if (hasSurface) {
            startScanning(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        stopScanning();
        // The callback is removed only when no surface exists; with a live surface it stays
        // registered so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy starts scanning.
        if (!hasSurface) {
            hasSurface = true;
            startScanning(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released in onPause, not here.
        hasSurface = false;
    }

    /**
     * Opens the camera on the surface and starts the decode loop; a camera that cannot be opened
     * ends the screen with RESULT_CANCELED.
     */
    private void startScanning(SurfaceHolder holder) {
        if (scanning) {
            return;
        }
        try {
            // Before layout the view reports a size of 0, so the display size is passed instead;
            // for example, a view 0 pixels wide on a display 1280 pixels wide opens the camera
            // with width 1280.
            camera.open(holder, surfaceView.getWidth() > 0 ? surfaceView.getWidth()
                    : getResources().getDisplayMetrics().widthPixels, surfaceView.getHeight() > 0
                    ? surfaceView.getHeight() : getResources().getDisplayMetrics().heightPixels);
        } catch (Exception e) {
            // close also runs on the camera whose open failed, before the screen ends.
            camera.close();
            Toast.makeText(this, StringResources.getInstance().getString(50), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Each start builds a new decode thread because stopScanning quits and drops the old one.
        decodeThread = new HandlerThread("BarcodeDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // obj carries the preview bytes, arg1 the width and arg2 the height, in the order
                // decode takes them.
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == MSG_QUIT) {
                    // Ending this looper lets the thread finish, which is what stopScanning's join
                    // waits for.
                    Looper.myLooper().quit();
                }
            }
        };
        // Set before the first requests so the main handler accepts their replies.
        scanning = true;
        camera.startPreview();
        viewfinderView.drawViewfinder();
        // Only one frame is requested at a time; the next is asked for only after a failure or an
        // unused result, so frames never pile up on the decode thread.
        camera.requestPreviewFrame(decodeHandler, MSG_DECODE);
        camera.requestAutoFocus(handler, MSG_AUTO_FOCUS);
    }

    private void stopScanning() {
        // Cleared first so main-thread messages that arrive during shutdown are ignored.
        scanning = false;
        if (camera != null) {
            camera.close();
        }
        if (decodeHandler != null) {
            // The quit goes through the decode queue, so a decode queued before it still runs;
            // join then waits at most 500 ms for the thread to end.
            decodeHandler.obtainMessage(MSG_QUIT).sendToTarget();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // Restores the interrupt status that InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
            decodeHandler = null;
            decodeThread = null;
        }
        // Replies posted by the old decode thread are removed; otherwise the next startScanning
        // would set scanning again and they would act on the new camera.
        handler.removeMessages(MSG_DECODE_SUCCEEDED);
        handler.removeMessages(MSG_DECODE_FAILED);
        handler.removeMessages(MSG_AUTO_FOCUS);
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        DecodeResult result = null;
        try {
            result = reader.decode(camera.buildImage(data, width, height));
        } catch (NotFoundException e) {
            // No code in this frame.
        } catch (RuntimeException e) {
            // A frame that does not fit the framing rectangle is skipped.
        }
        // Every frame gets exactly one reply to the main handler, which keeps the
        // one-frame-at-a-time loop going.
        if (result != null) {
            handler.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            handler.obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    private void handleDecode(DecodeResult result) {
        // ResultParser turns the raw decode into a typed result; toScanResult keeps only the four
        // kinds returned to the caller.
        InterfaceVersion content = toScanResult(ResultParser.parseResult(result.getResult()));
        if (content == null) {
            Toast.makeText(this, result.getText(), Toast.LENGTH_LONG).show();
            // The loop was waiting on this reply, so the next frame has to be requested here or
            // scanning would stall.
            camera.requestPreviewFrame(decodeHandler, MSG_DECODE);
            return;
        }
        Intent data = new Intent();
        data.putExtra("BARCODE_SCAN_RESULT", content);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The content kinds the browser acts on; null for any other.
     */
    private static InterfaceVersion toScanResult(ParsedResult parsed) {
        // Each case casts to the parsed-result class that ZXing produces for that type.
        switch (parsed.getType()) {
        case EMAIL_ADDRESS: {
            EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
            return new BarcodeEmailResult(join(email.getTos()), email.getSubject(), email.getBody());
        }
        case URI:
            return new BarcodeUrlResult(((URIParsedResult) parsed).getURI());
        case SMS: {
            SMSParsedResult sms = (SMSParsedResult) parsed;
            return new BarcodeSmsResult(sms.getNumbers(), sms.getBody());
        }
        case TEL:
            return new BarcodeTelResult(((TelParsedResult) parsed).getTelURI());
        default:
            return null;
        }
    }

    /** Joins the addresses with ';', "" for none. */
    private static String join(String[] parts) {
        // For example, {"a@x", "b@y"} becomes "a@x;b@y".
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(';');
                }
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }
}
