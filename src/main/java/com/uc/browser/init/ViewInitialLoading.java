/*
 * Shows the startup screen with a six-dot progress animation. The constructor sets either a cached
 * screenshot as background or the inflated loading layout with its texts and a version label.
 * startAnimation draws the first frame. Each frame posts message 1 to LoadingHandler after 150 ms
 * to draw the next, until stopAnimation removes the pending message. Key downs are swallowed and
 * key ups go to the given KeyHandler.
 */
package com.uc.browser.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.hi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.KeyHandler;
import unnamed.NaviManager;
import unnamed.StringResources;
import unnamed.SettingsManager;
import unnamed.StatCollector;

public class ViewInitialLoading extends RelativeLayout {
	private ImageView dotView1;

	private ImageView dotView2;

	private ImageView dotView3;

	private ImageView dotView4;

	private ImageView dotView5;

	private ImageView dotView6;

	private List dotViews;

	private Context context;

	private int dotIndex;

	private TextView messageView;

	private Drawable dotDrawable1;

	private Drawable dotDrawable2;

	private Drawable dotDrawable3;

	private Handler handler;

	private KeyHandler keyListener;

	/**
	 * Non-null only when a screenshot was loaded, and in that case the layout is not inflated.
	 */
	private Bitmap cachedBackground = null;

	public ViewInitialLoading(Context context, KeyHandler listener) {
		this(context, listener, false);
	}

	public ViewInitialLoading(Context context, KeyHandler listener, boolean cache) {
		super(context);
		handler = new LoadingHandler(this);
		this.context = context;
		keyListener = listener;
		SettingsManager.getInstance();
		// The screenshot is tried only when the caller allows cache, the network is not yet marked
		// ready, setup is not needed and snapshots are not disabled.
		if (SettingsManager.canUseFeature() && !ActivityBrowser.isNetworkReady && cache && !ActivityBrowser.needsSetup && !SettingsManager.getInstance().isSnapshotDisabled()) {
			NaviManager.getInstance();
			cachedBackground = NaviManager.loadScreenshot();
		}
		if (cachedBackground != null) {
			setBackgroundDrawable(new BitmapDrawable(cachedBackground));
			StatCollector.recordSecondary("q91");
		} else {
			LayoutInflater.from(this.context).inflate(R.layout.initial_loading, this);
			((TextView)findViewById(R.id.textView2)).setText(StringResources.getInstance().getString(115));
			((TextView)findViewById(R.id.textView3)).setText(StringResources.getInstance().getString(18));
			setBackgroundResource(R.layout.initpage_background);
			TextView v = (TextView)findViewById(R.id.version_name);
			if (v != null) {
				String verString = "9.3.0";
				// Keeps the major and minor parts, so "9.3.0" gives "Mini V9.3".
				String[] writhespace = verString.split("\\.");
				if (writhespace.length >= 2) {
					v.setText("Mini V" + writhespace[0] + "." + writhespace[1]);
				}
			}
		}
	}

	public final void stopAnimation() {
		handler.removeMessages(1);
	}

	/**
	 * InitStateController passes cache as the opposite of the flag under which it calls this, so
	 * the dot lookups in nextFrame run on the inflated layout.
	 */
	public final void startAnimation() {
		nextFrame();
	}

	public final void nextFrame() {
		// The dots and their drawables are collected on the first frame
		if (dotViews == null) {
			// Starts at -1 so the first increment lands on dot 0.
			dotIndex = -1;
			dotViews = new ArrayList();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
			int padding = (int)context.getResources().getDimension(R.dimen.dot_padding);
			layoutParams.leftMargin = padding;
			dotView1 = (ImageView)findViewById(R.id.initial_loading_1);
			dotView2 = (ImageView)findViewById(R.id.initial_loading_2);
			dotView3 = (ImageView)findViewById(R.id.initial_loading_3);
			dotView4 = (ImageView)findViewById(R.id.initial_loading_4);
			dotView5 = (ImageView)findViewById(R.id.initial_loading_5);
			dotView6 = (ImageView)findViewById(R.id.initial_loading_6);
			dotViews.add(dotView1);
			dotViews.add(dotView2);
			dotViews.add(dotView3);
			dotViews.add(dotView4);
			dotViews.add(dotView5);
			dotViews.add(dotView6);
			for (int i = 0; i < dotViews.size(); ++i) {
				ImageView imageView = (ImageView)dotViews.get(i);
				imageView.setLayoutParams(layoutParams);
			}
			try {
				dotDrawable1 = context.getResources().getDrawable(R.drawable.initdot1);
				dotDrawable2 = context.getResources().getDrawable(R.drawable.initdot2);
				dotDrawable3 = context.getResources().getDrawable(R.drawable.initdot3);
			} catch (Exception e) {
			}
			messageView = (TextView)findViewById(R.id.init_message);
			messageView.setText(StringResources.getInstance().getString(279));
		}
		// Each frame gives the current dot the first drawable and the previous dot the second;
		// earlier dots keep the second and later ones keep the third. For example, at index 3 dots
		// 0 to 2 show the second drawable, dot 3 the first, and dots 4 and 5 the third.
		dotIndex = (dotIndex + 1) % 6;
		((ImageView)dotViews.get(dotIndex)).setBackgroundDrawable(dotDrawable3);
		// A new cycle starts: reset the remaining dots
		if (dotIndex == 0) {
			for (int i = dotIndex + 1; i < 6; ++i) {
				((ImageView)dotViews.get(i)).setBackgroundDrawable(dotDrawable3);
			}
		}
		if (dotIndex >= 0) {
			((ImageView)dotViews.get(dotIndex)).setBackgroundDrawable(dotDrawable1);
		}
		if (dotIndex > 0) {
			((ImageView)dotViews.get(dotIndex - 1)).setBackgroundDrawable(dotDrawable2);
		}
		// Re-posts itself so the cycle continues every 150 ms until stopAnimation.
		handler.sendMessageDelayed(handler.obtainMessage(1), 150);
	}

	public final void showMessage() {
		// messageView is found only on the first frame, so calling this before startAnimation does
		// nothing; 0 is VISIBLE.
		if (messageView != null) {
			messageView.setVisibility(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With no listener, the default key-up handling applies.
		return keyListener != null ? keyListener.consumeKey(keyCode) : super.onKeyUp(keyCode, event);
	}
}
