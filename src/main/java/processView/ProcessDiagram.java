package processView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import utilities.ActionEnum;

/**
 * This class is the visual component for the process. The main purpose for
 * its existence is the paint() method, which informs its delegate, Process,
 * to paint itself. Mouse/keyboard events detected by the internal methods
 * are passed as messages to the observable Process which in turn notifies all
 * of its observers, or 'listeners', for changes in model.
 * 
 */
public class ProcessDiagram extends JPanel 
        implements Observer, MouseInputListener {

	private static final long serialVersionUID = 5750316863195015532L;
	/**
	 * holds reference to Process object;
	 */
    private processModel.Process subject;
    public Action deleteAction = new DeleteAction();

    /**
     * Null layout manager, so children are positioned absolutely; the second argument turns on
     * double buffering.
     */
    public ProcessDiagram(processModel.Process subj) {
        super(null, true);
        subject = subj;
        setOpaque(true);
        addMouseMotionListener(this);
        addMouseListener(this);
        // This binding sits in the focused-component input map, so DELETE only fires while this
        // panel holds focus; mousePressed requests focus for that reason.
        getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
        getActionMap().put("DELETE", deleteAction);
    }
    
    /**
     * Does nothing unless the model has a selected object; otherwise it asks the model to delete
     * it.
     */
    class DeleteAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            System.out.println("delete key");
            if  (subject.selectedObject != null) {
                subject.setState(ActionEnum.DELETE);
            }
        }
    }
    
    @Override
    public void paintComponent(Graphics g) {
    	super.paintComponent(g);
    	Graphics2D g2 = (Graphics2D)g;
    	// Cells are 15 pixels; the axis math below rounds to the same 15 so the axes keep a fixed
    	// offset from the grid lines.
    	TexturePaint gridPaint = getGridTexture(15, utilities.AppConstants.GRID_BG_COLOR, utilities.AppConstants.GRID_COLOR);
    	g2.setPaint(gridPaint);
    	int w = this.getSize().width;
    	int h = this.getSize().height;
    	g2.fill(new Rectangle(0, 0, w, h));
    
    	int originX = 30;
    	// Rounds the height down to a multiple of 15, then moves 30 up; e.g. height 400 gives 400
    	// - 10 - 30 = 360.
    	int originY = getHeight()-(getHeight()%15)-30;
    	Point2D originPoint = new Point2D.Double(originX,originY);
    	// Same rounding on the width; e.g. width 500 gives 500 - 5 - 30 = 465.
    	int extremeX = getWidth()-(getWidth()%15)-30;
    	Point2D extremeXPoint = new Point2D.Double(extremeX,originY);
    	
    	int extremeY = 30;
    	Point2D extremeYPoint = new Point2D.Double(originX,extremeY);
    	g2.setRenderingHints(utilities.AppConstants.ANTIALIAS_Hint);
    	g2.setColor(Color.BLACK);
    	g2.draw(new Line2D.Double(originPoint,extremeXPoint));
    	g2.draw(new Line2D.Double(originPoint,extremeYPoint));
    	
    	// Arrowhead on the horizontal axis: two strokes 15 back and 4.5 to either side of the tip.
    	g2.draw(new Line2D.Double(extremeXPoint.getX(),extremeXPoint.getY(),
    			extremeXPoint.getX()-15,extremeXPoint.getY()+4.5));
    	g2.draw(new Line2D.Double(extremeXPoint.getX(),extremeXPoint.getY(),
    			extremeXPoint.getX()-15,extremeXPoint.getY()-4.5));
    	
    	// Arrowhead on the vertical axis, mirrored: 15 down and 4.5 to either side.
    	g2.draw(new Line2D.Double(extremeYPoint.getX(),extremeYPoint.getY(),
    			extremeYPoint.getX()-4.5,extremeYPoint.getY()+15));
    	g2.draw(new Line2D.Double(extremeYPoint.getX(),extremeYPoint.getY(),
    			extremeYPoint.getX()+4.5,extremeYPoint.getY()+15));
    	
    	g2.setFont(utilities.AppConstants.ARIAL_FONT);
    	g2.drawString("V", (int)extremeXPoint.getX()-15, (int)(extremeXPoint.getY()+22.5));
    	g2.drawString("0", (int)originPoint.getX()-15, (int)(originPoint.getY()+15));
    	g2.drawString("P", (int)(extremeYPoint.getX()-19.5), (int)extremeYPoint.getY()+15);
	    // The model paints last so its shapes sit over the grid and axes.
	    subject.paint(g2);
    }
    
    /**
     * Returns a small grid pattern to use in process diagrams
     */
    
    public static TexturePaint getGridTexture(int size, Color bg, Color fg){
    	// Only the last column and row are drawn, so tiling the image gives one-pixel lines every
    	// size pixels.
    	BufferedImage bi = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    	Graphics2D tG2 = bi.createGraphics();
    	tG2.setBackground(bg);
    	tG2.clearRect(0, 0, size, size);
    	tG2.setColor(fg);
    	tG2.drawLine(size-1,0,size-1,size);
    	tG2.drawLine(0,size-1,size,size-1);
     	// Anchor the same size as the image, so the tile is not scaled and repeats from the panel
     	// origin.
     	Rectangle r = new Rectangle(0, 0, size, size);
    	return new TexturePaint(bi, r);
    }
    
    /**
     * Disables the panel.
     */
    public void deselectShape(){
    	this.setEnabled(false);
    
    }
    /**
     * inform Process Diagram that Process has changed,
     * for reapainting
     */
    public void update(Observable o, Object arg) {
        System.out.println("update in Process: " + arg + " from " + o);
        repaint();
    }
    public void mouseClicked(MouseEvent e) {
        System.err.println("mouseClicked "+ e);
        repaint();
    }
    
    /**
     * Action taken when Mouse Button is pressed.
     */
   public void mousePressed(MouseEvent e) {
        System.err.println("mousePressed " + e);
        // Only the left button takes keyboard focus; every button still reaches the model below.
        if (SwingUtilities.isLeftMouseButton(e)) {
            requestFocusInWindow();
        }
        subject.setState(e.getPoint(), MouseEvent.MOUSE_PRESSED);
        repaint();
    }

   /**
    * Action taken when Mouse Button is released.
    */
    public void mouseReleased(MouseEvent e) {
        System.err.println("mouseReleased " + e);
		// Looked up before the model is told of the release, so the same frame is passed to the
		// model and to the menu.
		Frame f = findParentFrame();
	    subject.setState(e.getPoint(), MouseEvent.MOUSE_RELEASED);
	    subject.parentFrame(f);
        // Both buttons end the edit after the release point is sent; the right button then opens
        // the menu at that point.
        if (e.getButton() == MouseEvent.BUTTON1) { // Left Button
      	subject.setState(ActionEnum.EDIT_DONE);
      	
        }
        if (e.getButton() == MouseEvent.BUTTON3 ) { // Right Button
      	subject.setState(ActionEnum.EDIT_DONE);
        	subject.startRightClickMenu(f,e.getPoint());
        }
        repaint();
    }
    
    /**
     * Action taken when Mouse Button is Dragged.
     */
    public void mouseDragged(MouseEvent e) 
    {
        System.out.println("Mouse_Dragged>>>>" + e.getPoint());
		subject.setState(e.getPoint(), MouseEvent.MOUSE_DRAGGED);
        repaint();
    }

    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseMoved(MouseEvent e) { }

    
    /*
     * Odd ball method to get parent by frame.
     * Used to lock the right click menu to the frame.
     * Returns instance of Frame object where Process is
     * contained.
     */
    
    private Frame findParentFrame(){
    	// Precondition: the panel must sit inside a Frame. If no ancestor is a Frame, c becomes
    	// null and getParent throws.
    	Component c = getParent();
		while (!(c instanceof Frame)) 
			c = c.getParent();
		return (Frame)c;
    }
}
