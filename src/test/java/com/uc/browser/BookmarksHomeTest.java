package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;

/** Issue 12: bookmarks, history, most visited, home page widgets, export/import, providers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BookmarksHomeTest {

    @Test
    public void bookmarksListDefaults() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        MessageDispatcher.postNow(MessageIds.SHOW_BOOKMARKS, 0, 0, null);
        Launch.settle(Duration.ofSeconds(3));
        Launch.screenshot(activity, new File("target-j12/bm.png"));
        System.out.println("TEXTS " + texts(activity.getWindow().getDecorView()));
        System.out.println("STORE B size " + unnamed.RmsDataStore.getStoreSize("B") + " items " + unnamed.FavoriteStore.items.size()
            + " list " + unnamed.BrowserSessionManager.getInstance().listEntries(null));
        byte[] d = unnamed.RmsDataStore.readSecondaryData();
        System.out.println("data " + (d == null ? null : d.length));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
