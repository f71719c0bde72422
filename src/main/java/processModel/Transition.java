/*
 * Models a process transition drawn as an arrow between a begin and an end point. Two
 * TransitionHandle objects sit at the ends, and the class also holds a label and work, heat and
 * delta values with their units. Changing a point rebuilds the subclass's shape and then the
 * handles, and this transition observes its handles. When a handle reports change code 1002,
 * update moves the matching end point, which rebuilds the shape again. Handle index 0 is always
 * the begin point and index 1 the end point, and update and both XML writers rely on that order.
 */
package processModel;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import processView.Externaliser;

import utilities.AppConstants;

public abstract class Transition implements Element, Moveable {

   private String label = "";

   private Line2D.Double line;
   /** True if the transition is selected. */
   private Boolean selected = false;

   /**
    * Filled by createHandles and observed through update; the positional order (begin, end) is the
    * contract the rest of the class reads.
    */
   private List<TransitionHandle> handles = new ArrayList<>();
   private Point beginPoint = null;
/** The end point of the arrow*/
   private Point endPoint = null;

   /**
    * A known value is a trimmed string, possibly empty; null means unknown and is set only through
    * the setXUnknown methods.
    */
   private String delta = "";
   private String heat = "";
   private String work = "";
   private String workUnit = "";
   private String heatUnit = "";
   private String deltaUnit = "";

   @Override public boolean selected() {
      return selected;
   }

/** The ID of the arrow e.g in XML */
   protected int id = -1;

   public String type;

   /**
    * Leaves both points null and the handle list empty, so handles exist only after setOrigin or
    * setEndPoint, or after setBeginPoint once an end point is present.
    */
   public Transition(final String type) {
      this.type = type;
   }

/** Constructor
 * @param p1 The beginPoint of the arrow
 * @param p2 The endPoint of the arrow */
   public Transition(final Point p1, final Point p2) {
      beginPoint = p1;
      endPoint = p2;
      // The shape is built before the handles; both steps run on every point change.
      createTransitionShape();
      /** creates a handles at p1 and p2 */
      createHandles();
   }

   protected abstract void createTransitionShape();

   public abstract void paint(Graphics2D g);

   public void setOrigin(final Point p){
      beginPoint = new Point(p);
      // The end is placed 60 pixels right of the origin, for example origin (10,20) gives end
      // (70,20); both points are fresh copies.
      endPoint = new Point((int)p.getX()+60,(int)p.getY());
      createTransitionShape();
      /** creates a handles at p1 and p2 */
      createHandles();
   }

   public void setEndPoint(final Point p){
      // Keeps the caller's Point object itself, so later changes to that object alter this
      // transition's end without a rebuild.
      endPoint = p;
      createTransitionShape();
      createHandles();
   }

   public void setBeginPoint(final Point p){
      beginPoint = p;
      // Without an end point, neither the shape nor the handles are rebuilt.
      if(endPoint != null) {
         createTransitionShape();
         /** creates a handles at p1 and p2 */
         createHandles();
      }
   }

   @Override public String toString() {
      return getClass().getCanonicalName() + " labelled " + label;
   }

   public List<TransitionHandle>  getHandles() {
      return handles;
   }

   public void setHandles(final List<TransitionHandle>  handles) {
      this.handles = handles;
   }

   private void createHandles() {
      // A missing end point takes the begin point, giving a zero-length arrow.
      if(endPoint == null)  endPoint = beginPoint;
      if(beginPoint == null || endPoint == null) return;
      TransitionHandle handle1 = new TransitionHandle(beginPoint,this);
      TransitionHandle handle2 = new TransitionHandle(endPoint,this);
      // Handle ids derive from the transition id: id 5 gives 6 and 7, and the default -1 gives 0
      // and 1. Reused handles keep the ids they were created with.
      handle1.setID(id+1);
      handle2.setID(id+2);
      handle1.setCursorType(Cursor.W_RESIZE_CURSOR);
      handle2.setCursorType(Cursor.E_RESIZE_CURSOR);

      TransitionHandle currentHandle1 = null;
      TransitionHandle currentHandle2 = null;
      // On a list with fewer than two handles, get throws and the catch leaves the missing slots
      // null, so new handles are inserted at those positions.
      try {
         currentHandle1= handles.get(0);
         currentHandle2= handles.get(1);
      }
      catch (final Exception e) {}
      if(currentHandle1 != null) {
         currentHandle1.move(beginPoint);
      } else {
         handles.add(0, handle1);
      }
      if(currentHandle2 != null) {
         currentHandle2.move(endPoint);
      } else {
         handles.add(1, handle2);
      }
      // Runs on every rebuild; java.util.Observable.addObserver ignores an observer already
      // registered, so this transition is not added twice.
      for (final TransitionHandle handle : handles) {
         handle.addObs(this);
      }
   }

