// Stand-in for the libpag PAGFile; not the library's code.
package org.libpag;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/** An animation file of the assets; this stand-in only checks that it opens. */
public class PAGFile {
    private PAGFile() {
    }

    /** The file, or null when the asset can't be opened. */
    public static PAGFile Load(AssetManager manager, String path) {
        // Only checks that the asset opens, while libpag decodes it into a playable composition.
        try (InputStream in = manager.open(path)) {
            return new PAGFile();
        } catch (IOException e) {
            return null;
        }
    }
}
