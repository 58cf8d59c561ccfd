/*
 * Runs readCardWithIntent end to end through CardShadow and the local DecodeServer. A full read
 * must give the person, the photo, the tag id and the progress messages in order. Each refusal
 * path must return "" and post its message: no licence settings, a tag without NFC-B, no decode
 * server, and files short of the photo.
 */
package cn.com.bralelio.mobilereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import cn.com.bralelio.mobilereader.mediator.NfcCardReader;
import cn.com.bralelio.mobilereader.stub.CardShadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ReadCardTest extends ReaderTestBase {

    @Test
    public void readsCardAndItsId() throws Exception {
        String hex = read(cardFiles());

        assertPerson(helper.parsePersonInfoNew(hex));
        assertArrayEquals(photo(1024), helper.decodeImageByte(hex));
        assertEquals("1A2B3C4D", helper.readCardUUId());
        List<String> progress = new ArrayList<>();
        for (String message : messages) {
            // Only 1000 messages are progress; 999 licence messages posted meanwhile are left out.
            if (message.startsWith("1000 ")) {
                progress.add(message);
            }
        }
        // The order follows the reader: reading starts, then one message for each selected file,
        // then success.
        assertEquals(Arrays.asList("1000 读卡中......", "1000 6011读取中........", "1000 6012读取中........",
                "1000 6013读取中....", "1000 6021读取中....", "1000 读卡成功"), progress);
    }

    @Test
    public void parsesDataBehindFrameHead() throws Exception {
        String hex = read(cardFiles());

        // A frame head before the data must be skipped. The hex cut to 2000 digits, 1000 bytes,
        // must give null.
        assertPerson(helper.parsePersonInfo("AA05180100" + hex));
        assertNull(helper.parsePersonInfo(hex.substring(0, 2000)));
    }

    @Test
    public void refusesWithoutLicence() throws Exception {
        // buildHelper left serverIp empty, so the reader refuses before touching the card.
        assertEquals("", helper.readCardWithIntent(CardShadow.present(TAG_ID, cardFiles())));
        idle();
        assertTrue(messages.contains("999 通过授权码未获取到配置信息"));
    }

    @Test
    public void refusesTagWithoutNfcB() throws Exception {
        // Any non-empty address passes the settings check; port 1 is never dialled because the tag
        // check fails first.
        NfcCardReader.serverIp = "127.0.0.1";
        NfcCardReader.serverPort = "1";
        // createMockTag is called by reflection. The tag offers only the technology with id 1, so
        // NfcB.get finds no NFC-B.
        Tag nfcA = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, TAG_ID, new int[]{1}, new Bundle[]{new Bundle()}, 0L);

        assertEquals("", helper.readCardWithIntent(
                new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, nfcA)));
        idle();
        assertTrue(messages.contains("999 该设备不支持NFCB读取"));
    }

    @Test
    public void refusesWhenDecodeServerIsNotListening() throws Exception {
        NfcCardReader.serverIp = "127.0.0.1";
        // The port was free a moment ago, so the connection is refused.
        NfcCardReader.serverPort = String.valueOf(closedPort());

        assertEquals("", helper.readCardWithIntent(CardShadow.present(TAG_ID, cardFiles())));
        idle();
        assertTrue(messages.contains("1000 连接服务器失败"));
    }

    @Test
    public void failsOnCardWithoutPhotoFile() throws Exception {
        Map<Integer, byte[]> files = cardFiles();
        // without a fingerprint file either, so that the request is short of the photo
        files.remove(0x6013);
        files.remove(0x6021);

        // The short reply fails the reader's checks, so "" comes back along with the 1001 failure
        // message.
        assertEquals("", read(files));
        assertTrue(messages.contains("1001 读卡失败"));
    }
}
