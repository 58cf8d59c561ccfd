/*
 * STAND-IN for a closed WLT photo decoder that no package registry serves. It does not decode
 * WLT: it draws a plain 102x126 grey picture from the 1024 input bytes, so that the library's
 * photo code runs. Pixel k gets grey level wlt[k % 1024].
 */
package sdses.id2piclib;

public class wltToBmpInterface {
    private static final int WIDTH = 102;
    private static final int HEIGHT = 126;
    private static final int WLT_LENGTH = 1024;

    /**
     * @param pkg the caller's package name (unused here)
     * @param wlt the 1024-byte WLT photo
     * @param rgb receives 3 bytes a pixel, 102 * 126 pixels
     * @return 1, or -1 for input that is not 1024 bytes
     */
    public static int wltToBmp(String pkg, byte[] wlt, byte[] rgb) {
        if (wlt == null || wlt.length != WLT_LENGTH) {
            return -1;
        }
        for (int k = 0; k < WIDTH * HEIGHT; k++) {
            rgb[k * 3] = rgb[k * 3 + 1] = rgb[k * 3 + 2] = wlt[k % WLT_LENGTH];
        }
        return 1;
    }
}