   @Override public void select(final boolean select) {
      for (final TransitionHandle handle : handles) {
         handle.select(select);
      }
      selected = select;
   }

   @Override public void update(final Observable objTransitionHandle, final Object intTypeOfChange) {
      int typeOfChange=0;
      TransitionHandle transitionHandle=null;
      try{
         // Unboxes an Integer change code; any other argument type throws and is silently ignored
         // by the catch below.
         typeOfChange=(int) intTypeOfChange;
         transitionHandle= (TransitionHandle) objTransitionHandle;

         // 1002: a handle was moved
         if (typeOfChange==1002){
            // Handles are matched by identity; the resulting rebuild moves that same handle to the
            // point it already reports.
            if (handles.get(0) == transitionHandle) setBeginPoint(transitionHandle.origin());
            if (handles.get(1) == transitionHandle) setEndPoint(transitionHandle.origin());
         }
      } catch(final Exception e){/**do Nothing*/}
   }


/** Determine if a point is inside the arrow
 * @param p The point to check
 * @return If the point is inside */
   @Override public abstract Element pointIsInElement(final Point p);

   /**
    * Returns the first handle that reports a hit, or null if none does.
    */
   @Override public Handle pointIsInHandle(final Point p) {
      Handle selectedHandle= null;
      for (final Handle tempHandle : handles) {
         if(tempHandle.pointIsInHandle(p) != null) {
            selectedHandle=tempHandle.pointIsInHandle(p);
            break;
         }
      }
      return selectedHandle;
   }

   /**
    * Afterwards the handle list is null, so the transition must not be selected, hit-tested or
    * written out again.
    */
   @Override public void prepareForDeletion() {
      for (TransitionHandle handle : handles) {
         handle.prepareForDeletion();
         handle=null;
      }
      handles=null;
   }

   public void label(final String l) {
      label = l;
   }

   public int getID() {
      return id;
   }

   public void setID(final int id) {
      this.id = id;
   }

   /**
    * The default id of -1 counts as deleted, so a new transition reads as deleted until setID
    * gives it another id.
    */
   public boolean deleted(){
      if (id==-1) return true;
      else return false;
   }

/** @return The begin point */
   public Point beginPoint() {
      return beginPoint;
   }

/** @return The end point */
   public Point endPoint() {
      return endPoint;
   }

   public Line2D line() {
      return line;
   }

   public void line(final Line2D.Double line){
      this.line=line;
   }

   /**
    * These setters trim their argument, so a null argument throws; marking a value unknown goes
    * through setWorkUnknown and its siblings instead.
    */
   public void work(final String work){
      this.work=work.trim();
   }

   public void heat(final String heat){
      this.heat=heat.trim();
   }

   public void delta(final String delta){
      this.delta=delta.trim();
   }

   public void workUnit(final String workUnit){
      this.workUnit=workUnit.trim();
   }

   public void heatUnit(final String heatUnit){
      this.heatUnit=heatUnit.trim();
   }

   public void deltaUnit(final String deltaUnit){
      this.deltaUnit=deltaUnit.trim();
   }

   public String work(){
      // An unknown value is reported as an empty string, which is what the XML writers emit for
      // it.
      if(workUnknown()) return "";
      return work;
   }

   public String heat(){
      if(heatUnknown()) return "";
      return heat;
   }

   public String delta(){
      if(deltaUnknown()) return "";
      return delta;
   }

   public boolean workUnknown(){
      if(work==null) return true;
      else return false;
   }

   public boolean heatUnknown(){
      if(heat==null) return true;
      else return false;
   }

   public boolean deltaUnknown(){
      if(delta==null) return true;
      else return false;
   }

   public void setWorkUnknown(){
	   work=null;
   }

   public void setHeatUnknown(){
	   heat=null;
   }

   public void setDeltaUnknown(){
	   delta=null;
   }

   /**
    * For example, label "A" with only heat unknown yields the single entry "Transition (A)_heat".
    */
   public List<String> getUnknowns(){
	   final ArrayList<String> retList= new ArrayList<String>();
	   if(workUnknown()){
		   retList.add("Transition ("+label()+")_work");
	   }
	   if(heatUnknown()){
		   retList.add("Transition ("+label()+")_heat");
	   }
	   if(deltaUnknown()){
		   retList.add("Transition ("+label()+")_delta");
	   }

	   return retList;
   }

   public String label(){
	   return label;
   }

   public String getWorkUnits(){
	   return workUnit;
   }

   public String getHeatUnits(){
	   return heatUnit;
   }

   public String getDeltaUnits(){
	   return deltaUnit;
   }

