/*
 * Takes the phone number from the address, buffers whatever is written to the stream, and on the
 * first close decodes it as UTF-8 and sends it, split into as many text messages as needed.
 */
package unnamed;

import android.telephony.SmsManager;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An "sms://NUMBER" address: what is written to the output stream goes out as a text message to
 * NUMBER when the stream is closed.
 */
public final class SmsConnection implements BrowserView2 {
    private final String number;

    public SmsConnection(String url) {
        String address = url.startsWith("sms://") ? url.substring(6) : url;
        int query = address.indexOf('?');
        this.number = query == -1 ? address : address.substring(0, query);
    }

    public final String getURL() {
        return "sms://" + this.number;
    }

    public final OutputStream openOutput() {
        return new ByteArrayOutputStream() {
            private boolean sent = false;

            @Override
            public void close() throws IOException {
                super.close();
                // The flag keeps a second close from sending the message again.
                if (!this.sent) {
                    this.sent = true;
                    send(new String(toByteArray(), "UTF-8"));
                }
            }
        };
    }

    private void send(String text) throws IOException {
        try {
            SmsManager manager = SmsManager.getDefault();
            for (String part : manager.divideMessage(text)) {
                manager.sendTextMessage(this.number, null, part, null, null);
            }
        } catch (RuntimeException e) {
            throw new IOException("sms to " + this.number + " failed", e);
        }
    }
}
