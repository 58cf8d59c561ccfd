/*
 * STAND-IN for an NFC-B resident ID card, which no machine here has: a Robolectric shadow of NfcB
 * (named in robolectric.properties) that answers SELECT and READ BINARY from the files the caller
 * puts on the card. Its files are plain; a real card's are not.
 */
package cn.com.bralelio.mobilereader.stub;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(NfcB.class)
public class CardShadow extends ShadowBasicTagTechnology {
    private static final int NFC_B = 2;

    private static Map<Integer, byte[]> files;
    private byte[] selected;

    /**
     * Puts a card with these files (2-byte file id to contents) on the reader.
     *
     * @return the intent that Android gives the app for it
     */
    public static Intent present(byte[] tagId, Map<Integer, byte[]> cardFiles) throws Exception {
        files = cardFiles;
        Bundle extras = new Bundle();
        extras.putByteArray(NfcB.EXTRA_APPDATA, new byte[4]);
        extras.putByteArray(NfcB.EXTRA_PROTINFO, new byte[3]);
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, tagId, new int[]{NFC_B}, new Bundle[]{extras}, 0L);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /**
     * Unlike NfcB, which throws IllegalStateException when connect() was not called first, this
     * answers a command whether or not the tag is connected.
     */
    @Implementation
    protected byte[] transceive(byte[] command) {
        if (command.length == 7 && command[0] == 0 && command[1] == (byte) 0xA4) {
            selected = files.get(((command[5] & 0xFF) << 8) | (command[6] & 0xFF));
            return selected == null ? status(0x6A, 0x82) : status(0x90, 0x00);
        }
        if (command.length == 5 && command[0] == (byte) 0x80 && command[1] == (byte) 0xB0) {
            if (selected == null) {
                return status(0x69, 0x86);
            }
            int offset = ((command[2] & 0xFF) << 8) | (command[3] & 0xFF);
            int length = command[4] == 0 ? 256 : command[4] & 0xFF;
            if (offset + length > selected.length) {
                return status(0x6B, 0x00);
            }
            byte[] answer = Arrays.copyOfRange(selected, offset, offset + length + 2);
            answer[length] = (byte) 0x90;
            answer[length + 1] = 0;
            return answer;
        }
        return status(0x6D, 0x00);
    }

    private static byte[] status(int sw1, int sw2) {
        return new byte[]{(byte) sw1, (byte) sw2};
    }
}
