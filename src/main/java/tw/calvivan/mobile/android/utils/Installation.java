/*
 * Gives a per-install id. The first call writes a random UUID into a file in the app's private
 * files directory. Every call, the first included, reads that file back and returns its text. The
 * method is synchronized, so two first calls in one process cannot write different ids.
 */
package tw.calvivan.mobile.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id for this installation, made on first use and kept in the app's files.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    public static synchronized String id(Context context) {
        File file = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!file.exists()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Any read or write failure surfaces as an unchecked IllegalStateException rather than
            // a missing id.
            throw new IllegalStateException(e);
        }
    }
}
