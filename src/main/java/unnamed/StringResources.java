package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.uc.browser.hi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The UI's numbered resources: strings 0-588, string arrays 1-31, colours 0-261 and skin drawables
 * 10000-10279, shipped as Android resources (res/values/uc_strings.xml, uc_arrays.xml,
 * uc_colors.xml) and, for drawables, drawn by SkinDrawable. Theme 0 is the day skin, theme 1 the
 * night skin: its colours are shipped, and it needs the downloaded skin package night.uct, whose
 * "&lt;id&gt;.png" entries replace the drawn drawables. Listeners hear of every skin change.
 */
public final class StringResources {
    public static final int THEME_DAY = 0;
    public static final int THEME_NIGHT = 1;
    public static final String NIGHT_SKIN_FILE = "night.uct";

    private static final int FIRST_DRAWABLE = 10000;
    private static final int DRAWABLE_COUNT = 280;
    private static final int[] STRING_ARRAYS = {
            0, R.array.uc_array_1, R.array.uc_array_2, R.array.uc_array_3, R.array.uc_array_4, R.array.uc_array_5,
            R.array.uc_array_6, R.array.uc_array_7, R.array.uc_array_8, R.array.uc_array_9,
            R.array.uc_array_10, R.array.uc_array_11, R.array.uc_array_12, R.array.uc_array_13,
            R.array.uc_array_14, R.array.uc_array_15, R.array.uc_array_16, R.array.uc_array_17,
            R.array.uc_array_18, R.array.uc_array_19, R.array.uc_array_20, R.array.uc_array_21,
            R.array.uc_array_22, R.array.uc_array_23, R.array.uc_array_24, R.array.uc_array_25,
            R.array.uc_array_26, R.array.uc_array_27, R.array.uc_array_28, R.array.uc_array_29,
            R.array.uc_array_30, R.array.uc_array_31 };

    private static StringResources instance;
    private static boolean languageChanged = false;
    private static boolean defaultSkin = false;
    private static String skinDir;

    private Context context;
    private Resources resources;
    private String language;
    private String[] strings = new String[0];
    private int[] colors = new int[0];
    private int themeIndex = THEME_DAY;
    private final Drawable.ConstantState[] drawables = new Drawable.ConstantState[DRAWABLE_COUNT];
    private final ArrayList listeners = new ArrayList();

    private StringResources() {
    }

    public static synchronized StringResources getInstance() {
        if (instance == null) {
            instance = new StringResources();
        }
        return instance;
    }

