/*
 * A base class whose methods all do nothing: each boolean method returns false, getHitNode,
 * getRootNode and openStream return null, getCount and getPriority return 0, getDefaultMode
 * returns 1, mapValue hands back its argument, and every void method has an empty body. A subclass
 * overrides only the hooks it needs and inherits these neutral answers for the rest. The class
 * holds no fields, so instances share no state and the hooks may be called in any order.
 * TabHandle.dispatchAction calls onReset on a page listener of this type.
 */
package unnamed;

import android.graphics.Canvas;

import com.uc.plugin.PluginView;

import java.io.InputStream;
import java.util.Vector;

/**
 * Callback with empty default implementations.
 */
public class BaseCallback {

	public boolean onStrings(String[] args) {
		return false;
	}
	
	public boolean onObjects(Object[] args) {
		return false;
	}

	public boolean onObject(Object obj) {
		return false;
	}

	public boolean onResult(String str, String str1, int i, Object obj) {
		return false;
	}

	public boolean drawPath(int[] args, boolean b, Canvas can) {
		return false;
	}
	
	public boolean onItems(Vector items, boolean res) {
		return false;
	}
	
	public boolean drawTile(int left, int top, int count, int track, boolean res, Canvas can) {
		return false;
	}
	
	public boolean drawOverlay(int startOffset, int endOffset, boolean invalid, boolean still, Canvas can) {
		return false;
	}
	
	public boolean drawCursor(int left, int top, int width, int hight, int color, boolean invert, Canvas can) {
		return false;
	}
	
	/**
	 * A caller that relies on the default must handle null here, and also from getRootNode.
	 */
	public BitmapDecoder getHitNode() {
		return null;
	}
	
	public boolean drawHighlight(int offset, int start, boolean x, boolean accent, Canvas can) {
		return false;
	}
	
	public boolean drawFrame(int left, int top, int width, int height, int color, boolean invert, Canvas can) {
		return false;
	}
	
	public boolean drawItem(int left, int top, int w, int h, boolean invert, int pos, Canvas can) {
		return false;
	}
	
	public boolean drawBackground(int count, int x, int y, int z, Canvas can) {
		return false;
	}
	
	public int getCount() {
		return 0;
	}
	
	public BitmapDecoder getRootNode() {
		return null;
	}
	
	public boolean isEditable() {
		return false;
	}
	
	public boolean isSupported() {
		return false;
	}

	public void onMessage(String t) {
		return;
	}
	
	public void onLog(String tag, String msg) {
		return;
	}
	
	public boolean shouldOverride(String str) {
		return false;
	}
	
	public void onSizeChanged(int off, int argh) {
	}
	
	public boolean isScrolling() {
		return false;
	}

	public boolean canHandle() {
		return false;
	}

	public boolean shouldIntercept(String str) {
		return false;
	}

	/**
	 * With no override the answer is null for every url, so no stream is supplied.
	 */
	public InputStream openStream(String url) {
		return null;
	}

	public void onEvent(BroadcastItem item) {
	}
	
	public void onSave() {}
	
	public void onReady() {}
	
	public void onKey(int keyCode) {};
	
	public void onTitle(String title) {};
	
	public void onFocus(boolean focusById) {}

	public void onEnabled(boolean state) {
	};

	public void onStateChanged(boolean state) {
	}

	public void onNotify(String f, String s) {
	}

	public boolean isReady() {
		return false;
	}

	public void onVisibilityChanged(boolean on, boolean off) {
	}

	/* Returns the value unchanged */
	public int mapValue(int argh) {
		return argh;
	}

	public boolean isBusy() {
		return false;
	}

	public void onLayoutResult(int[] positions, int[] coords,
			LayoutResult alloc) {
	}

	public void onPlugin(PluginView view) {
	};

	/**
	 * @param view
	 *            the plugin view
	 * @param xpos
	 *            the x position
	 * @param ypos
	 *            the y position
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public void onPluginLayout(PluginView view, int xpos, int ypos, int width,
			int height) {
	};

	public void onStart() {
	};

	public void onFinish() {
	}

	public void onProgress(String url, int progress) {
	}

	public void onPause() {
	}

	public void onLoadUrl(String url) {
	}

	public int getPriority() {
		return 0;
	}

	/**
	 * TabHandle.dispatchAction calls this only after BrowserSettingsHolder.consumeTouch accepts
	 * the touch; the default ignores the call, so nothing is reset unless a subclass overrides it.
	 */
	public void onReset() {
	};

	public void onRefresh() {
	};

	public void onClear() {
	};

	public void onCleanup() {
	};

	public void onUpdate() {
	}

	public int getDefaultMode() {
		// The only default here that is a non-zero number: 1, where getCount and getPriority give
		// 0.
		return 1;
	}

	public void onSuspend() {
	};

	public void registerUpload(UploadSession upload, int position) {
	}

	/* Load progress of the page: 0 started, 3 laid out, 5 done */
	public void onLoadState(int state) {
	}

	/* Rows top to top + height of the page need drawing again */
	public void requestRepaint(int top, int height) {
	}
}
