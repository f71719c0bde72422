package processView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JPanel;

/**
 * Shows an image at its own size. Applet.getImage loads lazily, so the panel waits for the image
 * to load before it takes the image's size; an image that fails to load leaves the panel empty.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Image image;

	public ImagePanel(Image image) {
		this.image = image;
		setOpaque(false);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		setPreferredSize(new Dimension(Math.max(image.getWidth(this), 0), Math.max(image.getHeight(this), 0)));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
	}
}
