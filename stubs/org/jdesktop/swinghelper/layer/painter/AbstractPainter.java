/*
 * Stand-in for the old JXLayer library's base painter, which no registry serves; subclasses
 * paint the layer.
 */
package org.jdesktop.swinghelper.layer.painter;

import javax.swing.JComponent;

public abstract class AbstractPainter<V extends JComponent> implements Painter<V> {
}
