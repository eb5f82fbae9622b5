/** Stand-in for the S-Update client. */
package fr.theshark34.supdate;

import java.io.File;
import java.net.URL;
import java.nio.file.*;
import java.util.Scanner;

public class SUpdate {

    private final String url;
    private final File outputDir;
    private final ServerRequester serverRequester = new ServerRequester();

    public SUpdate(String url, File outputDir) {
        this.url = url;
        this.outputDir = outputDir;
    }

    public ServerRequester getServerRequester() {
        return serverRequester;
    }

    public void start() throws Exception {
        String prefix = url + (serverRequester.rewriteEnabled ? "" : "?");
        Scanner list = new Scanner(new URL(prefix + "list").openStream());
        while (list.hasNext()) {
            long size = list.nextLong();
            String path = list.nextLine().trim();
            File file = new File(outputDir, path);
            if (!file.exists() || file.length() != size) {
                file.getParentFile().mkdirs();
                Files.copy(new URL(prefix + path).openStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static class ServerRequester {

        private boolean rewriteEnabled;

        public void setRewriteEnabled(boolean rewriteEnabled) {
            this.rewriteEnabled = rewriteEnabled;
        }
    }
}
