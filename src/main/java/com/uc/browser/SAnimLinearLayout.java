/*
 * A LinearLayout that runs a view animation itself. startAnimation stores the Animation, and draw
 * applies its current transformation matrix to the canvas before drawing the children,
 * invalidating until the animation ends. Each draw also appends a timestamp to frameLog.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

//self linearlayout
public class SAnimLinearLayout extends LinearLayout {
	private Animation animation;
    private Transformation transformation;
    
    // draw timestamps, relative to MultiWindowViewEx.lastShowTime
    public StringBuffer frameLog = null;
    
	public SAnimLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public SAnimLinearLayout(Context context) {
        super(context);
    }
    
    @Override
    public void draw(final Canvas canvas){
    	
    	// The log is created on the first draw and grows with every frame; nothing here clears it.
    	if(frameLog == null)
    		frameLog = new StringBuffer();
    	
    	// Example: a draw 120 ms after MultiWindowViewEx.lastShowTime appends "120 ".
    	frameLog.append(System.currentTimeMillis()-MultiWindowViewEx.lastShowTime).append(" ");
    	
    	final Animation anim = animation;

        // Draw with animation transformation
        boolean more = false;
        if (anim != null) {
        	
            // The view's own size serves as both the object size and the parent size for relative
            // animation values.
            if (!anim.isInitialized()) {
                anim.initialize(this.getWidth(), this.getHeight(), this.getWidth(), this.getHeight());
            }
            if (transformation == null) {
                transformation = new Transformation();
            }
            // getTransformation returns true while frames remain.
            more = anim.getTransformation(System.currentTimeMillis(), transformation);
            canvas.concat(transformation.getMatrix());
        }
        
        super.draw(canvas);

        // Continue running the animation if necessary
        if (more) {
            invalidate();
        } else {
            // Once finished, the animation is dropped, so later draws use no transform.
            animation = null;
        }
    	
    }
    
    @Override
    public void startAnimation(Animation animation){
    	
    	// View.startAnimation is not called, so the framework's animation path is skipped; a null
    	// argument just clears the stored animation.
    	this.animation = animation;
    	if (this.animation != null) {
            invalidate();
            this.animation.reset();
            this.animation.start();
        }
    }
	
}
