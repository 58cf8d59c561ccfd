/*
 * Binds the native Wlt2Bmp, which NFCReaderHelper calls with an input and an output file path, to
 * the WltRS library loaded at class initialization. isLoad separately loads extra .so files by
 * path and remembers which loads succeeded.
 */
package cn.com.selnorio.idcr;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

public class DecodeWlt
{
    /**
     * Maps each loadFile to the libFile names already loaded under it, so a repeat call returns
     * true without touching the file system.
     */
    private static final HashMap<String, HashSet<String>> loadedLibraries = new HashMap<String, HashSet<String>>();

    public native int Wlt2Bmp(String paramString1, String paramString2);

    /**
     * Builds "<idcard.sdk.current.fullpath>/<loadFile>/lib<libFile>.so" and loads it once per key
     * pair. Returns false when the property is unset or empty, or the file is absent or won't load.
     */
    public static final boolean isLoad(String loadFile, String libFile)
    {
      if (loadedLibraries.get(loadFile) == null) {
        loadedLibraries.put(loadFile, new HashSet<String>());
      }
      if (loadedLibraries.get(loadFile).contains(libFile)) {
        return true;
      }
      try
      {
        String path = System.getProperty("idcard.sdk.current.fullpath");
        if ((path == null) || (path.length() == 0)) {
          path = null;
        }
        path = path == null ? path : new StringBuilder(String.valueOf(path)).append("/").append(loadFile).append("/lib").append(libFile).append(".so").toString();
        if ((path != null) && (new File(path).exists())) {
          System.load(path);
          loadedLibraries.get(loadFile).add(libFile);
          return true;
        }
      }
      catch (Exception | UnsatisfiedLinkError e) {
        return false;
      }
      return false;
    }

    /**
     * Runs once, when the class is first used; if WltRS can't be found, UnsatisfiedLinkError is
     * thrown here before any method runs.
     */
    static
    {
      System.loadLibrary("WltRS");
    }
}
