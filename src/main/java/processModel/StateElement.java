/*
 * A diagram state element that keeps a circle's frame, a larger hit-test ellipse and four resize
 * handles in step, plus four named quantities with their units. Each quantity is either a trimmed
 * string or null, and null marks it as unknown. Every geometry change goes through circleBounds:
 * createCircleBounds fixes it, createStateShape rebuilds both ellipses from it, and createHandles
 * or moveHandles places the handles at its edge midpoints. The element also writes itself as two
 * XML forms through Externaliser and reports its unknown quantities by name.
 */
package processModel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import processView.Externaliser;

import utilities.AppConstants;

public class StateElement implements Element, Moveable
{
	
	/**
	 * Four handles in the fixed order north, east, south, west; moveHandles relies on that order
	 * by index.
	 */
	private List<StateHandle> handles;
	private String label = "";
	/**
	 * circle is drawn; mask is the same frame grown by MASK_INCREMENT on every side and is used
	 * only for hit testing.
	 */
	private Ellipse2D circle, mask;
	private boolean selected;	
	/**
	 * Stays null after the no-argument constructor, so paint and pointIsInElement do nothing until
	 * a shape is built.
	 */
	public Rectangle circleBounds;
	
	private final int MASK_INCREMENT = 5;

	/**
	 * A null quantity means unknown; an empty string means known but blank.
	 */
	private String temperature = "";
	private String volume = "";
	private String pressure = "";
	private String delta = "";
	
	private String temperatureUnits = "";
	private String volumeUnits = "";
	private String pressureUnits = "";
	private String deltaUnits = "";
	
	/**
	 * -1 means no ID has been assigned, which deleted() reports as deleted.
	 */
	protected int id = -1;
	
	public StateElement()
	{
		
	}
	
	public StateElement(Point p1, Point p2)
	{
		createCircleBounds(p1, p2);
		createStateShape();
		createHandles();
	}
	
	/**
	 * The rectangle starts at p1 and grows to take in p2, so its corner is the smaller x and y of
	 * the two points; the size is then forced to 20 by 20. For example, p1 (50,40) and p2 (30,70)
	 * give the corner (30,40) and a 20 by 20 circle.
	 */
	private void createCircleBounds(Point p1, Point p2)
	{
		circleBounds = new Rectangle(p1);
		circleBounds.add(p2);
		circleBounds.width = 20;
		circleBounds.height = 20;
	}
	
	/**
	 * The mask frame is 30 by 30 and sits 5 pixels outside the circle on each side, which lets a
	 * click just off the circle still select it.
	 */
	private void createStateShape()
	{
		circle = new Ellipse2D.Double();
		circle.setFrame(circleBounds);
		
		Rectangle maskFrame = new Rectangle(circleBounds);
		maskFrame.grow(MASK_INCREMENT, MASK_INCREMENT);
		
		mask = new Ellipse2D.Double();
		mask.setFrame(maskFrame);
	}
	
	public boolean selected()
	{
		return selected;
	}
	
	public void paint(Graphics2D g2)
	{
		if (circle != null)
		{
			
			g2.setColor(AppConstants.STATE_FILL_COLOR);
			g2.fill(circle);
			g2.setColor(AppConstants.STATE_BOUNDARY_COLOR);
			g2.draw(circle);

			// set colour for text
			g2.setColor(Color.BLACK);
			    
			Font labelFont = new Font("Arial", Font.BOLD, 10);
			g2.setFont(labelFont);
			// The label starts at the centre x and sits 5 pixels below the centre y, so its text
			// runs to the right of the centre.
			g2.drawString(label(), (float)circle.getCenterX(), (float)circle.getCenterY()+5);
			
			
			if (handles != null)
			{
				// paint all the handles!
				Iterator<StateHandle> handleIt = handles.iterator();
				while (handleIt.hasNext())
				{
					Handle	handle = handleIt.next();
					handle.paint(g2);
				}
			}
		
		}
	}
	
	/**
	 * The old corner and p are passed to createCircleBounds, and the size is fixed at 20, so the
	 * element only moves when p lies above or left of the current corner. For example, a corner of
	 * (30,40) with p at (100,100) stays at (30,40). A fresh set of handles replaces the old list.
	 */
	public void setEndPoint(Point p)
	{
		Point startPoint = p;
		if (circleBounds != null)
			startPoint = circleBounds.getLocation();
		createCircleBounds(startPoint, p);
		createStateShape();
		createHandles();
	}