   @Override public abstract void move(Point p);

/** <p>
 * Return the XML equivalence of the content
 * of a transition element for Ontology aspire.
 * </p>
 *
 * @param indent The indent string
 * @return THe XML string representing the transition
 */
   protected String TransitionASPIRE_XML(final String indent) {
      // Slots 1 to 9 hold value, unknown flag and unit for work, heat and delta in turn, slot 0
      // holds the label, and slots 10 and 11 name the connected states. At least two handles must
      // exist, or get throws.
      String xmlStr = "";
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 1,
              work());
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 2,
              String.valueOf(workUnknown()));
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 3,
              this.getWorkUnits());
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 4,
              heat());
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 5,
              String.valueOf(heatUnknown()));
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 6,
    		  this.getHeatUnits());
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 7,
              delta());
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 8,
              String.valueOf(deltaUnknown()));
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 9,
    		  this.getDeltaUnits());
      xmlStr += Externaliser.valueSlotTag(indent + AppConstants.Sx2, 0,
              label());

      // A partner is cast to StateHandle; TransitionHandle.connect accepts only handles of the
      // state handle type, so the begin partner's owning state id goes to slot 10 and the end
      // partner's to slot 11.
      if(getHandles().get(0).getPartner() !=null){
         xmlStr += Externaliser.openRelatedSlotTag(indent + AppConstants.Sx2, 10);
         xmlStr += Externaliser.relatedInstanceTag(indent + AppConstants.Sx4, ((StateHandle)getHandles().get(0).getPartner()).getParent().getID());
         xmlStr += Externaliser.closeRelatedSlotTag(indent + AppConstants.Sx2);
      }
      if(getHandles().get(1).getPartner() !=null){
         xmlStr += Externaliser.openRelatedSlotTag(indent + AppConstants.Sx2, 11);
         xmlStr += Externaliser.relatedInstanceTag(indent + AppConstants.Sx4, ((StateHandle)getHandles().get(1).getPartner()).getParent().getID());
         xmlStr += Externaliser.closeRelatedSlotTag(indent + AppConstants.Sx2);
      }

      return xmlStr;
   }

   /**
    * Writes both handle points, then the label only when it is non-empty. Each quantity is written
    * with its value and unknown flag, followed by a units element only when that unit is
    * non-empty. An unknown quantity appears with an empty value and an unknown flag of true.
    */
   protected String transitionXMLContent(final String indent) {
      String xmlStr = "";
      // EXternalise raw points
      xmlStr += getHandles().get(0).toXML(indent + AppConstants.Sx2);
      xmlStr += getHandles().get(1).toXML(indent + AppConstants.Sx2);

      if (!"".equals(label))
         xmlStr += Externaliser.emptyTag(indent + AppConstants.Sx2, AppConstants.ELT_LABEL + AppConstants.S + AppConstants.ATT_VALUE
                 + Externaliser.quoted(label()));

      xmlStr += Externaliser.emptyTag(indent + AppConstants.Sx2, AppConstants.ELT_WORK + AppConstants.S + AppConstants.ATT_VALUE
              + Externaliser.quoted(work()) + AppConstants.S + AppConstants.ATT_UNKNOWN + Externaliser.quoted(workUnknown()));
      if(!"".equals(workUnit))
         xmlStr += Externaliser.emptyTag(indent + AppConstants.Sx2, AppConstants.ELT_UNITS + AppConstants.S + AppConstants.ATT_VALUE
                 + Externaliser.quoted(getWorkUnits()));
      xmlStr += Externaliser.emptyTag(indent + AppConstants.Sx2, AppConstants.ELT_HEAT + AppConstants.S + AppConstants.ATT_VALUE
              + Externaliser.quoted(heat()) + AppConstants.S + AppConstants.ATT_UNKNOWN + Externaliser.quoted(heatUnknown()));
      if(!"".equals(heatUnit))
         xmlStr += Externaliser.emptyTag(indent + AppConstants.Sx2, AppConstants.ELT_UNITS + AppConstants.S + AppConstants.ATT_VALUE
                 + Externaliser.quoted(getHeatUnits()));
      xmlStr += Externaliser.emptyTag(indent + AppConstants.Sx2, AppConstants.ELT_DELTA + AppConstants.S + AppConstants.ATT_VALUE
              + Externaliser.quoted(delta()) + AppConstants.S + AppConstants.ATT_UNKNOWN + Externaliser.quoted(deltaUnknown()));
      if(!"".equals(deltaUnit))
         xmlStr += Externaliser.emptyTag(indent + AppConstants.Sx2, AppConstants.ELT_UNITS + AppConstants.S + AppConstants.ATT_VALUE
                 + Externaliser.quoted(getDeltaUnits()));

      return xmlStr;
   }

}
