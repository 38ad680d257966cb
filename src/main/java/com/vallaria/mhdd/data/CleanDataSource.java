/*
 * Recursively lists everything under CleanSettings' scan root and collects, in one list, the
 * entries the given filter accepts.
 */
package com.vallaria.mhdd.data;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the scan root and returns the files and folders a filter accepts (a folder after its
 * contents).
 */
public class CleanDataSource {

    public List<File> listFiles(FileFilter filter) {
        List<File> out = new ArrayList<>();
        walk(CleanSettings.getInstance().getScanRoot(), filter, out);
        return out;
    }

    private void walk(File dir, FileFilter filter, List<File> out) {
        File[] children = dir.listFiles();
        // A non-directory or an unreadable folder yields null here and adds nothing.
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                // Recursing before the folder's own accept check puts the folder after its
                // contents; the filter is asked about folders as well.
                walk(f, filter, out);
            }
            if (filter.accept(f)) {
                out.add(f);
            }
        }
    }
}