	public void setOrigin(Point p)
	{
		Point endPoint = p;
		// The opposite corner is the bottom-right, for example (50,60) for a corner of (30,40), so
		// the new corner becomes the smaller of p and that point on each axis.
		if (circleBounds != null)
			endPoint = new Point(circleBounds.x + circleBounds.width, circleBounds.y + circleBounds.height);
		createCircleBounds(p, endPoint);
		createStateShape();
		createHandles();
	}
	
	public void label(String l)
	{
		label = l;
	}
	
	public void setHandles(List<StateHandle> handles)
	{
		this.handles = handles;
	}
	
	public String label()
	{
		return label;
	}
	
	/**
	 * Returns an empty string when the value is unknown, so callers cannot tell unknown from blank
	 * without calling temperatureUnknown.
	 */
	public String temperature()
	{
		if (temperatureUnknown())
			return "";
		return temperature;
	}
	
	public String pressure()
	{
		if (pressureUnknown())
			return "";
		return pressure;
	}
	
	public String volume()
	{
		if (volumeUnknown())
			return "";
		return volume;
	}
	
	public String delta()
	{
		if (deltaUnknown())
			return "";
		return delta;
	}
	
	/**
	 * Each name has the form State (label)_quantity, for example "State (A)_pressure" for label A
	 * with pressure unknown, and names are listed in the order temperature, pressure, volume,
	 * delta.
	 */
	public List<String> getUnknowns()
	{
		List<String> retList = new ArrayList<String>();
		
		if (temperatureUnknown())
			retList.add("State ("+label()+")_temperature");
		if (pressureUnknown())
			retList.add("State ("+label()+")_pressure");
		if (volumeUnknown())
			retList.add("State ("+label()+")_volume");
		if (deltaUnknown())
			retList.add("State ("+label()+")_delta");
		
		return retList;
	}
	
	public String getTemperatureUnits()
	{ return temperatureUnits; }
	
	public String getPressureUnits()
	{ return pressureUnits; }
	
	public String getVolumeUnits()
	{ return volumeUnits; }
	
	public String getDeltaUnits()
	{ return deltaUnits; }

	/**
	 * Trimming means a null argument throws NullPointerException. The only way to mark the value
	 * unknown is setTemperatureUnknown, and any later call here makes it known again.
	 */
	public void temperature(String temp)
	{
		this.temperature = temp.trim();
	}
	
	public void pressure(String pressure)
	{
		this.pressure = pressure.trim();
	}
	
	public void volume(String volume)
	{
		this.volume = volume.trim();
	}
	
	public void delta(String delta)
	{
		this.delta = delta.trim();
	}
	
	public void temperatureUnit(String tempUnit)
	{
		this.temperatureUnits = tempUnit.trim();
	}
	
	public void pressureUnit(String pressureUnit)
	{
		this.pressureUnits = pressureUnit.trim();
	}
	
	public void volumeUnit(String volumeUnit)
	{
		this.volumeUnits = volumeUnit.trim();
	}
	
	public void deltaUnit(String deltaUnit)
	{
		this.deltaUnits = deltaUnit.trim();
	}
	
	public boolean temperatureUnknown()
	{
		if (temperature == null)
			return true;
		return false;
	}
	
	/**
	 * Set temperature to be unknown.
	 */
	public void setTemperatureUnknown()
	{
		temperature = null;
	}
	
	public boolean pressureUnknown()
	{
		if (pressure == null)
			return true;
		return false;
	}
	
	/**
	 * Set pressure to be unknown.
	 */
	public void setPressureUnknown()
	{
		pressure = null;
	}
	
	public boolean volumeUnknown()
	{
		if (volume == null)
			return true;
		return false;
	}
	
	/**
	 * Set volume to be unknown.
	 */
	public void setVolumeUnknown()
	{
		volume = null;
	}
	
	public boolean deltaUnknown()
	{
		if (delta == null)
			return true;
		return false;
	}
	
	/**
	 * Set delta to be unknown.
	 */
	public void setDeltaUnknown()
	{
		delta = null;
	}
	
	/**
	 * Both coordinates are truncated to int; the result is null while no circle exists.
	 */
	public Point2D getCenter()
	{
		Point2D c = null;
		if (circle != null)
			c = new Point((int)(circle.getCenterX()), (int)(circle.getCenterY()));
		return c;
	}
	
	public void setBeginPoint(Point p)
	{
		setOrigin(p);
	}
	
	public List<StateHandle> getHandles() 
	{ 
		return handles;
	}
	
