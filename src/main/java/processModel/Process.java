package processModel;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

import processView.Externaliser;
import processView.ProcessApplet;
import processView.StateDialogMenu;
import processView.TransitionDialogMenu;

import utilities.ActionEnum;
import utilities.AppConstants;

/**
 * The diagram's model and controller: it holds the states and transitions, turns the tool and
 * the mouse gestures sent by ProcessDiagram into changes, and posts one undoable edit per change.
 * The applet and the diagram observe it.
 */
public class Process extends Observable {

	private ProcessApplet applet;
	private final List<StateElement> states = new ArrayList<StateElement>();
	private final List<Transition> transitions = new ArrayList<Transition>();
	private Frame parentFrame;
	private UndoableEdit lastEdit;
	private int lastID = 0;

	/** The tool chosen on the toolbar; after each new element it goes back to DRAG. */
	private ActionEnum tool = ActionEnum.DRAG;

	/** The gesture in progress: the diagram as it was at the press, and what the press took. */
	private Snapshot before;
	private Point pressPoint;
	private Point stateOrigin;
	private StateElement draggedState;
	private TransitionHandle draggedHandle;
	private Element created;

	/** The selected element, or null. */
	public Element selectedObject;
	/** The state or transition whose dialog is open just after it was made, or null. */
	public StateElement newState;
	public Transition newTransition;

	public Process(ProcessApplet applet) {
		this.applet = applet;
	}

	public List<StateElement> states() {
		return states;
	}

	public List<Transition> transitions() {
		return transitions;
	}

	public void parentFrame(Frame frame) {
		parentFrame = frame;
	}

	public UndoableEdit getLastEdit() {
		return lastEdit;
	}

	public void lastOperation(UndoableEdit edit) {
		lastEdit = edit;
	}

	public void setState(ActionEnum action) {
		switch (action) {
		case DELETE:
			if (selectedObject != null) {
				Snapshot old = new Snapshot();
				if (selectedObject instanceof StateElement) {
					removeState((StateElement) selectedObject);
					post("Delete State", old);
				} else {
					removeTransition((Transition) selectedObject);
					post("Delete Transition", old);
				}
			}
			break;
		case CLEAR:
			Snapshot old = new Snapshot();
			for (Transition t : new ArrayList<Transition>(transitions)) {
				removeTransition(t);
			}
			states.clear();
			post("Clear", old);
			break;
		case EDIT_DONE:
			tool = ActionEnum.DRAG;
			if (created != null) {
				Element element = created;
				created = null;
				if (element instanceof StateElement) {
					newState = (StateElement) element;
				} else {
					newTransition = (Transition) element;
				}
				openDialog(parentFrame, element);
				newState = null;
				newTransition = null;
				if (states.contains(element) || transitions.contains(element)) {
					post(element instanceof StateElement ? "New State" : "New " + ((Transition) element).type + " Transition", before);
				}
			}
			break;
		case NEW_STATE:
		case NEW_ISOCHORIC:
		case NEW_ISOBARIC:
		case NEW_ISOTHERMAL:
		case NEW__ADIABATIC:
		case DRAG:
			tool = action;
			break;
		default:
			// UNDO and REDO: the undo manager has done the work
		}
		notifyChange();
	}

	/**
	 * A mouse gesture on the diagram at p: MouseEvent.MOUSE_PRESSED, MOUSE_DRAGGED or
	 * MOUSE_RELEASED.
	 */
	public void setState(Point p, int mouseEvent) {
		if (mouseEvent == MouseEvent.MOUSE_PRESSED) {
			press(p);
		} else if (mouseEvent == MouseEvent.MOUSE_DRAGGED) {
			if (draggedHandle != null) {
				draggedHandle.moveHandleResizingOwner(p);
			} else if (draggedState != null) {
				draggedState.move(new Point(stateOrigin.x + p.x - pressPoint.x, stateOrigin.y + p.y - pressPoint.y));
			}
		} else if (mouseEvent == MouseEvent.MOUSE_RELEASED) {
			boolean moved = !p.equals(pressPoint);
			if (draggedHandle != null && (moved || created != null)) {
				draggedHandle.disconnect();
				connectToStateAt(draggedHandle, p);
			}
			if (created == null && moved && (draggedHandle != null || draggedState != null)) {
				post(draggedState != null ? "Move State" : "Move Transition End", before);
			}
			draggedHandle = null;
			draggedState = null;
		}
		notifyChange();
	}

