/*
 * Drives the applet's window through AppletDriver as a user would: toolbar clicks, mouse presses,
 * drags and releases, dialog buttons and right clicks. It then checks the model's states,
 * transitions and selection by reflection. Each test starts a fresh driver and closes it
 * afterwards. The tests cover creating, moving, reattaching, deleting and clearing elements, with
 * undo and redo. They also cover the label rules and the pressure and volume integrity checks.
 */
package processModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static processView.AppletDriver.call;
import static processView.AppletDriver.center;
import static processView.AppletDriver.click;
import static processView.AppletDriver.dialog;
import static processView.AppletDriver.stateAt;
import static processView.AppletDriver.type;

import java.awt.Point;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processView.AppletDriver;

/**
 * The diagram's jobs, done in the applet's window as a user does them, and the rules they rest on.
 */
public class ProcessTest {

	private AppletDriver driver;
	/**
	 * Assertions read these lists after each action without fetching them again, so they rely on
	 * them being the model's own lists, which Process.states() and transitions() return.
	 */
	private List<?> states;
	private List<?> transitions;

	@Before
	public void start() throws Exception {
		driver = new AppletDriver("http://127.0.0.1:1/");
		states = driver.list("states");
		transitions = driver.list("transitions");
	}

	@After
	public void close() throws Exception {
		driver.close();
	}

	/**
	 * selectedObject is a public field, so it is read by reflection rather than through a getter.
	 */
	private Object selected() throws Exception {
		return driver.process().getClass().getField("selectedObject").get(driver.process());
	}

	@Test
	public void aNewStateTakesADigitLabelInItsDialogAndIsUndoneAndRedone() throws Exception {
		driver.click("State");
		driver.press(100, 150);
		driver.release(100, 150);
		JDialog dialog = dialog("State");
		click(dialog, "OK");
		// isAValidLabel requires exactly one digit, so the dialog refuses an empty label and stays
		// open.
		JDialog refusal = dialog("Message");
		assertNotNull("an empty label is refused", refusal);
		click(refusal, "OK");
		assertTrue(dialog.isShowing());
		type(dialog, "1");
		click(dialog, "OK");
		assertNull(dialog("State"));
		assertEquals(1, states.size());
		Object state = states.get(0);
		assertEquals("1", call(state, "label"));

		// Button texts carry the edit's presentation name; EDIT_DONE posts "New State" with the
		// snapshot taken at the press, so undo leaves the diagram empty again.
		driver.click("Undo New State");
		assertTrue(states.isEmpty());
		driver.click("Redo New State");
		assertEquals(1, states.size());

		// the tool is back to selecting
		driver.press(110, 160);
		driver.release(110, 160);
		// EDIT_DONE set the tool back to DRAG, so this press inside the state selects it instead
		// of making a second state.
		assertEquals(1, states.size());
		assertSame(state, selected());
	}

	@Test
	public void cancellingANewElementsDialogRemovesTheElementWithNoEdit() throws Exception {
		driver.click("State");
		driver.press(100, 150);
		driver.release(100, 150);
		click(dialog("State"), "Cancel");
		assertTrue(states.isEmpty());
		driver.click("Isobaric");
		driver.gesture(new Point(100, 150), new Point(200, 150));
		// The dialog title is "Transition A" because freeTransitionLabel picks the first capital
		// letter no element carries, and the diagram has none yet.
		click(dialog("Transition A"), "Cancel");
		assertTrue(transitions.isEmpty());
		// EDIT_DONE posts only when the element is still in the diagram, so a cancelled element
		// leaves no edit and Undo stays disabled.
		assertFalse(AppletDriver.find(driver.applet, javax.swing.AbstractButton.class, b -> "Undo".equals(b.getText())).isEnabled());
	}

	@Test
	public void transitionsOfAllFourKindsConnectTheirStates() throws Exception {
		Object low = driver.state(100, 200, "1");
		Object high = driver.state(300, 100, "2");
		String labels = "";
		for (String kind : new String[] { "Isochoric", "Isobaric", "Isothermal", "Adiabatic" }) {
			Object transition = driver.transition(kind, low, high);
			assertEquals(kind + "Transition", transition.getClass().getSimpleName());
			assertSame(low, stateAt(transition, 0));
			assertSame(high, stateAt(transition, 1));
			labels += call(transition, "label");
		}
		// The labels come out A, B, C and D because each new transition takes the first free
		// capital letter, and the states' digit labels never block one.
		assertEquals("ABCD", labels);
		String xml = (String) call(driver.process(), "diagramToASPIREXML");
		assertTrue(xml.contains("concept-name=\"Adiabatic expansion\""));
		assertEquals(4, xml.split("<related-element index=\"11\">").length - 1);

		// The edit name is "New " plus the transition's type plus " Transition", as built in
		// EDIT_DONE.
		driver.click("Undo New Adiabatic Transition");
		assertEquals(3, transitions.size());
		driver.click("Redo New Adiabatic Transition");
		assertEquals(4, transitions.size());
		assertSame(high, stateAt(transitions.get(3), 1));
	}

