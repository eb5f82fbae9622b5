/*
 * End-to-end tests run Main in a child JVM whose home directory is a temporary folder and whose
 * HTTP traffic goes through a proxy port. The stub update server serves files from that same
 * folder on the proxy port. The tests then check the child's log output or the files it wrote, and
 * a third test runs DownloadJDK against the server.
 */
package xyz.wellanix.pepefab;

import static org.junit.Assert.*;

import fr.theshark34.supdate.UpdateServer;
import java.io.*;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.zip.*;
import javax.swing.JProgressBar;
import org.junit.*;
import org.junit.rules.*;

public class MainTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Binding port 0 lets the OS pick an unused port, and closing the socket releases it for the
     * server to bind.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private int startServer() throws IOException {
        int port = freePort();
        // The server serves files from the temporary root and keeps running after main returns.
        UpdateServer.main(new String[] {temp.getRoot() + "", "" + port});
        return port;
    }

    private Process startMain(int proxyPort) throws IOException {
        // The proxy settings send the child's HTTP requests to the local server, and its output
        // goes to the "log" file that the first test reads.
        return new ProcessBuilder("java", "-Duser.home=" + temp.getRoot(), "-Dhttp.proxyHost=localhost", "-Dhttp.proxyPort=" + proxyPort,
                "-cp", System.getProperty("java.class.path"), Main.class.getName()).redirectOutput(new File(temp.getRoot(), "log")).start();
    }

    @Test(timeout = 60000)
    public void updatesThenStartsTheLauncher() throws Exception {
        File libs = temp.newFolder("launcher", "bootstrap", "libs");
        // libs/.. is launcher/bootstrap, so launcher.jar holds the compiled fr/kiba classes,
        // including the stub LauncherFrame, which prints its class path.
        new ProcessBuilder("jar", "cf", libs + "/../launcher.jar", "-C", "target/classes", "fr/kiba").start().waitFor();
        // The file is empty but still listed with size 0, so the update should still copy it.
        new File(libs, "lib.jar").createNewFile();

        assertEquals(0, startMain(startServer()).waitFor());

        String launcher = temp.getRoot() + "/.PixelmonUltra/launcher/";
        String log = new String(Files.readAllBytes(new File(temp.getRoot(), "log").toPath()));
        // The stub launcher prints its class path, so this checks that Main launched it with the
        // downloaded lib.jar and launcher.jar.
        assertTrue(log, log.contains("Lancement de") && log.contains("LauncherFrame started: " + launcher + "libs/lib.jar:" + launcher + "launcher.jar"));
    }

    @Test(timeout = 60000)
    public void writesACrashReportWhenTheUpdateFails() throws Exception {
        // No server listens on this port, so the update fails, and the loop waits until a crash
        // report appears; the 60-second timeout bounds the wait.
        Process main = startMain(freePort());
        while (!new File(temp.getRoot(), ".PixelmonUltra/launcher/crash-reports/crash-0.txt").exists()) {
            Thread.sleep(100);
        }
        main.destroy();
    }

    @Test
    public void downloadsThenUnzipsTheJre() throws Exception {
        // The archive holds a single entry, so unzipping sets the bar to 1 * 100 / 1 = 100.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(temp.newFile("jre.zip")))) {
            zip.putNextEntry(new ZipEntry("jre1.8.0_361/bin/java"));
        }
        String saveDir = temp.newFolder().getPath();
        JProgressBar progressBar = new JProgressBar();

        DownloadJDK.downloadFile("http://localhost:" + startServer() + "/jre.zip", saveDir, progressBar);
        DownloadJDK.unzipFile(saveDir + "/jre.zip", saveDir, progressBar);

        assertEquals(100, progressBar.getValue());
        assertTrue(new File(saveDir, "jre1.8.0_361/bin/java").isFile());
    }
}
