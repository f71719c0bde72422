package processModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import processView.Externaliser;

import utilities.AppConstants;
import utilities.HandleType;

/**
 * One end of a Transition. It observes the state handle it is connected to and is observed by its
 * transition, so a moved state drags the transition end with it.
 */
public class TransitionHandle extends Handle implements Observer {

   private Handle partner = null;
   private Transition parent = null;

   /** The ID of the handle e.g in XML */
   protected int id = -1;

   /**
    * Constructor method for the TransitionHandle class.
    *
    * @param p1     the point at which the transition handle should be located
    * @param parent the transition that owns this TransitionHandle
    */

   public TransitionHandle(final Point p1, final Transition parent) {
      super(p1, HandleType.TRANSITION_HANDLE);
      this.parent = parent;
   }

   public TransitionHandle(final Point p1, final Collection<Transition> transitionObservers, final Transition parent) {
      this(p1, parent);
      for (final Transition t : transitionObservers) {
         addObs(t);
      }
   }

   /**
    * Only state handles are accepted; any other partner is ignored. A handle that is already
    * connected leaves its old partner first. The handle then jumps to the partner's origin, which
    * already notifies the owning transition.
    */
   public void connect(final Handle partner) {
      System.out.println("ABOUT TO CONNECT: " + this + " TO " + partner);
      if (partner.handleType() == HandleType.STATE_HANDLE) {
         disconnect();
         // move this transition handle to the same point as the
         // origin point of the partner
         moveHandleResizingOwner(partner.origin());
         this.partner = partner;
         partner.addObserver(this);
         partner.setConnected(true);
      }
   }

   public void addObs(final Transition t) {
      addObserver(t);
   }

   @Override public boolean moveHandleResizingOwner(final Point newPoint) {
      origin(newPoint);
      // notifyObservers does nothing unless the changed flag is set first.
      setChanged();
      System.out.println("NOTIFYING >>>");
      // 1002: the handle was moved
      notifyObservers(Integer.valueOf(1002));
      return true;
   }

   /**
    * The old partner stays flagged connected while other transition handles observe it besides
    * its own state.
    */
   public void disconnect() {
      if (partner != null) {
         partner.deleteObserver(this);
         partner.setConnected(partner.countObservers() > 1);
      }
      partner = null;
   }

   public Handle getPartner() {
      return partner;
   }

   @Override public boolean isConnected() {
      if (partner != null) {
         return true;
      }
      return false;
   }

   /**
    * Selected takes priority over connected: blue, then green, otherwise red.
    */
   @Override protected Color getHandleColor() {
      if (selected()) {
         return Color.blue;
      }
      if (isConnected()) {
         return Color.green;
      }
      return Color.red;
   }

   @Override public void paint(final Graphics2D g2d) {
      // Draws on a copy of the graphics context so the caller's colour is left unchanged.
      final Graphics2D g = (Graphics2D) g2d.create();
      final Rectangle2D rect = new Rectangle();
      final Dimension2D rectDimension = new Dimension(handleSize(), handleSize());
      // handleSize() is an integer, so the half rounds down. Size 9 gives a square from origin-4
      // to origin+5.
      final double topLeftX = origin().getX() - this.handleSize() / 2;
      final double topLeftY = origin().getY() - this.handleSize() / 2;
      final Point topLeftPoint = new Point((int) topLeftX,
              (int) topLeftY);
      rect.setFrame(topLeftPoint, rectDimension);
      g.setColor(getHandleColor());
      g.fill(rect);
      g.setColor(Color.pink);
      // The pink outline is 5 pixels wider than the handle on every side, e.g. size 8 gives an 18
      // by 18 frame.
      final Point topLeftMaskPoint = new Point((int) (origin().getX() - this.handleSize() / 2 - MASK_INCREMENT),
              (int) (origin().getY() - this.handleSize() / 2 - MASK_INCREMENT));
      final Dimension2D rectMaskDimension = new Dimension(handleSize() + (2 * MASK_INCREMENT), handleSize() + (2 * MASK_INCREMENT));
      final Rectangle2D rectMask = new Rectangle();
      rectMask.setFrame(topLeftMaskPoint, rectMaskDimension);
      g.draw(rectMask);
      g.dispose();
   }

   /**
    * Method update
    *
    * @param objStateElement the observed state element on which some change happend.
    * @param intTypeOfChange the type of change that happened on the observed state element.
    */
   @Override public void update(final Observable objStateElement, final Object intTypeOfChange) {
      // Only the current partner's changes move this handle.
      if (objStateElement != partner) {
         return;
      }
      int typeOfChange = 0;

      try {
         typeOfChange = (int) intTypeOfChange;

         // 1000, 1001, 1002: the partner was moved, resized or had a handle moved
         switch (typeOfChange) {
         case 1000:
         case 1001:
         case 1002:
            // Following the partner re-notifies the transition with 1002, so the transition
            // reshapes in turn.
            moveHandleResizingOwner(partner.origin());
            break;

         default:
            break;

         }
      } catch (final Exception e) {
         System.err.println("Could not move transition handle");
      }
   }

   /** Clean up */
   @Override public void prepareForDeletion() {
      // Disconnecting removes this handle from the partner's observers. deleteObservers then drops
      // the transitions watching it.
      disconnect();
      deleteObservers();
   }

   public int getID() {
      return id;
   }

   public void setID(final int id) {
      this.id = id;
   }

   /**
    * -1 is the initial ID, so a handle never given an ID counts as deleted.
    */
   public boolean deleted() {
      if (id == -1) {
         return true;
      } else {
         return false;
      }
   }

   @Override public Transition getParent() {
      return parent;
   }

   public String toXML(final String indent) {
      String xmlStr = "";
      xmlStr += Externaliser.openTag(indent, AppConstants.ELT_POINT + AppConstants.S + AppConstants.ATT_ID
              + Externaliser.quoted(String.valueOf(getID())) + AppConstants.S + AppConstants.ATT_X + Externaliser.quoted(String.valueOf(origin().x))
              + AppConstants.S + AppConstants.ATT_Y + Externaliser.quoted(String.valueOf(origin().y)));
      // The attached-transition tag is written only when a parent is set.
      if (parent != null) {
         xmlStr += Externaliser.emptyTag(indent + AppConstants.Sx2, AppConstants.ELT_ATTACHED_TRANSITION + AppConstants.S
                 + AppConstants.ATT_REF + Externaliser.quoted(String.valueOf(parent.getID())));
      }
      xmlStr += Externaliser.closeTag(indent, AppConstants.ELT_POINT);
      return xmlStr;
   }


   /**
    * <p>
    * Return the XML equivalence of the content
    * of the instance of this object for Ontology Aspire.
    * </p>
    *
    * @param indent The indent string
    */
   public String toASPIRE_XML(final String indent) {
      String xmlStr = "";
      xmlStr += Externaliser.openInstanceTag(indent, getID(), "Point");
      xmlStr += pointASPIRE_XML(indent);
      xmlStr += Externaliser.closeInstanceTag(indent);
      return xmlStr;
   }

   /**
    * <p>
    *      Return the XML equivalence of the content
    *      of the point itself for Ontology aspire.
    * </p>
    *
    * @param indent The indent string
    * @return The content of the point, currently empty.
    */
   protected String pointASPIRE_XML(final String indent) {
      return "";
   }
}
