package processModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;

import processView.Externaliser;

import utilities.AppConstants;

public class IsobaricTransition extends Transition {

	// Graphics representation
	private Line2D.Double line;
	private Polygon arrowHead;
	
	// Graphical parameters - these could be made dynamic.
	private final float ARROW_STROKE = 2.0f;

	public IsobaricTransition(String type) {
		super(type);
	}

	/* (non-Javadoc)
	 * @see processModel.Transition#createTransitionShape()
	 */
	@Override
	protected void createTransitionShape() {
		// If beginPoint() or endPoint() is null, the exception is swallowed and line keeps its
		// previous value. It is null before the first success, so paint and hit tests skip it.
		try {
			this.line = new Line2D.Double(beginPoint().x, beginPoint().y, endPoint().x, endPoint().y);
			
			this.arrowHead = new Polygon();  
			// This is the direction from the end point back towards the begin point. The atan2
			// arguments are (dx, dy) to match xCor using sin and yCor using cos. Each barb is 16
			// pixels long at 0.5 rad either side, and the notch sits 8 pixels back along the line.
			// Example: begin (0,0) and end (100,0) give barbs at (86,7) and (86,-7) and the notch
			// at (92,0).
			double aDir = Math.atan2(beginPoint().x - endPoint().x, beginPoint().y - endPoint().y);
			int headLength = 16;
			int notchLength = 8;
			arrowHead.addPoint( this.endPoint().x,this.endPoint().y);
			arrowHead.addPoint( this.endPoint().x+xCor(headLength,aDir+.5),this.endPoint().y+yCor(headLength,aDir+.5));
			arrowHead.addPoint( this.endPoint().x+xCor(notchLength,aDir),this.endPoint().y+yCor(notchLength,aDir));
			arrowHead.addPoint( this.endPoint().x+xCor(headLength,aDir-.5),this.endPoint().y+yCor(headLength,aDir-.5));
			// Repeating the tip closes the outline.
			arrowHead.addPoint( this.endPoint().x,this.endPoint().y);
		} catch (Exception e) {
			// Catch the exception if one of the points are null.
		}
	}

	/* (non-Javadoc)
	 * @see processModel.Transition#move(java.awt.Point)
	 */
	@Override
	public void move(Point p) {
		// No implementation.
		// A transition shape is not move-able.
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Transition#paint()
	 */
	@Override
	public void paint(Graphics2D g2) {
		// Get a copy of the graphics context so that we don't have to undo
		// the clipping or the current settings of the graphics context.
		Graphics2D g2d = (Graphics2D) g2.create();
		if (line != null) {
			
			g2d.setColor(AppConstants.ISOBARIC_COLOR);  
			g2d.draw(line);
			g2d.draw(arrowHead);
			g2d.fill(arrowHead);
			g2d.setColor(Color.BLACK);
			Font labelFont = new Font("Arial", Font.BOLD, 10);
			g2d.setFont(labelFont);
			if (label() != null)
			{
				// Point coordinates are int, so the half difference is truncated: 0 to 5 gives 2.
				double midx = beginPoint().x+((endPoint().x -beginPoint().x)/2);
			    double midy = beginPoint().y+((endPoint().y -beginPoint().y)/2);
				g2d.drawString(this.label(),(int)midx,(int)midy);
			}
						
			// Paint all the handles for the transition.
			for (Handle handle : this.getHandles()) {
				handle.paint(g2d);
			}
			
		}
		g2d.dispose();

	}

	/** (non-Javadoc)
	 * @see Transition#pointIsInElement(Point)
	 */
	@Override
	public Element pointIsInElement(Point p) {
		if (line != null) {
			// ptSegDist measures to the drawn segment, so points on its extension past either end
			// miss.
			if (line.ptSegDist(p) < 1.0) {
				return this;
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	private static int yCor(int len, double dir) { return (int)(len * Math.cos(dir)); };
	
	private static int xCor(int len, double dir) { return (int)(len * Math.sin(dir)); };

	@Override
	public String toString() {
		String lineDescr = "";
		try {
			lineDescr = "line: ["+"["+line.x1+","+line.y1+"]" + ",["+line.x2+","+line.y2+"]]";
		} catch (Exception e) {
		}
		
		return super.toString() + lineDescr;
	}

	/**
	 * Returns the isobaric transition represented by this
	 * class as an xml string.  A transition ending at an x value
	 * not lower than its start is recorded as an expansion,
	 * otherwise as a compression.
	 */
	public String toXML(String indent) {
		// Build up the string that will be returned.
		String xmlStr = "";

		// Equal x counts as an expansion.
		if (this.beginPoint().x <= this.endPoint().x) {
			xmlStr += Externaliser.openTag(indent, AppConstants.ELT_ISOBARTIC_E + AppConstants.S + AppConstants.ATT_ID + Externaliser.quoted(String.valueOf(this.getID())));	
			xmlStr += this.transitionXMLContent(indent);
			xmlStr += Externaliser.closeTag(indent, AppConstants.ELT_ISOBARTIC_E);
		} else {
			xmlStr += Externaliser.openTag(indent, AppConstants.ELT_ISOBARTIC_C + AppConstants.S + AppConstants.ATT_ID + Externaliser.quoted(String.valueOf(this.getID())));	
			xmlStr += this.transitionXMLContent(indent);
			xmlStr += Externaliser.closeTag(indent, AppConstants.ELT_ISOBARTIC_C);
		}
		
		return xmlStr;
	}
	
	public String toASPIRE_XML(String indent) {
		// Build up the string that will be returned.
		String xmlStr = "";

		if (this.beginPoint().x <= this.endPoint().x) {
			xmlStr += Externaliser.openInstanceTag(indent, this.getID(), "Isobaric expansion");	
			xmlStr += this.TransitionASPIRE_XML(indent);
			xmlStr += Externaliser.closeInstanceTag(indent);
		} else {
			xmlStr += Externaliser.openInstanceTag(indent, this.getID(), "Isobaric compression");	
			xmlStr += this.TransitionASPIRE_XML(indent);
			xmlStr += Externaliser.closeInstanceTag(indent);
		}
		
		return xmlStr;
	}
}
