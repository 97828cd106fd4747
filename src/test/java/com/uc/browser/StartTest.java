package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.BaseView;
import unnamed.MessageDispatcher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartTest {

    /** Catches the messages that no handler of the program takes: it is the last receiver and claims every id. */
    static final class Unhandled implements BaseView, Application.ActivityLifecycleCallbacks {
        final List<Integer> ids = new ArrayList<>();
        private final ArrayList<Integer> all = new ArrayList<Integer>() {
            @Override
            public boolean contains(Object o) {
                return true;
            }
        };
        public void handleMessage(Message msg) { System.out.println("UNHANDLED " + msg.what + " obj=" + msg.obj); ids.add(msg.what); }
        public Object handleMessageSync(Message msg) { System.out.println("UNHANDLED SYNC " + msg.what); ids.add(msg.what); return null; }
        public void onLayoutModeChanged(byte mode) { }
        public ArrayList getMessageIds() { return all; }
        public boolean onCommand(int id) { return false; }
        public void onActivityPostCreated(Activity a, Bundle b) { MessageDispatcher.register(this); }
        public void onActivityCreated(Activity a, Bundle b) { }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { }
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(indent + v.getClass().getName() + " " + v.getWidth() + "x" + v.getHeight() + "@" + v.getTop());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    @Test
    public void probe() throws Exception {
        Unhandled probe = new Unhandled();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(probe);
        long t = System.currentTimeMillis();
        Activity a = Launch.startFromManifest(null);
        System.out.println("started in " + (System.currentTimeMillis() - t));
        dump(a.getWindow().getDecorView(), "");
        System.out.println("unhandled: " + probe.ids);
    }
}