	@Test
	public void aDraggedStateTakesItsTransitionsAlong() throws Exception {
		Object low = driver.state(100, 200, "1");
		Object high = driver.state(300, 100, "2");
		Object transition = driver.transition("Isobaric", low, high);
		Point begin = new Point((Point) call(transition, "beginPoint"));

		// Dragging from the centre (110,210) to (150,240) moves the state by (40,30), since press
		// keeps the state's origin and adds the mouse's offset from the press point; the attached
		// begin point follows by the same (40,30).
		driver.gesture(center(low), new Point(150, 240));
		assertEquals(new Point(150, 240), center(low));
		assertEquals(new Point(begin.x + 40, begin.y + 30), call(transition, "beginPoint"));

		// Undo restores the snapshot from the press, moving the state back to its saved origin and
		// the transition's end back to its saved point and partner.
		driver.click("Undo Move State");
		assertEquals(new Point(110, 210), center(low));
		assertEquals(begin, call(transition, "beginPoint"));
		assertSame(low, stateAt(transition, 0));
	}

	@Test
	public void aDraggedTransitionEndIsReattachedToTheStateItIsDroppedOn() throws Exception {
		Object first = driver.state(100, 200, "1");
		Object second = driver.state(300, 100, "2");
		Object third = driver.state(300, 250, "3");
		Object transition = driver.transition("Isothermal", first, second);

		// On release the moved handle is disconnected and then connected to the closest handle of
		// the state under the drop point, while the other end keeps its state.
		driver.gesture((Point) call(transition, "endPoint"), center(third));
		assertSame(third, stateAt(transition, 1));
		assertSame(first, stateAt(transition, 0));

		driver.click("Undo Move Transition End");
		assertSame(second, stateAt(transition, 1));
	}

	@Test
	public void deletingAStateLeavesItsTransitionDisconnectedAndUndoReconnectsIt() throws Exception {
		Object left = driver.state(100, 200, "1");
		Object right = driver.state(300, 200, "2");
		Object transition = driver.transition("Isobaric", left, right);

		driver.press(110, 210);
		driver.release(110, 210);
		assertSame(left, selected());
		// removeState disconnects the ends attached to the state but keeps the transition, and
		// clears the selection because the deleted state was selected.
		driver.click("Delete");
		assertEquals(1, states.size());
		assertEquals(1, transitions.size());
		assertNull(stateAt(transition, 0));
		assertNull(selected());

		// The snapshot keeps each end's partner handle, so undo reconnects the same transition to
		// the same state.
		driver.click("Undo Delete State");
		assertEquals(2, states.size());
		assertSame(left, stateAt(transition, 0));

		driver.press(210, 200);
		driver.release(210, 200);
		assertSame(transition, selected());
		driver.click("Delete");
		assertTrue(transitions.isEmpty());
		assertEquals(2, states.size());
		driver.click("Undo Delete Transition");
		assertSame(right, stateAt(transition, 1));
	}

	@Test
	public void aPressOnTheExtensionOfAStraightTransitionSelectsNothing() throws Exception {
		Object low = driver.state(100, 200, "1");
		Object right = driver.state(300, 200, "2");
		Object high = driver.state(100, 50, "3");
		driver.transition("Isobaric", low, right);
		Object isochoric = driver.transition("Isochoric", low, high);

		// The press lies on the line through the isobaric transition but past its right end, and
		// the next press lies above the isochoric one, so the hit test must stay within each
		// segment.
		driver.press(400, 200);
		driver.release(400, 200);
		assertNull(selected());
		driver.press(110, 20);
		driver.release(110, 20);
		assertNull(selected());
		driver.press(110, 120);
		driver.release(110, 120);
		assertSame(isochoric, selected());
	}

	@Test
	public void clearRemovesEverythingAndUndoBringsItBack() throws Exception {
		Object low = driver.state(100, 200, "1");
		Object high = driver.state(300, 100, "2");
		Object transition = driver.transition("Adiabatic", low, high);

		driver.click("Clear");
		assertTrue(states.isEmpty());
		assertTrue(transitions.isEmpty());

		driver.click("Undo Clear");
		assertEquals(2, states.size());
		// Snapshots hold the element objects themselves, so undoing Clear brings back the same
		// transition and its connection rather than copies.
		assertSame(transition, transitions.get(0));
		assertSame(high, stateAt(transition, 1));
		driver.click("Redo Clear");
		assertTrue(states.isEmpty());
	}

