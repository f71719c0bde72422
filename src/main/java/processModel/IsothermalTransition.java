package processModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;

import processView.Externaliser;

import utilities.AppConstants;

public class IsothermalTransition extends Transition {

	// Graphics representation
	private QuadCurve2D line;
	private Polygon arrowHead;
	
	// Graphical parameters - these could be made dynamic.
	private final float ARROW_STROKE = 2.0f;

	public IsothermalTransition(String type) {
		super(type);
	}

	/* (non-Javadoc)
	 * @see processModel.Transition#createTransitionShape()
	 */
	@Override
	protected void createTransitionShape() {
		// The points are read before line is replaced, so a null point leaves line as it was, null
		// until a shape is built, and nothing is painted.
		try {
			// The curve bends towards a control point off the line
			// through the begin point and the end point.
			Point controlPoint = this.getControlPoint();
			this.line = new QuadCurve2D.Double();
			this.line.setCurve(beginPoint(), controlPoint, endPoint());
	
			// The direction in which the curve arrives at the end point
			// is taken from the control point towards the end point, so the
			// arrow head is aligned with the end of the curve.
			
			this.arrowHead = new Polygon();  
			// A quadratic curve's tangent at its end runs from the control point to the end point,
			// so the control point takes the place of the begin point used by the straight
			// transitions.
			double aDir = Math.atan2(controlPoint.x - endPoint().x, controlPoint.y - endPoint().y);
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

	private static int yCor(int len, double dir) { return (int)(len * Math.cos(dir)); };
	
	private static int xCor(int len, double dir) { return (int)(len * Math.sin(dir)); };

	/**
	 * Control point for the quadratic curve. Example: begin (0,0) and end (100,50) give L = 111.8,
	 * m = 0.5, m_pd = -2 and mid (50,25). The first branch then yields curvex = 50 - 0.5*111.8/4 =
	 * 36.03 and curvey = -2*(36.03-50)+25 = 52.95, stored as (36,53).
	 */
	private Point getControlPoint() {
		Point cPoint = new Point();

		int dx = this.endPoint().x - this.beginPoint().x;
		int dy = this.endPoint().y - this.beginPoint().y;
		double L = Math.sqrt(dx * dx + dy * dy);

		// Equal x divides by zero, giving infinity or NaN, but m and m_pd are only used when both
		// x and y differ.
		double m = ((double)this.endPoint().y - this.beginPoint().y) / (((double)this.endPoint().x - this.beginPoint().x));
		double m_pd = -1/m;
		// The int arithmetic inside the parentheses truncates the half difference before it is
		// widened to double.
		double midx = this.beginPoint().x +((this.endPoint().x -this.beginPoint().x)/2);
	    double midy = this.beginPoint().y +((this.endPoint().y -this.beginPoint().y)/2);
	    
	    double curvex, curvey;

	    /**
	     * The control point lies on the line through the mid point of
	     * the transition at right angles to it.  Its offset from the mid
	     * point is a quarter of the transition length, scaled by the slope.
	     */
		if ((this.beginPoint().x != this.endPoint().x) && (this.beginPoint().y != this.endPoint().y)) {
			if (this.beginPoint().x < this.endPoint().x) {
				// |m_pd| is 1/|m|, so this holds when the line is no steeper than 45 degrees.
				if (Math.abs(m) <= Math.abs(m_pd)) {
					// Changing x will produce a more dramatic effect!
					if (this.endPoint().y > this.beginPoint().y) {
						// Set x less than midx
					    curvex = midx - Math.abs(m)*L/4;	
					    curvey = m_pd * (curvex - midx) + midy;
					} else {
						// Set x greater than midx
					    curvex = midx + Math.abs(m)*L/4;	
					    curvey = m_pd * (curvex - midx) + midy;
					}				
				} else {
					// Changing y will produce the most dramatic effect
					if (this.endPoint().y > this.beginPoint().y) {
						// Set y greater than midy
					    curvey = midy + Math.abs(m_pd)*L/4;
					    curvex = ((curvey - midy) / m_pd) + midx;
					} else {
						// Set y greater than midy
					    curvey = midy + Math.abs(m_pd)*L/4;
					    curvex = ((curvey - midy) / m_pd) + midx;
					}
				}
			} else {
				if (Math.abs(m) <= Math.abs(m_pd)) {
					// Changing x will produce a more dramatic effect!
					if (this.endPoint().y > this.beginPoint().y) {
						// Set x greater than midx
					    curvex = midx + Math.abs(m)*L/4;	
					    curvey = m_pd * (curvex - midx) + midy;
					} else {
						// Set x less than midx
					    curvex = midx - Math.abs(m)*L/4;	
					    curvey = m_pd * (curvex - midx) + midy;
					}				
				} else {
					// Changing y will produce the most dramatic effect
					if (this.endPoint().y > this.beginPoint().y) {
						// Set y greater than midy
					    curvey = midy + Math.abs(m_pd)*L/4;
					    curvex = ((curvey - midy) / m_pd) + midx;
					} else {
						// Set y greater than midy
					    curvey = midy + Math.abs(m_pd)*L/4;
					    curvex = ((curvey - midy) / m_pd) + midx;
					}
				}
			}
		} else {
			// We are dealing with a horizontal or vertical line, so the
			// control point is the mid point.
			curvex = midx;	
			curvey = midy;
		}
	    

	    // Point.setLocation(double, double) rounds each value to the nearest int.
	    cPoint.setLocation(curvex, curvey);
		
		return cPoint;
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
			
			g2d.setColor(AppConstants.ISOTHERMAL_COLOR); 
			g2d.draw(line);
			g2d.draw(arrowHead);
			g2d.fill(arrowHead);
			g2d.setColor(Color.BLACK);
			Font labelFont = new Font("Arial", Font.BOLD, 10);
			g2d.setFont(labelFont);
			if (label() != null)
			{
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
			// contains() tests the area between the curve and its chord, not nearness to the
			// stroke. A straight curve encloses no area, so a point within 1 pixel of the chord
			// also hits. The two end points are added by exact match.
			if (line.contains(p.getX(), p.getY()) ||
				new Line2D.Double(line.getP1(), line.getP2()).ptSegDist(p) < 1.0 ||
				((line.getP1().getX() == p.getX()) && (line.getP1().getY() == p.getY())) ||
				((line.getP2().getX() == p.getX()) && (line.getP2().getY() == p.getY()))) {
				return this;
			} else {
				return null;
			}
		} else {
			return null;
		}

	}
	
	public String toXML(String indent) {
		// Build up the string that will be returned.
		String xmlStr = "";

		/*
		 * Determine the direction the arrow is pointing.  For use in
		 * the UI, an isothermal expansion is one which 
		 * terminates in a state with an x value not lower than the
		 * state at which it starts. 
		 */
		if (this.beginPoint().x <= this.endPoint().x) {
			xmlStr += Externaliser.openTag(indent, AppConstants.ELT_ISOTHERMAL_E + AppConstants.S + AppConstants.ATT_ID + Externaliser.quoted(String.valueOf(this.getID())));	
			xmlStr += this.transitionXMLContent(indent);
			xmlStr += Externaliser.closeTag(indent, AppConstants.ELT_ISOTHERMAL_E);
		} else {
			xmlStr += Externaliser.openTag(indent, AppConstants.ELT_ISOTHERMAL_C + AppConstants.S + AppConstants.ATT_ID + Externaliser.quoted(String.valueOf(this.getID())));	
			xmlStr += this.transitionXMLContent(indent);
			xmlStr += Externaliser.closeTag(indent, AppConstants.ELT_ISOTHERMAL_C);
		}
		return xmlStr;
	}
	
	public String toASPIRE_XML(String indent) {
		// Build up the string that will be returned.
		String xmlStr = "";

		// Same rule as toXML: equal x is an expansion.
		if (this.beginPoint().x <= this.endPoint().x) {
			xmlStr += Externaliser.openInstanceTag(indent, this.getID(), "Isothermal expansion");	
			xmlStr += this.TransitionASPIRE_XML(indent);
			xmlStr += Externaliser.closeInstanceTag(indent);
		} else {
			xmlStr += Externaliser.openInstanceTag(indent, this.getID(), "Isothermal compression");	
			xmlStr += this.TransitionASPIRE_XML(indent);
			xmlStr += Externaliser.closeInstanceTag(indent);
		}
		
		return xmlStr;
	}
}
