package processModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import utilities.HandleType;

/**
 * One of a state's four handles. Transition ends connect to it and follow it when the state
 * moves.
 */
public class StateHandle extends Handle {

	private StateElement parent;

	public StateHandle(Point p, StateElement parent) {
		super(p, HandleType.STATE_HANDLE);
		this.parent = parent;
	}

	public void addObs(StateElement s) {
		addObserver(s);
	}

	@Override
	public StateElement getParent() {
		return parent;
	}

	/**
	 * Blue when selected, green when a transition is connected, otherwise red.
	 */
	@Override
	protected Color getHandleColor() {
		if (selected()) {
			return Color.blue;
		}
		if (isConnected()) {
			return Color.green;
		}
		return Color.red;
	}

	@Override
	public void paint(Graphics2D g2) {
		Graphics2D g = (Graphics2D) g2.create();
		g.setColor(getHandleColor());
		g.fill(new Rectangle(origin().x - handleSize() / 2, origin().y - handleSize() / 2, handleSize(), handleSize()));
		g.dispose();
	}
}