	@Test
	public void aRightClickOpensTheDialogOfTheElementUnderIt() throws Exception {
		Object state = driver.state(100, 200, "1");
		// startRightClickMenu looks for a state first and then a transition, and opens nothing
		// over empty space.
		driver.rightClick(400, 50);
		assertNull(dialog("State"));

		driver.rightClick(110, 210);
		JDialog dialog = dialog("State");
		assertEquals("1", AppletDriver.findAll(dialog, JTextField.class).get(0).getText());
		click(dialog, "Cancel");
		assertSame(state, states.get(0));
	}

	@Test
	public void labelsAreSingleDigitsUniqueInTheDiagram() throws Exception {
		Object process = driver.process();
		assertTrue((Boolean) call(process, "isAValidLabel", "0"));
		assertTrue((Boolean) call(process, "isAValidLabel", "9"));
		assertFalse((Boolean) call(process, "isAValidLabel", ""));
		// String.matches must match the whole string, so "10" fails even though it starts with a
		// digit.
		assertFalse((Boolean) call(process, "isAValidLabel", "10"));
		assertFalse((Boolean) call(process, "isAValidLabel", "x"));

		driver.state(100, 200, "1");
		assertTrue((Boolean) call(process, "isALabel", "1"));
		assertFalse((Boolean) call(process, "isALabel", "2"));

		driver.click("State");
		driver.press(300, 100);
		driver.release(300, 100);
		JDialog dialog = dialog("State");
		type(dialog, "1");
		click(dialog, "OK");
		// isALabel finds the existing "1", so the dialog shows a message and stays open until a
		// free digit is typed.
		click(dialog("Message"), "OK");
		type(dialog, "2");
		click(dialog, "OK");
		assertEquals("2", call(states.get(1), "label"));
	}

	@Test
	public void pressuresAndVolumesMustAgreeWithWhereTheStatesStand() throws Exception {
		Object process = driver.process();
		Object lowLeft = driver.state(100, 200, "1");
		Object highRight = driver.state(300, 100, "2");
		Object transition = driver.transition("Isothermal", lowLeft, highRight);

		call(lowLeft, "pressure", "1");
		call(highRight, "pressure", "2");
		// With centres (110,210) and (310,110), pressures 1 and 2 give (1-2)*(110-210) = 100,
		// which is not negative, so the check passes; a pressure of 3 gives (3-2)*(-100) = -100,
		// so it fails.
		assertTrue((Boolean) call(process, "chkTransitionPressureIntegrity", transition));
		call(lowLeft, "pressure", "3");
		assertFalse((Boolean) call(process, "chkTransitionPressureIntegrity", transition));
		call(lowLeft, "setPressureUnknown");
		assertTrue((Boolean) call(process, "chkTransitionPressureIntegrity", transition));
		call(lowLeft, "pressure", "high");
		// "high" is not a number, so parsing it throws NumberFormatException and the check returns
		// true.
		assertTrue((Boolean) call(process, "chkTransitionPressureIntegrity", transition));

		call(lowLeft, "volume", "1");
		call(highRight, "volume", "2");
		// Volumes 1 and 2 give (1-2)*(110-310) = 200, which passes; a volume of 3 gives
		// (3-2)*(-200) = -200, which fails.
		assertTrue((Boolean) call(process, "chkTransitionVolumeIntegrity", transition));
		call(lowLeft, "volume", "3");
		assertFalse((Boolean) call(process, "chkTransitionVolumeIntegrity", transition));

		driver.click("Adiabatic");
		// The new transition begins on empty space, so its begin handle has no partner and
		// integrity returns true.
		driver.gesture(new Point(400, 50), center(highRight));
		click(dialog("Transition B"), "OK");
		assertTrue((Boolean) call(process, "chkTransitionVolumeIntegrity", transitions.get(1)));

		// the state dialog puts a contradicting pressure back
		call(lowLeft, "pressure", "1");
		driver.rightClick(110, 210);
		JDialog dialog = dialog("State");
		// A pressure of 5 against the other state's 2 gives (5-2)*(110-210) = -300, a
		// contradiction, so the dialog shows a refusal and the pressure stays 1.
		type(dialog, null, "5");
		click(dialog, "OK");
		click(dialog("Message"), "OK");
		assertEquals("1", call(lowLeft, "pressure"));
	}
}
