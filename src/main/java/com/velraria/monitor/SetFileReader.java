/*
 * Loads serial-number prefixes from set.txt in the app's files directory, keeping the last three
 * characters of each line, and passes the resulting array to DeviceInfo.setSnPrefixes. A missing
 * or empty file gives a null array. When reading throws, the error is printed, and both the stored
 * entries and the prefixes keep their earlier values.
 */
package com.velraria.monitor;

import android.content.Context;

import com.dalravik.device.DeviceInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 设置
 */
public final class SetFileReader {
    final static String FILE_NAME = "set.txt";

    private static String[] entries = null;

    /**
     * Retrieves an entry.
     * @param index from 0 to 15
     */
    private static String getEntry(int index) {
        // Only the index range is checked, so a lookup inside 0..15 needs load to have stored at
        // least index + 1 entries.
        if (index >= 0 && index <= 15) {
            return entries[index];
        }

        return null;
    }

    static void load(Context context) {
        try {
            entries = readEntries(context);
            DeviceInfo.setSnPrefixes(entries);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String[] getEntries() {
        return entries;
    }

    private static String[] readEntries(Context context) throws IOException {
        String[] result = null;

        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            FileInputStream fs = new FileInputStream(file);
            DataInputStream ds = new DataInputStream(fs);
            List<String> list = new LinkedList<String>();
            try {
                // only the last three characters of each line are kept
                for (String e = lastThreeChars(ds.readLine()); e != null; e = lastThreeChars(ds.readLine())) {
                    list.add(e);
                }
            } finally {
                // Closing the data stream also closes the file stream beneath it.
                ds.close();
            }

            if (!list.isEmpty()) {
                result = new String[list.size()];
                int index = 0;
                for (String str : list) {
                    result[index++] = str;
                }
            }
        }

        return result;
    }

    /**
     * For example "SN0123" gives "123", and "ab" stays "ab" because the start index clamps to 0.
     * null passes through and ends the read loop.
     */
    private static String lastThreeChars(String str) {
        if (str == null) {
            return null;
        }

        int idx = Math.max(0, str.length() - 3);
        return str.substring(idx, str.length());
    }
}
