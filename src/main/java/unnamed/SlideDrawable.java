/*
 * Draws a bar split into left, middle and right parts, each its own drawable built from themed
 * resources in initDrawables and rebuilt by onStop2. startAnimation (forward) or
 * startAnimationDelayed (reverse) sets a time window. run() turns the elapsed share of that window
 * into an offset and four other factors, invalidates, and reschedules itself every 30 ms until the
 * window ends. draw() reads mode, active, running and reverse to pick the visible parts and places
 * them from the current offset.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class SlideDrawable extends Drawable
    implements BrowserView2, Runnable
{

    private Drawable background;
    Drawable leftIconNormal;
    Drawable leftIconPressed;
    Drawable middleIconNormal;
    Drawable middleIconPressed;
    Drawable rightIconNormal;
    Drawable rightIconPressed;
    Drawable shadowIcon;
    Drawable glowIcon;
    Drawable highlightIcon;
    Drawable edgeIcon;
    int lightColor;
    int darkColor;
    private Drawable leftPart;
    private Drawable middlePart;
    private Drawable rightPart;
    private long startTime;
    private long endTime;
    private long duration;
    boolean pressed;
    boolean highlighted;
    boolean expanded;
    private boolean drawBackground;
    boolean active;
    private boolean showMiddle;
    private boolean showRight;
    boolean scrolling;
    float alpha;
    private float offset;
    float scale;
    float glowScale;
    float tintScale;
    Rect baseBounds;
    Rect leftBounds;
    Rect rightBounds;
    Rect tempBounds;
    ColorFilter colorFilter;
    boolean running;
    private boolean reverse;
    String primaryText;
    String secondaryText;
    String appName;
    /**
     * 0, 1 or 2; selects the visibility rules in draw() and the curves of the compute methods.
     */
    private int mode;
    protected boolean drawing;

    /**
     * Equals 0.7 f - 1; e.g. 100 gives 69, and with shrinkPart(100) = 30 the two add up to f - 1.
     */
    static float shrinkOffset(float f)
    {
        return f - 0.3F * f - 1.0F;
    }

    static float shrinkPart(float f)
    {
        return 0.3F * f;
    }

    @Override
    public final void onStop2()
    {
        initDrawables();
    }

    public final void setHighlighted(boolean flag)
    {
        highlighted = flag;
        invalidateSelf();
    }

    public final void draw(Canvas canvas)
    {
        boolean flag = true;
        // Mode 0 always shows the middle and shows the right part only while reversing; other
        // modes always show the right part and the middle only while active and running, and
        // drawing records that.
        if (mode == 0)
        {
            showRight = reverse;
            showMiddle = true;
        } else
        {
            showRight = true;
            showMiddle = active && running;
            if (!active || !running)
                flag = false;
        }
        drawing = flag;
        if (drawBackground && background != null)
        {
            background.setBounds(getBounds());
            background.draw(canvas);
        }
        // Left edge of the right part: the slide width is 20% of the width, and offset runs
        // between that width and 0. E.g. width 500, height 50: offset 0 puts it at 400, offset 100
        // at 500, fully outside.
        int i = getBounds().width() - getSlideWidth() + Math.round(offset);
        Rect rect = getBounds();
        // The left part ends one height before the right edge, or earlier where a visible right
        // part begins; e.g. 450 by default, 400 with offset 0.
        int j = rect.width() - rect.height();
        int k = j;
        if (showRight)
            k = Math.min(j, i);
        if (leftIconPressed != null)
        {
            leftPart.setBounds(0, 0, k, rect.height());
            leftPart.draw(canvas);
        }
        if (showMiddle && middlePart != null)
        {
            middlePart.setBounds(k, 0, rect.width(), rect.height());
            middlePart.draw(canvas);
        }
        if (showRight && rightPart != null)
        {
            rightPart.setBounds(i, 0, i + getSlideWidth(), rect.height());
            rightPart.draw(canvas);
        }
    }

    public final void setScrolling(boolean flag)
    {
        scrolling = flag;
        invalidateSelf();
    }

    public final void setExpanded(boolean flag)
    {
        expanded = flag;
        invalidateSelf();
    }

    /**
     * Alpha and color filter requests are ignored; opacity 0 is PixelFormat.UNKNOWN.
     */
    public final void setAlpha(int i)
    {
    }

    public final void setColorFilter(ColorFilter colorfilter)
    {
    }

    public final int getOpacity()
    {
        return 0;
    }

    public final void setDrawBackground(boolean flag)
    {
        drawBackground = flag;
    }

    public final void setMode2(int i)
    {
        mode = i;
        boolean flag;
        if (i == 0)
            flag = true;
        else
            flag = false;
        drawing = flag;
    }

    public final void setText(String s)
    {
        secondaryText = s;
        invalidateSelf();
    }

    public final void run()
    {
        long l = SystemClock.uptimeMillis();
        long l1 = l;
        // Clamping to endTime makes the last frame use exactly 1.0, so every curve reaches its end
        // value.
        if (l > endTime)
            l1 = endTime;
        // Share of the window elapsed; e.g. duration 300 and 150 ms in gives 0.5. The duration
        // must be above zero, since it is the divisor.
        float f = 1.0F * (float)(l1 - startTime) / (float)duration;
        offset = computeOffset(f);
        scale = computeLeftAlpha(f);
        alpha = computeScale(f);
        tintScale = computeMiddleAlpha(f);
        glowScale = computeGlowAlpha(f);
        invalidateSelf();
        // Frames repeat every 30 ms; at the end all times, running and reverse are reset, so
        // isRunning turns false.
        if (l1 < endTime)
            scheduleSelf(this, SystemClock.uptimeMillis() + 30L);
        else
        {
            running = false;
            l = 0L;
            duration = l;
            endTime = l;
            startTime = l;
            running = false;
            reverse = false;
        }
    }

    public final void setAppName(String s)
    {
        appName = s;
        if (ToolbarScrollController.isEmpty(appName))
            appName = "";
        invalidateSelf();
    }

    /**
     * Reloads every themed drawable and color and builds new part drawables in place of the old
     * ones.
     */
    private void initDrawables()
    {
        background = StringResources.getInstance().getDrawable(10000);
        leftIconPressed = StringResources.getInstance().getDrawable(10006);
        leftIconNormal = StringResources.getInstance().getDrawable(10003);
        middleIconNormal = StringResources.getInstance().getDrawable(10007);
        middleIconPressed = StringResources.getInstance().getDrawable(10004);
        rightIconNormal = StringResources.getInstance().getDrawable(10005);
        rightIconPressed = StringResources.getInstance().getDrawable(10001);
        shadowIcon = StringResources.getInstance().getDrawable(10002);
        glowIcon = StringResources.getInstance().getDrawable(10010);
        highlightIcon = StringResources.getInstance().getDrawable(10008);
        edgeIcon = StringResources.getInstance().getDrawable(10009);
        StringResources.getInstance();
        lightColor = StringResources.getColor(73);
        StringResources.getInstance();
        darkColor = StringResources.getColor(146);
        leftPart = new LabeledItemDrawable(this);
        middlePart = new DualIconDrawable(this);
        rightPart = new LabelDrawable(this);
    }

    /** Share of the bar the label part takes; the icon part takes the rest. */
    static final float LEFT_PART_SHARE = 0.65F;

    /**
     * Width of the label part of a bar of the given width. Example: 200 gives 130.
     */
    static float leftPartWidth(float width)
    {
        return width * LEFT_PART_SHARE;
    }

    /**
     * Width of the icon part, the rest of the bar: leftPartWidth + rightPartWidth = width.
     */
    static float rightPartWidth(float width)
    {
        return width - leftPartWidth(width);
    }

    private int getSlideWidth()
    {
        return Math.round((float)getBounds().width() * 0.2F);
    }

    /**
     * Forward, the offset falls from the slide width at 0 to 0 at 1, sliding the right part in;
     * reverse mirrors it. E.g. width 500, forward 0.25 gives 75.
     */
    private float computeOffset(float f)
    {
        float f1 = f;
        if (reverse)
            f1 = 1.0F - f;
        return (1.0F - f1) * (float)getSlideWidth();
    }

    /**
     * Forward, falls from 1 to 0 over the first 40% and then stays 0; reverse stays 0 until 40%
     * and reaches 1 at 80%. E.g. forward 0.2 gives 0.5, reverse 0.6 gives 0.5.
     */
    private float computeLeftAlpha(float f)
    {
        float f1 = 0.0F;
        if (reverse)
        {
            if (!(f < 0.4F))
                f1 = (double)f < 0.8D ? (f - 0.4F) / 0.4F : 1.0F;
        } else
        if (f < 0.4F)
            f1 = 1.0F - f / 0.4F;
        return f1;
    }

    /**
     * Reverse: 0.2 until 30%, then 0 rising to 1 at the end. Forward mode 1: 1 - f. Other modes: 1
     * before half; after that 1 - f/0.5 is at most 0, so the floor 0.2 holds until f reaches 1,
     * which gives 0; e.g. 0.7 gives 0.2.
     */
    private float computeMiddleAlpha(float f)
    {
        float f1 = 0.2F;
        if (reverse)
        {
            if (!((double)f < 0.3D))
                f1 = (f - 0.3F) / 0.7F;
        } else
        if (mode == 1)
            f1 = 1.0F - f;
        else
        if (f >= 1.0F)
            f1 = 0.0F;
        else
        if ((double)f < 0.5D)
            f1 = 1.0F;
        else
            f1 = Math.max(0.2F, 1.0F - f / 0.5F);
        return f1;
    }

    /**
     * Reverse mirrors the progress; modes 0 and 2 shrink as 1 - f², mode 1 grows as 1 + f², others
     * stay 1. E.g. 0.5 gives 0.75 or 1.25.
     */
    private float computeScale(float f)
    {
        float f1 = 1.0F;
        if (reverse)
            f = 1.0F - f;
        if (mode == 2 || mode == 0)
            f1 = 1.0F - f * f;
        else
        if (mode == 1)
            f1 = 1.0F + f * f;
        return f1;
    }

    /**
     * Reverse: 0 until half, ramping to 1 by 60%, e.g. 0.55 gives 0.5. Forward: 1 for mode 1 until
     * the end frame, 0 otherwise.
     */
    private float computeGlowAlpha(float f)
    {
        float f1 = 0.0F;
        if (reverse)
        {
            if (!((double)f < 0.5D))
                f1 = (double)f < 0.6D ? (f - 0.5F) / 0.1F : 1.0F;
        } else
        if (mode == 1 && !(f >= 1.0F))
            f1 = 1.0F;
        return f1;
    }

    /**
     * l is the duration in milliseconds; the first frame is computed at once.
     */
    public final void startAnimation(long l)
    {
        startTime = SystemClock.uptimeMillis();
        endTime = startTime + l;
        duration = l;
        reverse = false;
        running = true;
        run();
    }

    public final void startAnimationDelayed(long l, long l1)
    {
        startTime = SystemClock.uptimeMillis();
        endTime = startTime + l;
        duration = l;
        reverse = true;
        running = true;
        // With a delay, the frame for progress 0 is applied now and the window is shifted by the
        // delay; e.g. l 300 and delay 100 run from start+100 to start+400.
        if (l1 <= 0L)
        {
            run();
        } else
        {
            offset = computeOffset(0.0F);
            scale = computeLeftAlpha(0.0F);
            alpha = computeScale(0.0F);
            tintScale = computeMiddleAlpha(0.0F);
            glowScale = computeGlowAlpha(0.0F);
            startTime = startTime + l1;
            endTime = endTime + l1;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + l1);
        }
    }

    public final Rect getLeftBounds()
    {
        return leftBounds;
    }

    public final Rect getRightBounds()
    {
        return rightBounds;
    }

    public final Rect getTrailingBounds()
    {
        // baseBounds moved right by width minus height, toward the right end of the bar; e.g.
        // width 500, height 50 shifts it by 450.
        int i = getBounds().width() - getBounds().height();
        return new Rect(i + baseBounds.left, baseBounds.top, i + baseBounds.right, baseBounds.bottom);
    }

    public final boolean isRunning()
    {
        return running;
    }

    public final void setPressed(boolean flag)
    {
        pressed = flag;
        invalidateSelf();
    }

    public SlideDrawable()
    {
        mode = 0;
        // Multiplies each color channel by 0x88/0xFF, about 0.53, and adds nothing, darkening
        // whatever it filters.
        colorFilter = new LightingColorFilter(0xff888888, 0);
        pressed = false;
        highlighted = false;
        scrolling = false;
        expanded = false;
        leftBounds = new Rect();
        rightBounds = new Rect();
        baseBounds = new Rect();
        tempBounds = new Rect();
        showRight = true;
        showMiddle = true;
        alpha = 1.0F;
        offset = 0.0F;
        scale = 1.0F;
        glowScale = 1.0F;
        tintScale = 1.0F;
        active = true;
        reverse = false;
        StringResources.getInstance().addListener(this);
        primaryText = StringResources.getInstance().getString(7);
        secondaryText = StringResources.getInstance().getString(461);
        appName = "UC Browser";
        initDrawables();
    }
}
