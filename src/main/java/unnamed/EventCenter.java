package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Event bus between the activity and the window handlers: listeners register for an event type
 * and dispatch hands each event to the listeners of its type, in registration order, on the
 * calling thread.
 */
public final class EventCenter {
    /** The activity came to the foreground (data Boolean.TRUE) or left it (Boolean.FALSE). */
    public static final int FOREGROUND_CHANGED = 1;
    /** The screen orientation changed; data is the new Configuration orientation (Integer). */
    public static final int ORIENTATION_CHANGED = 2;
    /** The interface language is to be synchronised. */
    public static final int SYNC_LANGUAGE = 3;

    private static EventCenter instance;
    private final SparseArray listeners = new SparseArray();

    private EventCenter() {
    }

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public static WindowEvent obtain(int type, Object data) {
        return new WindowEvent(type, data);
    }

    /**
     * A listener registered twice for one type is told once.
     */
    public static void addListener(WindowEventListener listener, int type) {
        EventCenter center = getInstance();
        synchronized (center) {
            ArrayList list = (ArrayList) center.listeners.get(type);
            if (list == null) {
                list = new ArrayList();
                center.listeners.put(type, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public final void dispatch(WindowEvent event) {
        Object[] targets;
        synchronized (this) {
            ArrayList list = (ArrayList) listeners.get(event.type);
            if (list == null) {
                return;
            }
            targets = list.toArray();
        }
        for (int i = 0; i < targets.length; i++) {
            ((WindowEventListener) targets[i]).onEvent(event);
        }
    }

    /**
     * An event that carries no data.
     */
    public final void dispatch(int type) {
        dispatch(obtain(type, null));
    }
}