	/**
	 * Each handle is placed at the middle of one edge and has this element added through addObs.
	 * For a corner of (30,40) the handles sit at N (40,40), E (50,50), S (40,60) and W (30,50).
	 */
	private void createHandles()
	{
		int middleX = circleBounds.x + circleBounds.width/2;
		int endX = circleBounds.x + circleBounds.width;
		int middleY = circleBounds.y + circleBounds.height/2;
		int endY = circleBounds.y + circleBounds.height;
		
		Point p1 = new Point (middleX, circleBounds.y);
		StateHandle handle1 = new StateHandle(p1, this);
		handle1.setCursorType(Cursor.N_RESIZE_CURSOR);		
		handle1.addObs(this);
		
		Point p2 = new Point (endX, middleY);
		StateHandle handle2 = new StateHandle(p2, this);
		handle2.setCursorType(Cursor.E_RESIZE_CURSOR);
		handle2.addObs(this);
		
		Point p3 = new Point(middleX, endY);
		StateHandle handle3 = new StateHandle(p3, this);		
		handle3.setCursorType(Cursor.S_RESIZE_CURSOR);
		handle3.addObs(this);
		
		Point p4 = new Point (circleBounds.x, middleY);
		StateHandle handle4 = new StateHandle(p4, this);
		handle4.setCursorType(Cursor.W_RESIZE_CURSOR);
		handle4.addObs(this);
		
		handles = new ArrayList<StateHandle>();
		handles.add(handle1);
		handles.add(handle2);
		handles.add(handle3);
		handles.add(handle4);
	}
	
	/**
	 * Reuses the existing handle objects, so anything registered on them stays attached. It needs
	 * createHandles to have run first and the list to hold at least four entries.
	 */
	private void moveHandles()
	{
		int middleX = circleBounds.x + circleBounds.width/2;
		int endX = circleBounds.x + circleBounds.width;
		int middleY = circleBounds.y + circleBounds.height/2;
		int endY = circleBounds.y + circleBounds.height;
		
		Point p0 = new Point (middleX, circleBounds.y);
		handles.get(0).move(p0);
		handles.get(0).setCursorType(Cursor.N_RESIZE_CURSOR);		
		
		Point p1 = new Point (endX, middleY);
		handles.get(1).move(p1);
		handles.get(1).setCursorType(Cursor.E_RESIZE_CURSOR);
		
		Point p2 = new Point(middleX, endY);
		handles.get(2).move(p2);	
		handles.get(2).setCursorType(Cursor.S_RESIZE_CURSOR);
		
		Point p3 = new Point (circleBounds.x, middleY);
		handles.get(3).move(p3);
		handles.get(3).setCursorType(Cursor.W_RESIZE_CURSOR);
	}
	

	/**
	 * The selection flag is passed to every handle, so a selected state shows its handles.
	 */
	public void select(boolean select)
	{
		selected = select;
		if (handles != null)
		{
			Iterator<StateHandle> handleIter = handles.iterator();
			while (handleIter.hasNext())
			{
				Handle handle = handleIter.next();
				handle.select(select);
			}
		}
	}

	/**
	 * Distances start at Integer.MAX_VALUE and only a strictly shorter distance replaces the
	 * current best, so on a tie the earlier handle in north, east, south, west order wins. An
	 * empty list gives null.
	 */
	public Handle getClosestHandle(Point p)
	{
		Handle closestHandle = null;
		Iterator<StateHandle> handleIt = handles.iterator();
		double shortestDistanceBetweenPoints = Integer.MAX_VALUE;
		while (handleIt.hasNext())
		{
			Handle handle = handleIt.next();
			Point handlePoint = handle.origin();
			double distance = p.distance(handlePoint);
			if (distance < shortestDistanceBetweenPoints)
			{
				shortestDistanceBetweenPoints = distance;
				closestHandle = handle;
			}
		}
		return closestHandle;
	}
	
	
	/**
	 * Handles created in createHandles register this element through addObs; with this empty body,
	 * their notifications have no effect.
	 */
	public void update(Observable arg0, Object arg1)
	{
	}

	/**
	 * The test uses the 30 by 30 mask, not the drawn circle.
	 */
	public Element pointIsInElement(Point p)
	{
		if (mask == null)
			return null;
		else if (mask.contains(p))
			return this;
		return null;
	}

