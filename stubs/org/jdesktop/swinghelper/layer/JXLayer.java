/*
 * Stand-in for the old JXLayer library (org.jdesktop.swinghelper.layer), which no registry
 * serves. Only the members the applet calls: it wraps a view, paints it through a painter, and
 * when locked lets no mouse or key input reach the view.
 */
package org.jdesktop.swinghelper.layer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

import org.jdesktop.swinghelper.layer.painter.Painter;

public class JXLayer<V extends JComponent> extends JComponent {

	private static final long serialVersionUID = 1L;

	private final V view;
	/** Lies over the view while the layer is locked and takes the mouse events meant for it. */
	private final JComponent glass = new JComponent() {
		private static final long serialVersionUID = 1L;
	};
	private Painter<V> painter;
	private boolean locked;
	/** Set while the painter runs, so that its call to paint paints the layer as is. */
	private boolean painting;

	public JXLayer(V view) {
		this.view = view;
		MouseAdapter swallow = new MouseAdapter() {};
		glass.addMouseListener(swallow);
		glass.addMouseMotionListener(swallow);
		glass.setVisible(false);
		add(glass);
		add(view);
	}

	public void setPainter(Painter<V> painter) {
		this.painter = painter;
		repaint();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		glass.setVisible(locked);
		view.setFocusable(!locked);
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		if (painter == null || painting) {
			super.paint(g);
			return;
		}
		painting = true;
		try {
			painter.paint((Graphics2D) g, this);
		} finally {
			painting = false;
		}
	}

	/** The view and the glass both fill the layer. */
	@Override
	public void doLayout() {
		view.setBounds(0, 0, getWidth(), getHeight());
		glass.setBounds(0, 0, getWidth(), getHeight());
	}

	@Override
	public Dimension getPreferredSize() {
		return view.getPreferredSize();
	}

	/** The view's own repaints start here, so they pass through the painter too. */
	@Override
	protected boolean isPaintingOrigin() {
		return true;
	}

	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}
}