	private void press(Point p) {
		before = new Snapshot();
		pressPoint = p;
		if (tool == ActionEnum.NEW_STATE) {
			StateElement state = new StateElement(p, p);
			state.setID(newID(1));
			states.add(state);
			created = state;
			select(state);
		} else if (tool != ActionEnum.DRAG) {
			Transition transition = createTransition(tool);
			// The handles take the transition's id + 1 and + 2 when they are made.
			transition.setID(newID(3));
			transition.label(freeTransitionLabel());
			transition.setBeginPoint(p);
			transition.setEndPoint(new Point(p));
			connectToStateAt(transition.getHandles().get(0), p);
			transitions.add(transition);
			created = transition;
			draggedHandle = transition.getHandles().get(1);
			select(transition);
		} else {
			for (Transition t : transitions) {
				Handle handle = t.pointIsInHandle(p);
				if (handle != null) {
					draggedHandle = (TransitionHandle) handle;
					return;
				}
			}
			draggedState = stateAt(p);
			if (draggedState != null) {
				stateOrigin = draggedState.circleBounds.getLocation();
				select(draggedState);
			} else {
				select(transitionAt(p));
			}
		}
	}

	private Transition createTransition(ActionEnum kind) {
		switch (kind) {
		case NEW_ISOCHORIC:
			return new IsochoricTransition(kind.name);
		case NEW_ISOBARIC:
			return new IsobaricTransition(kind.name);
		case NEW_ISOTHERMAL:
			return new IsothermalTransition(kind.name);
		default:
			return new AdiabaticTransition(kind.name);
		}
	}

	/** Reserves count ids and returns the first. */
	private int newID(int count) {
		lastID += count;
		return lastID - count + 1;
	}

	/** The first capital letter that no transition has as its label. */
	private String freeTransitionLabel() {
		for (char c = 'A';; c++) {
			if (!isALabel(String.valueOf(c))) {
				return String.valueOf(c);
			}
		}
	}

	private void connectToStateAt(TransitionHandle handle, Point p) {
		StateElement state = stateAt(p);
		if (state != null) {
			handle.connect(state.getClosestHandle(p));
		}
	}

	private StateElement stateAt(Point p) {
		for (StateElement state : states) {
			if (state.pointIsInElement(p) != null) {
				return state;
			}
		}
		return null;
	}

	private Transition transitionAt(Point p) {
		for (Transition transition : transitions) {
			if (transition.pointIsInElement(p) != null) {
				return transition;
			}
		}
		return null;
	}

	private void select(Element element) {
		for (StateElement state : states) {
			state.select(false);
		}
		for (Transition transition : transitions) {
			transition.select(false);
		}
		if (element != null) {
			element.select(true);
		}
		selectedObject = element;
	}

	/** Right click: opens the dialog of the state or transition at p, if any. */
	public void startRightClickMenu(Frame frame, Point p) {
		Element element = stateAt(p);
		if (element == null) {
			element = transitionAt(p);
		}
		if (element != null) {
			openDialog(frame, element);
			notifyChange();
		}
	}

