/*
 * Keeps one random UUID per installation in a file named INSTALLATION in the app's files
 * directory. The first call writes the file if it is absent, reads it back and caches the text in
 * the static field. Later calls return the cached value without touching the disk. The getter is
 * synchronized, so concurrent first calls cannot both create the file.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
    public static String installationId;

    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            File file = new File(context.getFilesDir(), "INSTALLATION");

            try {
                if (!file.exists()) {
                    writeNewId(file);
                }

                installationId = readFile(file);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked and the cache stays null, so the next call
                // tries again.
                throw new RuntimeException(e);
            }
        }

        return installationId;
    }

    public static String readFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        // The buffer is sized to the whole file, which holds the 36-character UUID text written by
        // writeNewId.
        byte[] bytes = new byte[(int)randomAccessFile.length()];
        randomAccessFile.readFully(bytes);
        randomAccessFile.close();
        return new String(bytes);
    }

    public static void writeNewId(File file) throws IOException {
        String idString = UUID.randomUUID().toString();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // getBytes uses the platform default charset, which matches the decoding in readFile.
            stream.write(idString.getBytes());
        } catch (IOException e) {
            // A partly written file would be read back as the id on the next run.
            file.delete();
            throw e;
        }
    }
}
