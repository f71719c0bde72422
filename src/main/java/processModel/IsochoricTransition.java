package processModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;

import processView.Externaliser;

import utilities.AppConstants;

public class IsochoricTransition extends Transition {

	// Graphics representation
	private Line2D.Double line;
	private Polygon arrowHead;
	
	// Graphical parameters - these could be made dynamic.
	private final float ARROW_STROKE = 2.0f;

	public IsochoricTransition(String type) {
		super(type);
	}

	/* (non-Javadoc)
	 * @see processModel.Transition#createTransitionShape()
	 */
	@Override
	protected void createTransitionShape() {
		// A null point is swallowed; line then keeps its previous value and stays null until a
		// shape is built, so nothing is painted.
		try {
			this.line = new Line2D.Double(beginPoint().x, beginPoint().y, endPoint().x, endPoint().y);
			
			this.arrowHead = new Polygon();  
			// Same arrow geometry as the isobaric transition: barbs 16 pixels long at 0.5 rad
			// either side of the backward direction, notch 8 pixels in. An upward arrow from
			// (50,100) to (50,0) gets barbs at (57,14) and (43,14) and the notch at (50,8).
			double aDir = Math.atan2(beginPoint().x - endPoint().x, beginPoint().y - endPoint().y);
			int headLength = 16;
			int notchLength = 8;
			arrowHead.addPoint( this.endPoint().x,this.endPoint().y);
			arrowHead.addPoint( this.endPoint().x+xCor(headLength,aDir+.5),this.endPoint().y+yCor(headLength,aDir+.5));
			arrowHead.addPoint( this.endPoint().x+xCor(notchLength,aDir),this.endPoint().y+yCor(notchLength,aDir));
			arrowHead.addPoint( this.endPoint().x+xCor(headLength,aDir-.5),this.endPoint().y+yCor(headLength,aDir-.5));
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
			
			g2d.setColor(AppConstants.ISOCHORIC_COLOR);  
			g2d.draw(line);
			g2d.draw(arrowHead);
			g2d.fill(arrowHead);
			g2d.setColor(Color.BLACK);
			Font labelFont = new Font("Arial", Font.BOLD, 10);
			g2d.setFont(labelFont);
			if (label() != null)
			{
				// Truncated int midpoint, as in the other transitions.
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
			// A hit is anything within 1 pixel of the drawn segment, not of its extension past
			// either end.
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
	 * Returns the isochoric transition represented by this
	 * class as an xml string, tagged as a pressure increase
	 * or a pressure decrease.
	 */
	public String toXML(String indent) {
		// Build up the string that will be returned.
		String xmlStr = "";

		/*
		 * Determine the arrow direction.  For use in the UI, an
		 * isochoric pressure increase transition is a vertical one which 
		 * terminates in a state with a y value not greater than the
		 * state at which it starts. 
		 */
		if ((this.beginPoint().x == this.endPoint().x) && (this.endPoint().y <= this.beginPoint().y)) {
			xmlStr += Externaliser.openTag(indent, AppConstants.ELT_ISOCHORIC_PI + AppConstants.S + AppConstants.ATT_ID + Externaliser.quoted(String.valueOf(this.getID())));	
			xmlStr += this.transitionXMLContent(indent);
			xmlStr += Externaliser.closeTag(indent, AppConstants.ELT_ISOCHORIC_PI);
		} else {
			// Any transition that is not vertical, or that ends lower on screen, is written as a
			// pressure decrease, whatever its y direction.
			xmlStr += Externaliser.openTag(indent, AppConstants.ELT_ISOCHORIC_PD + AppConstants.S + AppConstants.ATT_ID + Externaliser.quoted(String.valueOf(this.getID())));	
			xmlStr += this.transitionXMLContent(indent);
			xmlStr += Externaliser.closeTag(indent, AppConstants.ELT_ISOCHORIC_PD);
		}
		
		return xmlStr;
	}
	
	public String toASPIRE_XML(String indent) {
		// Build up the string that will be returned.
		String xmlStr = "";

		// Unlike toXML, only y is compared here. Screen y grows downward, so an end point at or
		// above the start is a pressure increase even when x differs.
		if (this.endPoint().y <= this.beginPoint().y) {
			xmlStr += Externaliser.openInstanceTag(indent, this.getID(), "Isochoric pincrease");	
			xmlStr += this.TransitionASPIRE_XML(indent);
			xmlStr += Externaliser.closeInstanceTag(indent);
		} else {
			xmlStr += Externaliser.openInstanceTag(indent, this.getID(), "Isochoric pdecrease");	
			xmlStr += this.TransitionASPIRE_XML(indent);
			xmlStr += Externaliser.closeInstanceTag(indent);
		}
		
		return xmlStr;
	}
}
