package processModel;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Observer;

/**
 * This is the super class of any class that represents a visual element of a process
 */

public interface Element extends Observer{
	
	/*
	 * Set the label of the visual element
	 */
	public void label(String l);
	
	/*
	 * Paint the element visually on the process pane
	 */
	public void paint(Graphics2D g2);
	
	/**
	 * Set the original location or position of the element on the process pane
	 * @param p - holds values that give origin parameters of the element
	 */
	public void setOrigin(Point p);
	
	/**
	 * Set the Begin Coordinate location or position of the element on the process pane
	 * @param p - holds values that give begin coordinate parameters of the element
	 */
	public void setBeginPoint(Point p);
	
	/**
	 * Set the End Coordinate location or position of the element on the process pane
	 * @param p - holds values that give end coordinate parameters of the element
	 */
	public void setEndPoint(Point p);
	
	/**
	 * Redeclared from Object so it sits with the element's contract; every implementation already
	 * inherits one.
	 */
	public String toString();
	
	public void prepareForDeletion();
	
	public String delta();

	public void delta(String s);
	
	/**
	 * Getter paired with label(String). AdiabaticTransition skips drawing the label when this
	 * returns null.
	 */
	public String label();
	
	/**
	 * Determine whether this element is selected or not on the process pane
	 */
	public boolean selected();
	
	/**
	 * Set this element to be selected on the process pane
	 * @param flag - Test to set the selected field
	 */
	public void select(boolean flag);
	
	public Handle pointIsInHandle(Point p);
	
	/**
	 * AdiabaticTransition returns itself when p hits it and null otherwise.
	 */
	public Element pointIsInElement(Point p);
	
	/**
	 * Create XML code for this element
	 * @param indent - The indent value
	 */
	public String toXML(String indent);
	
	/**
	 * Create ASPIRE-XML code for this element
	 * @param indent - The indent value
	 */
	public String toASPIRE_XML(String indent);
}
