package processModel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.util.Observable;

import utilities.HandleType;

/**
 * 
 * When an Element is selected, one or more "handles" may appear.  Pulling out 
 * (a) the logic associated with handles & (b) which "type" of handles get 
 * added to an element when it is selected, keeps the Element class focused on 
 * its own main responsibilities.  
 * 
 * Here are the design rules for the "owner" of a Handle:
 * 1. The calling object needs to observe the Handle.
 * 2. When the Handle moves, it notifies its observers with a move code
 *    and the owner must react to the new origin of the Handle.
 * 3. When removing an owner of a handle, the calling object must call 
 *    prepareForDeletion() (or deleteObservers()) on the handle.
 *  
 */
public abstract class Handle extends Observable implements Moveable {
	/** The size of the handle. */
	private int handleSize;
	private boolean connected;
	private boolean wasConnected;
	private Element parent;
	private Point origin;
	private boolean selected = false;
	private HandleType handleType;
	protected final int MASK_INCREMENT = 5;
	private int cursorType =  Cursor.CROSSHAIR_CURSOR;
	
	/**
	 * Default constructor is private.
	 */
	@SuppressWarnings("unused")
	private Handle() {
	}
	
	/**
	 * Store the origin and the type of the Handle.
	 * 
	 * @param origin The origin of the handle.
	 * @param handleType The type of the handle.
	 */
	public Handle(Point origin, HandleType handleType) {
		handleType(handleType);
		origin(origin);
		// Make the handle visible.
		handleSize(4);
	}
	
	/**
	 * Hit test with slack: the square of side handleSize() centred on origin is grown by
	 * MASK_INCREMENT on every side. With the minimum size 4, the mask is 14 by 14 and starts at
	 * origin minus 7. It also sets selected, so a miss deselects the handle.
	 */
	public Handle pointIsInHandle(Point p) {
		Point topLeftMaskPoint = new Point((int)origin().getX() - handleSize()/2 - MASK_INCREMENT, (int)origin().getY() - handleSize()/2 - MASK_INCREMENT);
		Dimension2D rectMaskDimension = new Dimension(handleSize() + (2 * MASK_INCREMENT), handleSize() + (2 * MASK_INCREMENT));
		Rectangle rectMask = new Rectangle();
		rectMask.setFrame(topLeftMaskPoint, rectMaskDimension);
		if (rectMask.contains(p)) {
			// The point is within the handle's mask.
			selected = true;
			return this;
		} else {
			// The point is not within the handle's mask
			selected = false;
			return null;
		}
	}
	
	/** (non-Javadoc)
	 * @see processModel.Moveable#move(java.awt.Point)
	 */
	public void move(Point newPoint) {
		// The given Point object itself is stored, not a copy.
		origin = newPoint;
		// Observable.notifyObservers does nothing unless the changed flag is set, so setChanged()
		// must come first.
		setChanged();
		// Code 1001: the handle moved by itself.
		notifyObservers(Integer.valueOf(1001));
	}
	
	/**
	 * Move the handle and notify the owner that it must resize.
	 */
	public boolean moveHandleResizingOwner(Point newPoint) {
		// Same as move() but with code 1002, so the owner resizes instead of just following.
		// Always returns true.
		origin = newPoint;
		setChanged();
		// Code 1002: the handle moved and its owner must be resized.
		notifyObservers(Integer.valueOf(1002));
		return true;
	}
	
	public boolean selected() {
		return selected;
	}
	
	public void select(boolean select) {
		this.selected = select;
	}
		
	protected void origin(Point origin) {
		this.origin = origin;
	}
	
	public Point origin() {
		return origin;
	}
	
	/**
	 * Get the handle type.
	 */
	protected HandleType handleType() {
		return this.handleType;
	}

	/**
	 * Set the handle type.
	 * @param handleType
	 */
	protected void handleType(HandleType handleType) {
		this.handleType = handleType;
	}
	
	/**
	 * Set the handle size.  Sizes below 4 are raised to 4.
	 * 
	 * @param size The handle size.
	 */
	protected void handleSize(int size) {
		// Any size below 4, including zero or negative, becomes 4.
		if (size >= 4) {
			handleSize = size;
		} else {
			handleSize = 4;
		}
	}

	/**
	 * Get the handle size.
	 * 
	 * @return The handle size.
	 */
	protected int handleSize() {
		return this.handleSize;
	}
	
	public Cursor getCursorType() {
		return Cursor.getPredefinedCursor(cursorType);
	}
	
	/**
	 * Returns false and keeps the previous cursor when getPredefinedCursor rejects the type with
	 * IllegalArgumentException.
	 */
	protected boolean setCursorType(int cursorType) {
		boolean setWasSuccessful = false;
		try{
			Cursor cursor = Cursor.getPredefinedCursor(cursorType);
			if (cursor != null) {
				this.cursorType = cursorType;
				setWasSuccessful = true;
			}
		} catch (IllegalArgumentException e) {
			// The requested cursor type is not recognised by the system so leave the 
			// currently set cursor type alone.
		}
		return setWasSuccessful;
	}
	
	protected abstract Color getHandleColor();
	
	public abstract void paint(Graphics2D g2);
	
	/**
	 * Remove any observers of the handle.
	 */
	public void prepareForDeletion() {
		// Rule 3 above: after this, later moves notify no former owner.
		deleteObservers();
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public boolean wasConnected() {
		return wasConnected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	/**
	 * Sets the wasConnected status to true.
	 */
	public void setWasConnected() {
		// Nothing in this class resets wasConnected to false.
		wasConnected = true;
	}
	
	public Element getParent() {
		return this.parent;
	}
}
