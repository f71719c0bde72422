package processModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.util.Iterator;

import processView.Externaliser;

import utilities.AppConstants;

/**
 * Class to model an adiabatic transition (between two state points) on a process
 */

public class AdiabaticTransition extends Transition{

	/**
	 * Bezier curve which represents the transition that this class defines
	 */
	private QuadCurve2D line;
	
	/**
	 * Polygon that forms the arrow head
	 */
	private Polygon arrowHead;
	
	/**
	 * Width of the transition that this class defines
	 */
	private final float ARROW_STROKE = 2.0f;
	
	
	/**
	 * Constructor of the AdiabaticTransition class
	 * @param type - The type of the transition
	 */
	public AdiabaticTransition(String type) {
		
		super(type);
	}
	
	/**
	 * Create the shape that represents the transition that this class defines
	 */
	protected void createTransitionShape(){
		try{
			Point controlPoint = getControlPoint();
			line = new QuadCurve2D.Double();
			line.setCurve(beginPoint(), controlPoint, endPoint());
			arrowHead = new Polygon();

			// The angle is measured from the +y axis (x difference first in atan2) and points from
			// the end back toward the control point. A quadratic Bezier's tangent at its end runs
			// along control-to-end, so the barbs follow the curve.
			double aDir=Math.atan2(controlPoint.x-endPoint().x,controlPoint.y-endPoint().y);
			int headLength = 16;
			int shortLength = 8;
			arrowHead.addPoint(endPoint().x,endPoint().y);
			// Barbs sit 0.5 rad either side of that axis at length 16. The notch point at length 8
			// on the axis makes the head concave. Example: end (100,100) and control (100,50) give
			// aDir = pi and points (93,86), (100,92), (107,86).
			arrowHead.addPoint(endPoint().x+xCor(headLength, aDir+.5),endPoint().y+yCor(headLength,aDir+.5));
			arrowHead.addPoint(endPoint().x+xCor(shortLength, aDir),endPoint().y+yCor(shortLength, aDir));
			arrowHead.addPoint(endPoint().x+xCor(headLength, aDir-.5),endPoint().y+yCor(headLength, aDir-.5));
			arrowHead.addPoint(endPoint().x,endPoint().y);
		}
		catch(Exception e){}
	}
	
	/**
	 * Calculates the y-coordinate of the arrow head
	 * @param len - The length of the arrow head
	 * @param dir - The angle of the direction of the arrow head
	 * @return the y-coordinate of the arrow head
	 */
    private static int yCor(int len, double dir) {
        // The cast truncates toward zero, so 16*cos(pi+0.5) = -14.04 becomes -14.
        return (int)(len * java.lang.Math.cos(dir));
    }
    
	/**
	 * Calculates the x-coordinate of the arrow head
	 * @param len - The length of the arrow head
	 * @param dir - The angle of the direction of the arrow head
	 * @return the x-coordinate of the arrow head
	 */
    private static int xCor(int len, double dir) {
        return (int)(len * java.lang.Math.sin(dir));
    }    
    
	/**
	 * Creates the control point for the Bezier curve of an adiabatic transition on the process.
	 * The control point calculated is not on the curve but it is used to create a Bezier curve
	 * with start and end coordinates being the coordinates of the adiabatic transition on the 
	 * process
	 * @return The coordinates of the control point
	 */
	private Point getControlPoint(){
		
		Point cPoint=new Point();
		double L, m, m_pd,midx,midy, curvex, curvey;
			
		double dx = endPoint().x - beginPoint().x;
		double dy = endPoint().y - beginPoint().y;
		L = Math.sqrt(dx*dx + dy*dy);
		// dx is a double, so dx == 0 gives an infinite or NaN slope rather than an exception. A
		// zero m likewise makes m_pd infinite.
		m = dy/dx;
		// what is slope of line perindicular to this line
		m_pd = -1/m;
			
		// and let's just work out the mid point
		midx = beginPoint().x + ((endPoint().x - beginPoint().x)/2);
		midy = beginPoint().y + ((endPoint().y - beginPoint().y)/2);

		// basically we take the mid point and then just calculate where the point of max d should be
		// that then becomes where we draw our curve.
			
		if(beginPoint().x != endPoint().x && beginPoint().y != endPoint().y){
			
			if(beginPoint().x < endPoint().x){
				
				
				// Since |m_pd| = 1/|m|, this holds for lines at most 45 degrees from horizontal,
				// which step along x. Steeper lines step along y.
				if(Math.abs(m) <= Math.abs(m_pd)){
				
					if(endPoint().y > beginPoint().y){
						// curve this line down
						//					a-
						//					|
						//               / |
						//              /  |
						//             /  /o 
						//           \ /  |
						//             b- |
						//             |
						curvex = midx - ((Math.abs(m)*L)/4);
						// The control point lies on the perpendicular bisector, y - midy = m_pd(x
						// - midx). Example: begin (0,0) and end (100,50) give L = 111.8, m = 0.5,
						// m_pd = -2 and control (36.03, 52.95).
						curvey = m_pd*(curvex -(midx)) + midy;
					}
					else{
						// curve this line up
						//				  o b-
						//               / |
						//              /  |
						//             /   |
						//            /  \ |
						//          a-    ---
						//        
						curvex = midx + ((Math.abs(m)*L)/4);
						curvey = m_pd*(curvex -(midx)) + midy;
					}
				}
				else{
					if(endPoint().y > beginPoint().y){
						//           a-_
						//             \_\__o b		          
						
						curvey = midy + ((Math.abs(m_pd)*L)/4);
						curvex = ((curvey - midy)/m_pd) + midx;
					}
					else{
						//          b-_
						//               \_\
						//                  --------- a
						
						curvey = midy + ((Math.abs(m_pd)*L)/4);
						curvex = ((curvey - midy)/m_pd) + midx;
					}
						
				} // if m > m_pd
					
			} // if ( start x < endx)
			
			else{
				
				if(Math.abs(m) <= Math.abs(m_pd)){
				
					if(endPoint().y > beginPoint().y){
						// curve this line down
						//					 
						//     a-        /
						//      \       / \
						//       -------- \
						//             \   \
						//              \  /|
						//                o |
						//               b\|
						curvex = midx + ((Math.abs(m)*L)/4);
						curvey = m_pd*(curvex -(midx)) + midy;
					}
					else{
						// curve this line up
						//              
						//
						//             \ a-
						//              \   \
						//               \   \
						//                o   |
						//               b \  |
						//                 \  |
						//                 ----
						//        
						curvex = midx - ((Math.abs(m)*L)/4);
						curvey = m_pd*(curvex -(midx)) + midy;
					}
				}
				else{
					if(endPoint().y > beginPoint().y){
						//           
						//             __a
						//            -_\\ 
						//                \\o b
						//                 _//
						
						curvey = midy + ((Math.abs(m_pd)*L)/4);
						curvex = ((curvey - midy)/m_pd) + midx;
					}
					else{
						//          
						//          b
						//         _ \
						//           \ o
						//            \\
						//            __\\
						//              a-
						curvey = midy + ((Math.abs(m_pd)*L)/4);
						curvex = ((curvey - midy)/m_pd) + midx;
					}
						
				} // if m > m_pd		
				

			} // if(begin x > endx)
		
		}
		else{
			curvex = midx;
			curvey = midy;
		}
		
		// Point.setLocation rounds doubles to the nearest int, so (36.03, 52.95) becomes (36, 53).
		cPoint.setLocation(curvex, curvey);
		return cPoint;
	}

