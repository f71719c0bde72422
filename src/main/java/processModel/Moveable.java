package processModel;

import java.awt.Point;

/**
 * Something on the process pane that can be moved to a new point.
 */
public interface Moveable {

	public void move(Point p);
}
