/*
 * Shared setup for the reader tests. Before each test the decode address is cleared and a fresh
 * helper is built whose handler records each message as "what text". Card files are built here: a
 * text file of fixed-width UTF-16LE fields, and byte patterns for the rest. read() runs a full
 * card read against a DecodeServer on a local port. Messages arrive only when the main looper is
 * idled, so tests call idle() or awaitMessage() before checking messages.
 */
package cn.com.bralelio.mobilereader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.bralelio.mobilereader.mediator.NfcCardReader;
import cn.com.bralelio.mobilereader.stub.CardShadow;
import cn.com.bralelio.mobilereader.stub.DecodeServer;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's side of the library: a helper whose handler records "what text", and a card whose
 * files the test builds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {
    static final String NAME = "张三";
    static final String ADDRESS = "北京市东城区景山前街4号";
    static final String ID = "11010119900307001X";
    static final String AUTHORITY = "北京市公安局东城分局";
    /**
     * readCardUUId gives it back as "1A2B3C4D".
     */
    static final byte[] TAG_ID = {0x1A, 0x2B, 0x3C, 0x4D};

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled only by the handler, when the main looper is idled.
     */
    final List<String> messages = new ArrayList<>();
    NFCReaderHelper helper;

    @Before
    public void buildHelper() {
        // NfcCardReader's static fields would otherwise keep the address a previous test set.
        NfcCardReader.serverIp = "";
        NfcCardReader.serverPort = "";
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // For example, what 1000 with obj "读卡成功" is recorded as "1000 读卡成功".
                messages.add(msg.what + " " + msg.obj);
            }
        };
        helper = new NFCReaderHelper(app, handler, "key", "secret");
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 200 times, 50 ms apart, about ten seconds. It returns quietly on time-out, so
     * callers assert the message afterwards.
     */
    void awaitMessage(String message) throws InterruptedException {
        for (int i = 0; i < 200 && !messages.contains(message); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The card's text file, 6012: UTF-16LE fields padded with spaces. */
    static byte[] text() {
        // 256 bytes. The field lengths add up to 220, so the last 36 bytes stay zero.
        ByteBuffer text = ByteBuffer.allocate(256);
        String[] fields = {NAME, "1", "01", "19900307", ADDRESS, ID, AUTHORITY, "20100101", "20300101"};
        // Byte lengths. Each field is padded to half its length in characters, e.g. NAME to 15
        // characters, which are 30 bytes in UTF-16LE. A longer field is not cut and would shift
        // the fields after it.
        int[] lengths = {30, 2, 4, 16, 70, 36, 30, 16, 16};
        for (int i = 0; i < fields.length; i++) {
            text.put(String.format("%-" + lengths[i] / 2 + "s", fields[i]).getBytes(StandardCharsets.UTF_16LE));
        }
        return text.array();
    }

    static byte[] photo(int length) {
        byte[] photo = new byte[length];
        for (int i = 0; i < length; i++) {
            // Byte i is i × 31 cut to 8 bits; for example, index 9 gives 279, stored as 23.
            photo[i] = (byte) (i * 31);
        }
        return photo;
    }

    static Map<Integer, byte[]> cardFiles() {
        // 6012 is the text file. By the comment in ReadCardTest, 6013 is the photo and 6021 the
        // fingerprint.
        Map<Integer, byte[]> files = new HashMap<>();
        files.put(0x6002, photo(32));
        files.put(0x6011, photo(214));
        files.put(0x6012, text());
        files.put(0x6013, photo(1024));
        files.put(0x6021, photo(1024));
        return files;
    }

    /** Reads a card with these files through the decode stand-in, behind the licence check. */
    String read(Map<Integer, byte[]> files) throws Exception {
        try (DecodeServer server = new DecodeServer()) {
            NfcCardReader.serverIp = "127.0.0.1";
            // The server's port becomes the decode address, so the helper reaches this server.
            NfcCardReader.serverPort = server.getPort();
            String hex = helper.readCardWithIntent(CardShadow.present(TAG_ID, files));
            // Idling delivers the messages posted during the read before the server closes.
            idle();
            return hex;
        }
    }

    /**
     * Binds a free port and closes it at once, giving a port that should refuse connections.
     */
    static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Padded fields are trimmed. The codes "1" and "01" in text() must come back as 男 and 汉族, and
     * 19900307 as 1990年03月07日.
     */
    static void assertPerson(UserInfo person) {
        assertEquals(NAME, person.name.trim());
        assertEquals("男", person.sex);
        assertEquals("汉族", person.nation);
        assertEquals("1990年03月07日", person.brithday);
        assertEquals(ADDRESS, person.address.trim());
        assertEquals(ID, person.id.trim());
        assertEquals(AUTHORITY, person.issue.trim());
        assertEquals("20100101", person.exper.trim());
        assertEquals("20300101", person.exper2.trim());
    }
}