	private void openDialog(Frame frame, Element element) {
		javax.swing.JDialog dialog;
		if (element instanceof StateElement) {
			dialog = new StateDialogMenu(frame, "State", (StateElement) element, this);
		} else {
			dialog = new TransitionDialogMenu(frame, "Transition " + element.label(), (Transition) element, this);
		}
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	/** Removes the state; the transitions attached to it stay, disconnected. */
	public void removeState(StateElement state) {
		for (Transition transition : transitions) {
			for (TransitionHandle handle : transition.getHandles()) {
				if (handle.getPartner() != null && handle.getPartner().getParent() == state) {
					handle.disconnect();
				}
			}
		}
		states.remove(state);
		if (selectedObject == state) {
			selectedObject = null;
		}
	}

	public void removeTransition(Transition transition) {
		for (TransitionHandle handle : transition.getHandles()) {
			handle.disconnect();
		}
		transitions.remove(transition);
		if (selectedObject == transition) {
			selectedObject = null;
		}
	}

	/** A label is a single digit. */
	public boolean isAValidLabel(String label) {
		return label.matches("[0-9]");
	}

	/** Whether an element of the diagram already has this label. */
	public boolean isALabel(String label) {
		List<Element> elements = new ArrayList<Element>(states);
		elements.addAll(transitions);
		for (Element element : elements) {
			if (label.equals(element.label())) {
				return true;
			}
		}
		return false;
	}

	/** The transitions with an end at p. */
	public List<Transition> matchPointToTransitionElements(Point p) {
		List<Transition> matches = new ArrayList<Transition>();
		for (Transition transition : transitions) {
			if (p.equals(transition.beginPoint()) || p.equals(transition.endPoint())) {
				matches.add(transition);
			}
		}
		return matches;
	}

	/** False when the pressures of the states at t's ends contradict their heights (P grows upwards). */
	public boolean chkTransitionPressureIntegrity(Transition t) {
		return integrity(t, true);
	}

	/** False when the volumes of the states at t's ends contradict their places along V. */
	public boolean chkTransitionVolumeIntegrity(Transition t) {
		return integrity(t, false);
	}

	private boolean integrity(Transition t, boolean pressure) {
		Handle begin = t.getHandles().get(0).getPartner();
		Handle end = t.getHandles().get(1).getPartner();
		if (begin == null || end == null) {
			return true;
		}
		StateElement a = (StateElement) begin.getParent();
		StateElement b = (StateElement) end.getParent();
		try {
			double valueOrder = Double.parseDouble(pressure ? a.pressure() : a.volume())
					- Double.parseDouble(pressure ? b.pressure() : b.volume());
			double placeOrder = pressure ? b.getCenter().getY() - a.getCenter().getY()
					: a.getCenter().getX() - b.getCenter().getX();
			return valueOrder * placeOrder >= 0;
		} catch (NumberFormatException e) {
			// unknown, empty or not a number
			return true;
		}
	}

	public List<String> getUnknowns() {
		List<String> unknowns = new ArrayList<String>();
		for (StateElement state : states) {
			unknowns.addAll(state.getUnknowns());
		}
		for (Transition transition : transitions) {
			unknowns.addAll(transition.getUnknowns());
		}
		return unknowns;
	}

	public String getUnknownsXML() {
		String xmlStr = Externaliser.openTag("", "unknowns");
		for (String unknown : getUnknowns()) {
			xmlStr += Externaliser.emptyTag(AppConstants.Sx2, "unknown" + Externaliser.attribValuePair(AppConstants.ATT_VALUE, unknown));
		}
		return xmlStr + Externaliser.closeTag("", "unknowns");
	}

	public String diagramToASPIREXML() {
		StringWriter xml = new StringWriter();
		new Externaliser(applet).saveToASPIREXML(new PrintWriter(xml), applet.getUserName(), applet.getOntologyID(), states,
				transitions);
		return xml.toString();
	}

	public void paint(Graphics2D g2) {
		for (StateElement state : states) {
			state.paint(g2);
		}
		for (Transition transition : transitions) {
			transition.paint(g2);
		}
	}

	private void notifyChange() {
		setChanged();
		notifyObservers();
	}

	/** Keeps the change as the last edit, for the observers to take. */
	private void post(String name, Snapshot old) {
		lastEdit = new DiagramEdit(name, old, new Snapshot());
	}

	/**
	 * The diagram at one moment: its elements, where the states and the transitions' ends are,
	 * and to which state handle each end is connected.
	 */
	private class Snapshot {
		private final List<StateElement> savedStates = new ArrayList<StateElement>(states);
		private final List<Transition> savedTransitions = new ArrayList<Transition>(transitions);
		private final List<Point> origins = new ArrayList<Point>();
		private final List<Point> ends = new ArrayList<Point>();
		private final List<Handle> partners = new ArrayList<Handle>();

		Snapshot() {
			for (StateElement state : savedStates) {
				origins.add(state.circleBounds.getLocation());
			}
			for (Transition transition : savedTransitions) {
				for (TransitionHandle handle : transition.getHandles()) {
					ends.add(new Point(handle.origin()));
					partners.add(handle.getPartner());
				}
			}
		}

		void restore() {
			for (Transition transition : transitions) {
				for (TransitionHandle handle : transition.getHandles()) {
					handle.disconnect();
				}
			}
			states.clear();
			states.addAll(savedStates);
			transitions.clear();
			transitions.addAll(savedTransitions);
			select(null);
			for (int i = 0; i < states.size(); i++) {
				states.get(i).move(new Point(origins.get(i)));
			}
			for (int i = 0; i < ends.size(); i++) {
				TransitionHandle handle = transitions.get(i / 2).getHandles().get(i % 2);
				handle.moveHandleResizingOwner(new Point(ends.get(i)));
				if (partners.get(i) != null) {
					handle.connect(partners.get(i));
				}
			}
		}
	}

	/** One change to the diagram, undone and redone by restoring the diagram before and after it. */
	private static class DiagramEdit extends AbstractUndoableEdit {
		private static final long serialVersionUID = 1L;
		private final String name;
		private final Snapshot old;
		private final Snapshot changed;

		DiagramEdit(String name, Snapshot old, Snapshot changed) {
			this.name = name;
			this.old = old;
			this.changed = changed;
		}

		@Override
		public String getPresentationName() {
			return name;
		}

		@Override
		public void undo() {
			super.undo();
			old.restore();
		}

		@Override
		public void redo() {
			super.redo();
			changed.restore();
		}
	}
}
