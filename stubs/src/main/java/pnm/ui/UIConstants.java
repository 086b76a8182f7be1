/*
 * Stand-in for the PNM engine (not the engine itself): shared UI resources.
 */
package pnm.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * UI resources of the engine.
 */
public final class UIConstants {

    /** Icon of the application windows. */
    public static final ImageIcon DEFAULT_ICON = new ImageIcon(drawIcon());

    private UIConstants() {
    }

    private static BufferedImage drawIcon() {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0, 80, 160));
        g.fillRoundRect(0, 0, 32, 32, 8, 8);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
        g.drawString("CSS", 4, 20);
        g.dispose();
        return image;
    }
}
