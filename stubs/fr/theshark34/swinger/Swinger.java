/** Stand-in for the Swinger library. */
package fr.theshark34.swinger;

import java.awt.Color;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

public class Swinger {

    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private static String resourcePath;

    public static void setResourcePath(String path) {
        resourcePath = path;
    }

    public static BufferedImage getResource(String name) {
        try {
            return ImageIO.read(Swinger.class.getResource(resourcePath + name));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
