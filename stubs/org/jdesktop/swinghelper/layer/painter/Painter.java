/*
 * Stand-in for the old JXLayer library's painter interface, which no registry serves: it paints
 * a layer.
 */
package org.jdesktop.swinghelper.layer.painter;

import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.swinghelper.layer.JXLayer;

public interface Painter<V extends JComponent> {

	void paint(Graphics2D g2, JXLayer<V> l);
}