	/**
	 * Moves the transition that this class defines
	 */
	public void move(Point p){}
	
	/**
	 * Paints the transition that this class defines
	 */
	public void paint(Graphics2D g2){
		
		// Drawing on a copy keeps the colour and font changes out of the caller's Graphics; the
		// copy is released at the end.
		Graphics2D g2d = (Graphics2D)g2.create();
		
		// line stays null until createTransitionShape assigns it, and then nothing is drawn.
		if(line != null){
			
			g2d.setColor(AppConstants.ADIABATIC_COLOR);
			g2d.draw(line);
			g2d.draw(arrowHead);
			g2d.fill(arrowHead);
			g2d.setColor(Color.BLACK);
			Font labelFont = new Font("Arial", Font.BOLD, 10);
			g2d.setFont(labelFont);
			if(label()!=null){
				double midx = beginPoint().x + ((endPoint().x - beginPoint().x)/2);
				double midy = beginPoint().y + ((endPoint().y - beginPoint().y)/2);
				g2d.drawString(label(), (int)midx, (int)midy);
			}
			
			// Handles are painted after the curve so they appear on top of it.
			Iterator<TransitionHandle> it = getHandles().iterator();
		
			while(it.hasNext()){
				it.next().paint(g2d);
			}
		}
		g2d.dispose();
	}
	
	/**
	 * Method to detemine whether a <code>Point</code>, p, is within the transition that this class
	 * defines
	 * @param p - Point to check whether it exists on the transition
	 */	
	public Element pointIsInElement(Point p){
		
		if(line != null){
			
			// contains tests the region between the curve and its chord, not the stroke. A
			// straight transition encloses none, so nearness to its chord also hits.
			if(line.contains(p.getX(), p.getY()) 
					|| new Line2D.Double(line.getP1(), line.getP2()).ptSegDist(p) < 1.0
					|| (line.getP1().getX()==p.getX() && line.getP1().getY()==p.getY())
					|| (line.getP2().getX()==p.getX() && line.getP2().getY()==p.getY()))
				
				return this;
		}
		
		return null;
		
	}
	
	public String toXML(String indent){
		
		String xmlStr = "";
		
		// A transition running left to right, or vertically, is written as expansion; right to
		// left is written as compression.
		if(beginPoint().x <= endPoint().x){
			
			xmlStr +=Externaliser.openTag(indent, AppConstants.ELT_ADIABATIC_E+AppConstants.S+AppConstants.ATT_ID+Externaliser.quoted(getID()+""));
			xmlStr+=transitionXMLContent(indent);
			xmlStr+=Externaliser.closeTag(indent, AppConstants.ELT_ADIABATIC_E);
		}
		else{
		
			xmlStr +=Externaliser.openTag(indent, AppConstants.ELT_ADIABATIC_C+AppConstants.S+AppConstants.ATT_ID+Externaliser.quoted(getID()+""));
			xmlStr+=transitionXMLContent(indent);
			
			xmlStr+=Externaliser.closeTag(indent, AppConstants.ELT_ADIABATIC_C);
		}
		
		return xmlStr;
		
	}
	
	public String toASPIRE_XML(String indent){
		
		String xmlStr = "";
		
		// Same direction rule as toXML, so both outputs agree on expansion or compression.
		if(beginPoint().x <= endPoint().x){
			
			xmlStr +=Externaliser.openInstanceTag(indent, getID(), "Adiabatic expansion");
			xmlStr +=TransitionASPIRE_XML(indent);
			xmlStr +=Externaliser.closeInstanceTag(indent);
		}
		else{
		
			xmlStr +=Externaliser.openInstanceTag(indent, getID(), "Adiabatic compression");
			xmlStr+=TransitionASPIRE_XML(indent);
			xmlStr +=Externaliser.closeInstanceTag(indent);
		}
		
		return xmlStr;
		
	}
}
