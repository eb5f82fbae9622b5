/*
 * Bootstraps a desktop launcher. On Windows it first downloads and unpacks a Java runtime into the
 * launcher folder under the game directory while a small progress window is shown. It then
 * displays a splash screen, fetches updates into that same folder, and starts the fetched launcher
 * jar as a separate process. Every step uses the folder in PU_B_DIR, so download, update and
 * launch must run in this order. Update and launch errors are passed to the crash reporter rather
 * than thrown, so a launch is still attempted after a failed update.
 */
package xyz.wellanix.pepefab;

import fr.theshark34.openlauncherlib.LaunchException;
import fr.theshark34.openlauncherlib.external.ClasspathConstructor;
import fr.theshark34.openlauncherlib.external.ExternalLaunchProfile;
import fr.theshark34.openlauncherlib.external.ExternalLauncher;
import fr.theshark34.openlauncherlib.language.api.LanguageTypes;
import fr.theshark34.openlauncherlib.minecraft.util.GameDirGenerator;
import fr.theshark34.openlauncherlib.util.CrashReporter;
import fr.theshark34.openlauncherlib.util.LogUtil;
import fr.theshark34.openlauncherlib.util.SplashScreen;
import fr.theshark34.openlauncherlib.util.explorer.ExploredDirectory;
import fr.theshark34.openlauncherlib.util.explorer.Explorer;
import fr.theshark34.supdate.SUpdate;
import fr.theshark34.swinger.Swinger;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class Main {

    /**
     * Every file the bootstrap downloads, extracts or launches lives under this "launcher"
     * subfolder of the game directory created by the library.
     */
    private static final File PU_B_DIR = new File(GameDirGenerator.createGameDir("PixelmonUltra", false).toFile(),"launcher");
    /**
     * Crash reports are written to a "crash-reports" folder next to the downloaded files.
     */
    private static final CrashReporter PU_B_REPORTER = new CrashReporter("PixelmonUltra" ,new File(PU_B_DIR,"crash-reports"));

    private SplashScreen splash;

    private Thread barThread;


    public static void main(String[] args){
        new Main().start();
    }

    private void start(){

        //PARAMETRE


        LogUtil.getLanguageManager().setDefaultLanguage(LogUtil.getLanguageManager().getLanguage(LanguageTypes.FR));
        // The logos loaded through Swinger below are resolved relative to this classpath folder.
        Swinger.setResourcePath("/xyz/wellanix/pepefab/Ressources/");

        String operSys = System.getProperty("os.name").toLowerCase();


        // The runtime download only runs when the lowercase os.name contains "win"; other systems
        // go straight to the splash screen.
        if (operSys.contains("win")) {
            JFrame frame = new JFrame("Téléchargement du JRE");
            try {

                String fileURL = "http://downloads.example/jre-8u361-windows-x64.zip";
                String saveDir = String.valueOf(PU_B_DIR);

                File file = new File(saveDir);
                // mkdirs creates any missing parent folders too, so the target exists before the
                // download writes into it.
                if (!file.exists()) {
                    file.mkdirs();
                }

                ImageIcon img = new ImageIcon(Swinger.getResource("logo_up.png"));


                JProgressBar progressBar = new JProgressBar(0, 100);
                progressBar.setStringPainted(true);
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setLayout(new BorderLayout());
                frame.setIconImage(img.getImage());
                frame.add(progressBar, BorderLayout.CENTER);
                frame.setSize(350, 75);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);

                // Download and extraction run one after the other on the calling thread and report
                // progress to the same bar; the zip path handed to unzipFile is saveDir plus the
                // archive name at the end of fileURL.
                DownloadJDK.downloadFile(fileURL, saveDir, progressBar);
                DownloadJDK.unzipFile(saveDir + File.separator + "jre-8u361-windows-x64.zip", saveDir, progressBar);


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The progress window is closed whether the download and extraction succeed or
                // throw.
                frame.dispose();
            }


        }


        //FENETRE
        displaySplash();

        //UPDATE
        try {
            doUpdate();
        } catch (Exception e) {
            PU_B_REPORTER.catchError(e,"Impossible de télécharger le launcher PixelmonUltra :");
            barThread.interrupt();
        }

        //LAUNCH

        try {
            launchLauncher();
        } catch (Exception e) {
            PU_B_REPORTER.catchError(e,"Impossible de lancer le launcher PixelmonUltra :");
        }

    }

    private void displaySplash()
    {
        BufferedImage logo = Swinger.getResource("logo.png");
        splash = new SplashScreen("PixelmonUltra", logo);
        splash.setIconImage(logo);
        splash.setBackground(Swinger.TRANSPARENT);
        splash.setLayout(null);
        splash.setVisible(true);

    }

    private void doUpdate() throws Exception
    {
        SUpdate updater = new SUpdate("http://downloads.example/launcher/bootstrap/", PU_B_DIR);
        updater.getServerRequester().setRewriteEnabled(true);
        // Any failure while updating propagates to start, where it is reported before the launch
        // is still tried.
        updater.start();

    }

    private void launchLauncher() throws LaunchException {

        String operSys = System.getProperty("os.name").toLowerCase();

        if (operSys.contains("win")) {

        // The backslash separator matches the Windows-only branch; if the folder is absent,
        // java.home keeps its current value.
        String jrePath = PU_B_DIR + "\\jre1.8.0_361";


        File file = new File(jrePath);
        if (file.exists()) {
            System.setProperty("java.home", jrePath);
            System.out.println("Nouveau chemin d'accès pour java.home : " + System.getProperty("java.home"));
        }
        }
        ClasspathConstructor constructor = new ClasspathConstructor();
        ExploredDirectory gameDir = Explorer.dir(PU_B_DIR.toPath());
        // Adds every file at any depth under libs whose path ends in ".jar", followed by
        // launcher.jar from the folder root.
        constructor.add(gameDir.sub("libs").allRecursive().files().match("^(.*\\.((jar)$))*$"));
        constructor.add(gameDir.get("launcher.jar"));

        ExternalLaunchProfile profile = new ExternalLaunchProfile("fr.kiba.pixelmonultra.launcher.LauncherFrame", constructor.make() );
        ExternalLauncher launcher = new ExternalLauncher(profile);

        Process process = launcher.launch();
        // The splash stays visible through the update and is hidden only once the child process
        // has been started.
        splash.setVisible(false);


        try
        {
            // Waiting keeps this JVM alive until the launcher exits; an interruption is ignored
            // and System.exit(0) runs either way, whatever the child's exit code.
            process.waitFor();
        }catch (InterruptedException e){}
        System.exit(0);
    }


}
