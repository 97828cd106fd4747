/*
 * Runs one stats upload off the caller's thread, then always resets the send time, event count and
 * send state so shouldSend can trigger again.
 */
package unnamed;

final class SendStatsThread extends Thread {
    @Override
    public final void run() {
        try {
            DataStats.upload();
        } catch (Throwable ignore) {
        } finally {
            DataStats.lastSendTime = System.currentTimeMillis();
            DataStats.eventCount = 0;
            DataStats.sendState = 0;
        }
    }
}
