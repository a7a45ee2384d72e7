/*
 * Makes the art of the stand-in store's theme package at build time from a plain list (theme/<name>/art.txt):
 * each line a file, its size, a shape and colours; one solid shape each (placeholder art). Run by the stubs
 * build before aapt packs the theme (see stubs/pom.xml).
 */
package stubs.theme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class ThemeArt {

    /** args: the art list, the folder the files go into */
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+");
            File file = new File(out, w[0]);
            file.getParentFile().mkdirs();
            int width = Integer.parseInt(w[1]);
            int height = Integer.parseInt(w[2]);
            boolean jpeg = w[0].endsWith(".jpg");
            BufferedImage image = new BufferedImage(width, height, jpeg ? BufferedImage.TYPE_INT_RGB
                    : BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(color(w[4]));
            draw(g, w, width, height);
            g.dispose();
            ImageIO.write(image, jpeg ? "jpg" : "png", file);
        }
    }

    private static void draw(Graphics2D g, String[] w, int width, int height) {
        switch (w[3]) {
        case "fill":
            g.fillRect(0, 0, width, height);
            break;
        case "circle":
            g.fill(new Ellipse2D.Float(0, 0, width, height));
            break;
        case "roundrect":
            g.fill(new RoundRectangle2D.Float(0, 0, width, height, width / 3f, height / 3f));
            break;
        case "ring":
            // a rim a tenth of the width wide, inside the edge
            float rim = width / 10f;
            g.setStroke(new java.awt.BasicStroke(rim));
            g.draw(new RoundRectangle2D.Float(rim / 2, rim / 2, width - rim, height - rim, width / 3f, height / 3f));
            break;
        case "preview":
            // a home screen: the wallpaper colour, a 4 x 5 grid of icons in the second colour
            g.fillRect(0, 0, width, height);
            g.setColor(color(w[5]));
            float cell = width / 4f;
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 4; col++) {
                    g.fill(new RoundRectangle2D.Float(col * cell + cell * 0.2f, height * 0.1f + row * cell + cell * 0.2f,
                            cell * 0.6f, cell * 0.6f, cell * 0.2f, cell * 0.2f));
                }
            }
            break;
        default:
            throw new IllegalArgumentException("unknown shape " + w[3]);
        }
    }

    private static Color color(String hex) {
        long argb = Long.parseLong(hex.substring(1), 16);
        return new Color((int) argb, hex.length() > 7);
    }
}