    /** Loads the tables for the device language and the day skin. */
    public final synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        resources = context.getResources();
        File dir = new File(context.getApplicationInfo().dataDir, "skin");
        dir.mkdirs();
        skinDir = dir.getPath();
        language = resources.getConfiguration().locale.getLanguage();
        strings = resources.getStringArray(R.array.uc_strings);
        loadColors();
    }

    /**
     * Reloads the strings for the language with the given locale code ("en", "ru", ...). Languages
     * without their own tables get the default (English) text.
     */
    public final synchronized void switchLanguage(String localeCode) {
        if (context == null || localeCode == null || localeCode.equals(language)) {
            return;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(localeCode));
        resources = context.createConfigurationContext(config).getResources();
        strings = resources.getStringArray(R.array.uc_strings);
        language = localeCode;
    }

    /** Whether the user changed the language (the guide shows again after that). */
    public static boolean isLanguageChanged() {
        return languageChanged;
    }

    public static void setLanguageChanged(boolean changed) {
        languageChanged = changed;
    }

    /** Text number id, or "" for a number outside the table. */
    public final String getString(int id) {
        String[] table = strings;
        return id >= 0 && id < table.length ? table[id] : "";
    }

    /** String array number id (1-31), or an empty array for an unknown number. */
    public final synchronized String[] getStringArray(int id) {
        if (resources == null || id < 0 || id >= STRING_ARRAYS.length || STRING_ARRAYS[id] == 0) {
            return new String[0];
        }
        return resources.getStringArray(STRING_ARRAYS[id]);
    }

    /** Colour number id of the current skin, or 0 (transparent) for a number outside the table. */
    public static int getColor(int id) {
        int[] table = getInstance().colors;
        return id >= 0 && id < table.length ? table[id] : 0;
    }

    public final float getDimension(int resId) {
        return resources.getDimension(resId);
    }

    public final int getDimensionPixelSize(int resId) {
        return resources.getDimensionPixelSize(resId);
    }

    /**
     * Skin drawable number id (10000-10279) of the current skin; each call returns a new drawable
     * that shares its state with the others. Null for a number outside the skin. An Android
     * resource id (R.drawable) gives that drawable.
     */
    public final synchronized Drawable getDrawable(int id) {
        if ((id >>> 24) == 0x7f) {
            return resources.getDrawable(id);
        }
        int index = id - FIRST_DRAWABLE;
        if (index < 0 || index >= DRAWABLE_COUNT) {
            return null;
        }
        if (drawables[index] == null) {
            Drawable drawable = loadSkinImage(id);
            if (drawable == null) {
                drawable = SkinDrawable.create(id, themeIndex, getDensity());
            }
            drawables[index] = drawable.getConstantState();
            return drawable;
        }
        return drawables[index].newDrawable(resources);
    }

    /** The skin drawable drawn into a bitmap of its own size (32dp square when it has none). */
    public final Bitmap getBitmap(int id) {
        Drawable drawable = getDrawable(id);
        if (drawable == null) {
            return null;
        }
        int fallback = Math.round(32 * getDensity());
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The skin drawable as PNG bytes. */
    public final byte[] getData(int id) {
        Bitmap bitmap = getBitmap(id);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The icon of a search engine or site that has none of its own. */
    public final Bitmap getDefaultIcon() {
        return getBitmap(10003);
    }

    /** Registers a view to be told (through onStop2) whenever the skin changes. */
    public final synchronized void addListener(BrowserView2 listener) {
        addWeak(listener);
    }

    /** Registers an observer to be told (through onThemeChanged) whenever the skin changes. */
    public final synchronized void addObserver(ThemeObserver observer) {
        addWeak(observer);
    }

    private void addWeak(Object listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (((WeakReference) listeners.get(i)).get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference(listener));
    }

    /** Switches to skin index (0 day, 1 night), kept as the night mode setting, and tells the listeners. */
    public final void setThemeIndex(int index) {
        synchronized (this) {
            themeIndex = defaultSkin ? THEME_DAY : index;
            SettingsManager.getSettings().setNightMode(themeIndex == THEME_NIGHT);
            loadColors();
            for (int i = 0; i < drawables.length; i++) {
                drawables[i] = null;
            }
        }
        notifyListeners();
    }

    /**
     * Loads skin index; the night skin needs its package (see isAvailable). Returns whether the
     * wanted skin is the one now in use.
     */
    public final boolean loadSkin(int index) {
        if (index == THEME_NIGHT && (defaultSkin || !isAvailable(THEME_NIGHT))) {
            setThemeIndex(THEME_DAY);
            return false;
        }
        setThemeIndex(index);
        return true;
    }

    /** When on, only the default (day) skin is used, whatever is asked for. */
    public static void useDefaultSkin(boolean on) {
        defaultSkin = on;
    }

    /**
     * Whether skin index can be loaded: the day skin always can; the night skin when its package
     * is present and readable.
     */
    public final boolean isAvailable(int index) {
        if (index == THEME_DAY) {
            return true;
        }
        if (index != THEME_NIGHT || !hasFile(NIGHT_SKIN_FILE)) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(getFilePath());
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeZip(zip);
        }
    }

    /** Path of the night skin package. */
    public static String getFilePath() {
        return skinDir + File.separator + NIGHT_SKIN_FILE;
    }

    /** Whether the skin directory holds the named file. */
    public static boolean hasFile(String name) {
        return skinDir != null && new File(skinDir, name).isFile();
    }

    private void notifyListeners() {
        Object[] targets;
        synchronized (this) {
            ArrayList live = new ArrayList();
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Object target = ((WeakReference) listeners.get(i)).get();
                if (target == null) {
                    listeners.remove(i);
                } else {
                    live.add(0, target);
                }
            }
            targets = live.toArray();
        }
        for (int i = 0; i < targets.length; i++) {
            if (targets[i] instanceof BrowserView2) {
                ((BrowserView2) targets[i]).onStop2();
            } else if (targets[i] instanceof ThemeObserver) {
                ((ThemeObserver) targets[i]).onThemeChanged();
            }
        }
    }

    private void loadColors() {
        if (resources == null) {
            return;
        }
        TypedArray array = resources.obtainTypedArray(
                themeIndex == THEME_NIGHT ? R.array.uc_colors_night : R.array.uc_colors);
        int[] table = new int[array.length()];
        for (int i = 0; i < table.length; i++) {
            table[i] = array.getColor(i, 0);
        }
        array.recycle();
        colors = table;
    }

    private float getDensity() {
        return resources != null ? resources.getDisplayMetrics().density : 1.0F;
    }

    // Night skin images come from the package's "<id>.png" entries.
    private Drawable loadSkinImage(int id) {
        if (themeIndex != THEME_NIGHT || !hasFile(NIGHT_SKIN_FILE)) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(getFilePath());
            ZipEntry entry = zip.getEntry(id + ".png");
            if (entry == null) {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                return Drawable.createFromResourceStream(resources, null, in, entry.getName());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            closeZip(zip);
        }
    }

    private static void closeZip(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
            }
        }
    }
}