	/**
	 * Returns the result of the first handle whose own test is not null, and stops at that handle,
	 * so later handles are not checked.
	 */
	public Handle pointIsInHandle(Point p)
	{
		Handle selectedHandle = null;
		Iterator<StateHandle> iterator = handles.iterator();
		
		while (iterator.hasNext())
        {
			Handle tempHandle = iterator.next();
			if (tempHandle.pointIsInHandle(p) != null)
			{
				selectedHandle = tempHandle.pointIsInHandle(p);
				break;
			}	
        }
		return selectedHandle;
	}

	/**
	 * After this, handles is null, so pointIsInHandle, getClosestHandle and move must not be
	 * called on this element.
	 */
	public void prepareForDeletion()
	{
		for (StateHandle handle : handles)
		{
			handle.prepareForDeletion();
			handle = null;
		}
		handles = null;
	}

	public int getID()
	{
		return id;
	}

	public void setID(int id)
	{
		this.id = id;
	}

	public boolean deleted()
	{
		if (id == -1)
			return true;
		else
			return false;
	}

	/**
	 * p becomes the top-left corner, not the centre. The size stays the same, and the handles move
	 * with the circle rather than being rebuilt.
	 */
	public void move(Point p)
	{
		System.out.println(">>>MOVE: In move, point is: "+p+" and original location is "+circleBounds.getLocation());
		circleBounds.setLocation(p);
		
		createStateShape();
		moveHandles();

	}

	/**
	 * The ID goes into the opening tag as an attribute, so an element whose ID is unset is written
	 * with -1.
	 */
	public String toXML(String indent)
	{
		String xmlStr = "";

		xmlStr += Externaliser.openTag(indent, AppConstants.ELT_STATE + AppConstants.S + AppConstants.ATT_ID + Externaliser.quoted(String.valueOf(getID())));
		xmlStr += stateXMLContent(indent);
		xmlStr += Externaliser.closeTag(indent, AppConstants.ELT_STATE);
		return xmlStr;
	}
	
	// allow each state to override this
	protected String stateXMLContent(String indent)
	{
		String xmlStr = "";
	
		if (!("".equals(label)))
			xmlStr += Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_LABEL + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(label()));
		
		xmlStr += Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_TEMPERATURE + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(temperature()) +
				AppConstants.S + AppConstants.ATT_UNKNOWN +
				Externaliser.quoted(temperatureUnknown()));
			if (!("".equals(temperatureUnits)))
				xmlStr += Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_UNITS + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(getTemperatureUnits()));
		xmlStr +=Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_PRESSURE + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(pressure()) +
				AppConstants.S + AppConstants.ATT_UNKNOWN +
				Externaliser.quoted(pressureUnknown()));
			if (!("".equals(pressureUnits)))
				xmlStr += Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_UNITS + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(getPressureUnits()));
		xmlStr +=Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_VOLUME + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(volume()) +
				AppConstants.S + AppConstants.ATT_UNKNOWN +
				Externaliser.quoted(volumeUnknown()));
			if (!("".equals(volumeUnits)))
				xmlStr += Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_UNITS + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(getVolumeUnits()));
		xmlStr +=Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_DELTA + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(delta()) +
				AppConstants.S + AppConstants.ATT_UNKNOWN +
				Externaliser.quoted(deltaUnknown()));
			if (!("".equals(deltaUnits)))
				xmlStr += Externaliser.emptyTag(indent+AppConstants.Sx2, AppConstants.ELT_UNITS + AppConstants.S + AppConstants.ATT_VALUE + Externaliser.quoted(getDeltaUnits()));

		return xmlStr;
	}
	
	/**
	 * Writes the instance in the slot-based form, with the slots filled by stateASPIRE_XML.
	 */
	public String toASPIRE_XML(String indent)
	{
		String xmlStr = "";
		xmlStr += Externaliser.openInstanceTag(indent, getID(), "State");
		xmlStr += stateASPIRE_XML(indent);
		xmlStr += Externaliser.closeInstanceTag(indent);
		return xmlStr;
	}
	
	// slot indices: 0 label, 1-3 temperature, 4-6 pressure, 7-9 volume
	protected String stateASPIRE_XML(String indent)
	{
		String xmlStr = "";
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 0, label());
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 4, pressure());
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 5, String.valueOf(pressureUnknown()));
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 6, getPressureUnits());
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 7, volume());
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 8, String.valueOf(volumeUnknown()));
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 9, getVolumeUnits());
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 1, temperature());
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 2, String.valueOf(temperatureUnknown()));
		xmlStr +=Externaliser.valueSlotTag(indent+AppConstants.Sx2, 3, getTemperatureUnits());

		return xmlStr;
	}

}
