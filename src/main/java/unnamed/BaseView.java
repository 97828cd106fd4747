package unnamed;

import android.os.Message;

import java.util.ArrayList;

/**
 * A message receiver: MessageDispatcher routes a message to the first receiver whose id list
 * holds its id, to handleMessage when it was posted and to handleMessageSync when it was sent and
 * waited for.
 */
public interface BaseView {
    public void handleMessage(Message msg);

    public Object handleMessageSync(Message msg);

    /**
     * A child view reports the layout mode it asks for, e.g. on back-key release.
     */
    public void onLayoutModeChanged(byte mode);

    public ArrayList getMessageIds();

    public boolean onCommand(int id);
}
