/*
 * Full-screen camera activity that switches between a live preview state and a captured-image
 * state, and shows the captured picture's JPEG size and pixel dimensions in the title. onResume
 * rebuilds the layout every time: it creates a CameraController on the preview surface, attaches
 * listener objects to the four buttons, sizes the preview area to 4:3 and opens the camera
 * session. Failing to open the session or start the preview ends the activity with result 1.
 * onPause records in captureInProgress whether the preview was running and then closes the
 * session, so the next onResume either restarts the preview or redisplays the held bitmap.
 * setIcon2 takes each new picture and recycles the previous one, and an accelerometer listener
 * lives from onCreate to onDestroy.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.BrowserView2;
import unnamed.CaptureStats;
import unnamed.StringResources;

public class ActivityCamera extends Activity implements BrowserView2 {
	/**
	 * Created anew in every onResume, so onPause and notifyChanged depend on onResume having run
	 * first.
	 */
	CameraController preview;
	Bitmap capturedBitmap;
    /** 表示是否需要有对焦过程效果，默认为有对焦 */
	boolean autoFocus=true;
	/**
	 * Filled from the "file_maxlength" intent extra in onCreate, and stays -1 when the extra is
	 * absent.
	 */
	int maxFileLength=-1;
	/**
	 * True means the next onResume restarts the live preview; false means it redisplays
	 * capturedBitmap. onCreate sets it true and onPause overwrites it with the session's
	 * previewing state.
	 */
	private boolean captureInProgress;
    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    private SensorEventListener sensorListener = null;
    
    /**
     * 切换到拍照后状态
     */
	private void showCapturedState(){
		final View imgCaptured=findViewById(R.id.imgCaptured);
		final View sufPreview = findViewById(R.id.sfPreview);
		final View btnConfirm = findViewById(R.id.btnConfirm);
		final View btnCancel = findViewById(R.id.btnCancel);
		final View btnReshut = findViewById(R.id.btnReshut);
		final View btnShut = findViewById(R.id.btnShut);
    	imgCaptured.setVisibility(View.VISIBLE);
    	sufPreview.setVisibility(View.GONE);
    	btnCancel.setVisibility(View.VISIBLE);
    	btnReshut.setVisibility(View.VISIBLE);
    	btnShut.setVisibility(View.GONE);
    	
    	// With no bitmap the confirm button stays hidden and the title shows a fallback string
    	// instead of size details.
    	if(capturedBitmap!=null){
    		btnConfirm.setVisibility(View.VISIBLE);
    		btnConfirm.setFocusable(true);
    		btnConfirm.setFocusableInTouchMode(true);
    		btnConfirm.requestFocus();
    		btnConfirm.requestFocusFromTouch();
    		int size=0;
    		final ByteArrayOutputStream outstream=new ByteArrayOutputStream();
    		// The size comes from re-encoding the bitmap as JPEG at quality 80 and
    		// integer-dividing the byte count by 1024, so 150000 bytes shows as 146KB; if compress
    		// fails the size stays 0.
    		if(capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outstream))
    		{
    			size=outstream.toByteArray().length/1024;
    		}
    		try{
    			outstream.close();
    		}catch (IOException e) {}
    	    // The title joins two resource strings with the size and width*height, ending in text
    	    // such as "146KB ...640*480".
    	    final String strTitle=String.format(StringResources.getInstance().getString(46)
    	    		+" %dKB "+StringResources.getInstance().
    	    		getString(45)+"%d*%d",size,capturedBitmap.getWidth(),capturedBitmap.getHeight());
    	 
    	    TextView tvTitle=(TextView)(findViewById(R.id.title));
    	    tvTitle.setText(strTitle);
    	}else{
    		btnConfirm.setVisibility(View.GONE);
    		TextView tvTitle=(TextView)(findViewById(R.id.title));
    		tvTitle.setText(StringResources.getInstance().getString(49));
    	}
	}
	
	/**
	 * 切换到浏览状态
	 */
	final void showPreviewState(){
			final View imgCaptured=findViewById(R.id.imgCaptured);
			final View sufPreview = findViewById(R.id.sfPreview);
			final View btnConfirm = findViewById(R.id.btnConfirm);
			final View btnCancel = findViewById(R.id.btnCancel);
			final View btnReshut = findViewById(R.id.btnReshut);
			final View btnShut = findViewById(R.id.btnShut);
	    	imgCaptured.setVisibility(View.GONE);
	    	sufPreview.setVisibility(View.VISIBLE);
	    	
	    	btnConfirm.setVisibility(View.GONE);
	    	btnCancel.setVisibility(View.VISIBLE);
	    	btnReshut.setVisibility(View.GONE);
	    	
	    	btnShut.setVisibility(View.VISIBLE);
    		// Focus moves to the shutter so that key navigation starts on the capture action.
    		btnShut.setFocusable(true);
    		btnShut.setFocusableInTouchMode(true);
    		btnShut.requestFocus();
    		btnShut.requestFocusFromTouch();
    		{	    	 
	    		TextView tvTitle=(TextView)(findViewById(R.id.title));
	    		tvTitle.setText(StringResources.getInstance().getString(50));
    		}
	}
	

	
	private void refreshCapturedImage() {
		final ImageView imgCaptured=(ImageView)findViewById(R.id.imgCaptured);
		imgCaptured.setImageBitmap(capturedBitmap);
	}

	/**
	 * 按4:3比例调整预览区域大小
	 */
	private void fitDisplayLayout() {
        WindowManager mWM = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display d = mWM.getDefaultDisplay();
    	int w = d.getWidth();
    	int h = d.getHeight();
    	// Trims one side so the area fits the screen at 4:3 (landscape) or 3:4 (portrait), using
    	// integer division. Landscape 800x480: 200 >= 160, so the width becomes 480*4/3 = 640,
    	// giving 640x480. Portrait 480x800: the first two tests fail and 200 < 160 is false, so
    	// the height becomes 480*4/3 = 640, giving 480x640.
    	if(w/4 >= h/3){
    		w = h*4/3;
    	} else if (w >= h) {
        	h = w*3/4;
        } else if (h/4 < w/3){
        	w = h*3/4;
        } else {
    		h = w*4/3;
    	}
        LinearLayout lt = (LinearLayout)findViewById(R.id.layoutDisplay);
        // The cast requires layoutDisplay to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams)lt.getLayoutParams();
        mlp.width = w;
        mlp.height = h;
        lt.setLayoutParams(mlp);
	}

	/**
	 * 累加已拍照片数并保存
	 */
	static void increasePhotoCount(ActivityCamera camera) {
		// Reads the stored count, adds one, passes the sum through CaptureStats.normalizeCount and
		// commits the result synchronously under the same key.
		SharedPreferences prefs = camera.getSharedPreferences("NUMBERPHOTOCAPTURED", 0);
		CaptureStats.getInstance();
		int count = CaptureStats.normalizeCount(prefs.getInt("NUMBERPHOTOCAPTURED", 0) + 1);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("NUMBERPHOTOCAPTURED", count);
		editor.commit();
	}

	/**
	 * 隐藏所有按钮
	 */
	static void hideButtons(ActivityCamera camera) {
		final View btnConfirm = camera.findViewById(R.id.btnConfirm);
		final View btnCancel = camera.findViewById(R.id.btnCancel);
		final View btnReshut = camera.findViewById(R.id.btnReshut);
		final View btnShut = camera.findViewById(R.id.btnShut);
		btnConfirm.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnReshut.setVisibility(View.GONE);
		btnShut.setVisibility(View.GONE);
	}

	/**
	 * 确认拍照之后更新图片显示,切换状态
	 * @param bitmap
	 */
	@Override
	public final void setIcon2(Bitmap bitmap) {
		// The image view is cleared before the old bitmap is recycled, so the view never draws a
		// recycled bitmap.
		if(capturedBitmap!=null){
			ImageView imgCaptured=(ImageView)findViewById(R.id.imgCaptured);
			imgCaptured.setImageDrawable(null);
			capturedBitmap.recycle();
			capturedBitmap=null;
            System.gc();
		}
		// The bitmap is stored before the state switch because showCapturedState reads it for the
		// title's size and dimensions.
		capturedBitmap = bitmap;
		refreshCapturedImage();
		showCapturedState();
	}
	
	 /** 按是否需要对焦设置对焦过程 */
    @Override
    public final void notifyChanged() {
        // Dereferences preview, so this only works after onResume has created the controller.
        if (autoFocus)
        	preview.getParams().enable();
        else{
        	preview.getParams().disable();
        }
    }
	
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// Only request code 86 with RESULT_OK is handled; it closes this activity with result 1,
    	// the same code the camera failure paths use.
    	if(requestCode == 86) {
    		if(resultCode == RESULT_OK) {
    			setResult(1);
    			finish();
    		}
    	}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the 4:3 area for the new display size and reattaches the held bitmap.
		fitDisplayLayout();
		refreshCapturedImage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // The listener receives this activity and runs at game rate; onDestroy unregisters it only
        // when the manager, sensor and listener are all non-null.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorListener = new SensorTiltListener(this);
            sensorManager.registerListener(sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        
		// The window format, the no-title feature and the fullscreen flags are set here because
		// requestWindowFeature must come before setContentView, which onResume calls.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
         //全屏显示
     	 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
     	 capturedBitmap = null;
         // Ensures the first onResume starts in preview mode.
         captureInProgress=true;
         Intent it = this.getIntent();
         if (it != null) {
             maxFileLength = it.getIntExtra("file_maxlength", -1);
         }
	}

	@Override
	protected void onDestroy() {
		capturedBitmap = null;
        if (sensorManager != null && sensor != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener, sensor);
            sensorManager = null;
            sensorListener = null;
            sensor = null;
        }
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The previewing flag must be read before close, because after closing it would no longer
		// reflect the user's state.
		captureInProgress=preview.getSession().isPreviewing();
		preview.getSession().close();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The content view is inflated on every resume, so the views, button listeners and
		// controller below are all fresh instances.
		setContentView(R.layout.activitycamera);
		preview = CameraController.create((SurfaceView)findViewById(R.id.sfPreview), this);

        final StringResources ins = StringResources.getInstance();
		Button btnCancel=(Button)findViewById(R.id.btnCancel);
		btnCancel.setText(StringResources.getInstance().getString(44));
		Drawable btn_bg = ins.getDrawable(10245);
		btnCancel.setBackgroundDrawable(btn_bg);
		// An alpha of 200 out of 255 leaves each button background slightly translucent over the
		// preview.
		btnCancel.getBackground().setAlpha(200);
		btnCancel.setOnClickListener(new CancelClickListener2(this));
		Button btnConfirm=(Button)findViewById(R.id.btnConfirm);
		btnConfirm.setText(StringResources.getInstance().getString(51));
		btn_bg = ins.getDrawable(10247);
		btnConfirm.setBackgroundDrawable(btn_bg);
		btnConfirm.getBackground().setAlpha(200);
		btnConfirm.setOnClickListener(new CameraConfirmClickListener(this));
		Button btnShut=(Button)findViewById(R.id.btnShut);
		btnShut.setText(StringResources.getInstance().getString(48));
		btn_bg = ins.getDrawable(10246);
		btnShut.setBackgroundDrawable(btn_bg);
		btnShut.getBackground().setAlpha(200);
		btnShut.setOnClickListener(new CameraShutterClickListener(this));
		Button btnReshut=(Button)findViewById(R.id.btnReshut);
		btnReshut.setText(StringResources.getInstance().getString(47));
		btn_bg = ins.getDrawable(10246);
		btnReshut.setBackgroundDrawable(btn_bg);
		btnReshut.getBackground().setAlpha(200);
		btnReshut.setOnClickListener(new CameraCloseListener(this));
		fitDisplayLayout();
		// A session that cannot be opened ends the activity with result 1.
		if(!preview.getSession().open()){
			setResult(1);
			finish();
		}else{
        	if(captureInProgress){
        		// 唯一判断机制是预览界面是否成功启动
	        	if(!preview.getSession().startPreview()){
	        		setResult(1);
	        		finish();
	        	}else{
	        		showPreviewState();
	        	}
        	}else{
        		// The activity is returning after a capture, so it redisplays the held bitmap
        		// instead of restarting the preview.
        		refreshCapturedImage();
        		showCapturedState();
        	}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
