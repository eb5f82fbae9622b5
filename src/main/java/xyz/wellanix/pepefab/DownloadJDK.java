/*
 * Downloads a URL into a directory and extracts a zip archive into a directory, each showing its
 * progress as a 0–100 value on the given Swing progress bar. The two methods share no state, but
 * the test calls download and then unzip on one bar, so the bar ends at unzip's final value.
 */
package xyz.wellanix.pepefab;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.Collections;
import java.util.zip.*;

import javax.swing.JProgressBar;

public class DownloadJDK {

    public static void downloadFile(String fileURL, String saveDir, JProgressBar progressBar) throws IOException {
        URLConnection connection = new URL(fileURL).openConnection();
        long length = connection.getContentLengthLong(), done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(new File(saveDir, fileURL.substring(fileURL.lastIndexOf('/') + 1)))) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                // The sum is a long, so multiplying by 100 cannot overflow an int before the
                // division; for example, 4096 of 8192 bytes gives 50.
                progressBar.setValue((int) ((done += n) * 100 / length));
            }
        }
    }

    public static void unzipFile(String zipFilePath, String destDir, JProgressBar progressBar) throws IOException {
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            int done = 0;
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Zips can list a file without a separate entry for its folder, so the parent
                    // folders are created here.
                    file.getParentFile().mkdirs();
                    Files.copy(zip.getInputStream(entry), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                // Progress counts entries, not bytes: three entries give 33, 66 and then 100.
                progressBar.setValue(++done * 100 / zip.size());
            }
        }
    }
}
