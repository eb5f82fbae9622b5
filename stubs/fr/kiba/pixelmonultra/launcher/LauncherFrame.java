/** Stand-in for the launcher. */
package fr.kiba.pixelmonultra.launcher;

public class LauncherFrame {

    public static void main(String[] args) {
        System.out.println("LauncherFrame started: " + System.getProperty("java.class.path"));
    }
}
