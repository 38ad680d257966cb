// Stand-in for the media.scanner MediaScanner helper; not its code.
package media.scanner;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Asks the system media store to rescan paths, so it forgets deleted files. */
public class MediaScanner {
    private static final MediaScanner INSTANCE = new MediaScanner();
    private Context context;

    private MediaScanner() {
    }

    public static MediaScanner getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scanFile(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
