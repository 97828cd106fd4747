package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Draws the built-in skin drawables 10000-10279 as plain placeholder art. Each number has a kind
 * (taken from where the UI uses it): backgrounds are flat fills, pressable backgrounds and list
 * selectors change colour when pressed, focused or selected, dividers are thin lines, edit fields
 * are light boxes with a border, check marks are ticked or empty boxes, and icons are bitmaps of
 * a rounded square whose colour differs from number to number. Theme 1 (night) uses dark fills
 * and dimmed icons so that light text stays readable.
 */
final class SkinDrawable {
    private static final char BACKGROUND = 'B';
    private static final char PRESSABLE = 'P';
    private static final char HIGHLIGHT = 'H';
    private static final char SELECTOR = 'S';
    private static final char DIVIDER = 'D';
    private static final char EDIT = 'E';
    private static final char CHECKED = 'C';
    private static final char UNCHECKED = 'U';
    private static final char ICON = 'I';

    /** Kind of each number from 10000 on; numbers not listed are icons. */
    private static final String KINDS =
            // 10000-10049 (10000-10010: the address and search bar, SlideDrawable: fields are edit
            // boxes, pressed looks are highlights, 10007 the divider, 10008 the trailing button)
            "BHHIHEEDPHIIIIIIBIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIHII"
            // 10050-10099
            + "IBPCUIIIIIICUIIIIIBPDIIIIIIIIIPIIIIIIBIIIIBIIIIIII"
            // 10100-10149
            + "IIIIIIIIIIIIIIIIIIIIIIIBIHIIIIIIIIIBBDEIIIIIIIIIII"
            // 10150-10199
            + "HIIIIDIIIIIBDDIIIIBHHHIIIIIIIIIIIIBIIIIIIIIIIIIIII"
            // 10200-10249
            + "IHIIIIIIIBIIIIIHBIBPIIHBIIIIIIIBDIIIIBHIIIIBPPPPCC"
            // 10250-10279
            + "BPPIPIIPPPPPIIPIIESPSPPPIBBPIB";

    private SkinDrawable() {
    }

    static Drawable create(int id, int theme, float density) {
        int index = id - 10000;
        char kind = index >= 0 && index < KINDS.length() ? KINDS.charAt(index) : ICON;
        boolean night = theme == StringResources.THEME_NIGHT;
        int background = night ? 0xFF262626 : 0xFFF2F2F2;
        int pressed = night ? 0xFF35506A : 0xFFB3D4F2;
        int line = night ? 0xFF454545 : 0xFFC8C8C8;
        switch (kind) {
            case BACKGROUND:
                return new ColorDrawable(background);
            case HIGHLIGHT:
                return new ColorDrawable(pressed);
            case DIVIDER: {
                GradientDrawable divider = new GradientDrawable();
                divider.setColor(line);
                divider.setSize(Math.max(1, Math.round(density)), Math.max(1, Math.round(density)));
                return divider;
            }
            case EDIT: {
                GradientDrawable box = new GradientDrawable();
                box.setColor(night ? 0xFF333333 : Color.WHITE);
                box.setStroke(Math.max(1, Math.round(density)), line);
                box.setCornerRadius(3 * density);
                return box;
            }
            case PRESSABLE:
            case SELECTOR: {
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
                states.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(pressed));
                states.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(pressed));
                states.addState(new int[0], new ColorDrawable(kind == SELECTOR ? Color.TRANSPARENT
                        : (night ? 0xFF333333 : 0xFFE4E4E4)));
                return states;
            }
            case CHECKED:
            case UNCHECKED:
                return new BitmapDrawable(null, drawCheck(kind == CHECKED, night, density));
            default:
                return new BitmapDrawable(null, drawIcon(id, night, density));
        }
    }

    // A rounded square in a colour of its own per number.
    private static Bitmap drawIcon(int id, boolean night, float density) {
        int size = Math.max(8, Math.round(32 * density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] hsv = { (id * 47) % 360, 0.55F, night ? 0.55F : 0.75F };
        paint.setColor(Color.HSVToColor(hsv));
        float inset = size / 8F;
        RectF outer = new RectF(inset, inset, size - inset, size - inset);
        canvas.drawRoundRect(outer, size / 6F, size / 6F, paint);
        return bitmap;
    }

    private static Bitmap drawCheck(boolean checked, boolean night, float density) {
        int size = Math.max(8, Math.round(24 * density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, 2 * density));
        paint.setColor(night ? 0xFFAAAAAA : 0xFF666666);
        float inset = size / 6F;
        canvas.drawRect(inset, inset, size - inset, size - inset, paint);
        if (checked) {
            paint.setColor(night ? 0xFF5A9BD5 : 0xFF1E78C8);
            paint.setStrokeWidth(Math.max(1, 3 * density));
            canvas.drawLine(size * 0.28F, size * 0.5F, size * 0.45F, size * 0.68F, paint);
            canvas.drawLine(size * 0.45F, size * 0.68F, size * 0.75F, size * 0.3F, paint);
        }
        return bitmap;
    }
}
