package red.yancloud.www.common;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants.
 */
public class Constants {

    /**
     * Connect, read and write timeout of the HTTP client, in seconds.
     */
    public static final long DEFAULT_TIMEOUT = 20;

    /**
     * The app's folder on external storage, without a trailing separator. Computed without a Context,
     * so it can be read in field initialisers.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "RedCloud";

    /**
     * Event codes of the reader, posted with {@link MessageEvent}.
     */
    public static class ReadStatus {
        /**
         * The reading language (simplified or traditional) changed; the reader reloads the chapter.
         * 33 is taken by no other event the reader handles.
         */
        public static final int READ_LANGUANG = 33;
    }
}
