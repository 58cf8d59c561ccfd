/*
 * Runs the library as an app would, under Robolectric. It starts a local LicenceServer and builds
 * the helper with a main-looper handler that prints every message. It then polls until a message
 * with what 999 arrives, and finally presents a simulated card with five files and reads it. The
 * handler and the poll loop share licenceAnswered, so the read starts after that message or once
 * the wait runs out.
 */
package cn.com.bralelio.mobilereader.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.bralelio.mobilereader.NFCReaderHelper;
import cn.com.bralelio.mobilereader.stub.CardShadow;
import cn.com.bralelio.mobilereader.stub.LicenceServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does what an app does: builds the helper, waits for the licence answer, presents a card and
 * reads it. Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCardExample {
    /**
     * Set by the handler and read by the poll loop after each idle of the main looper, which is
     * when the handler gets its messages.
     */
    private boolean licenceAnswered;

    @Test
    public void readCard() throws Exception {
        // The server is closed when the block ends, which is after the card read as well.
        try (LicenceServer licence = new LicenceServer()) {
            licence.proxyTo();

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    System.out.println(msg.what + " " + msg.obj);
                    // The |= keeps the flag true once any 999 message has come, even if later
                    // messages carry other codes.
                    licenceAnswered |= msg.what == 999;
                }
            };
            NFCReaderHelper helper = new NFCReaderHelper(RuntimeEnvironment.getApplication(), handler,
                    "example-key", "example-secret");
            // Waits at most 200 × 50 ms, about ten seconds. Each round idles the main looper so
            // posted messages reach the handler. Without an answer the read goes ahead anyway.
            for (int i = 0; i < 200 && !licenceAnswered; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // File id to contents, all zero bytes, with the same lengths as
            // ReaderTestBase.cardFiles.
            Map<Integer, byte[]> files = new HashMap<>();
            files.put(0x6002, new byte[32]);
            files.put(0x6011, new byte[214]);
            files.put(0x6012, new byte[256]);
            files.put(0x6013, new byte[1024]);
            files.put(0x6021, new byte[1024]);
            Intent intent = CardShadow.present(new byte[]{1, 2, 3, 4}, files);

            String result = helper.readCardWithIntent(intent);
            // Idling after the read delivers the progress and result messages posted during it.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("read result: \"" + result + "\"");
        }
    }
}
