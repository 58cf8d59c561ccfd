/*
 * STAND-IN for a closed WLT photo decoder that no package registry serves. Like the other
 * stand-in, sdses.id2piclib.wltToBmpInterface, to which it hands on, it draws a plain 102x126
 * grey picture from the 1024 input bytes instead of decoding them.
 */
package com.est.usbdevice;

import sdses.id2piclib.wltToBmpInterface;

public class wltUtil {
    /**
     * @param wlt the 1024-byte WLT photo
     * @param rgb receives 3 bytes a pixel, 102 * 126 pixels
     * @param key the decoder's key (unused here)
     * @return 1, or -1 for input that is not 1024 bytes
     */
    public int Wlt2Bmp(byte[] wlt, byte[] rgb, String key) {
        return wltToBmpInterface.wltToBmp(null, wlt, rgb);
    }
}
