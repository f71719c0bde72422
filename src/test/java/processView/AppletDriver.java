package processView;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import appletHost.AppletHost;

/**
 * Starts the applet in its host, as a user would, and works it through its window: toolbar
 * buttons, mouse gestures on the diagram and the dialogs. The applet lives in the host's own class
 * loader, so its objects are reached by reflection. Standard output, where the page stand-in
 * writes, is recorded.
 */
public class AppletDriver {

	public final Applet applet;
	private final PrintStream originalOut = System.out;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	public AppletDriver(String codeBase) throws Exception {
		System.setOut(new PrintStream(output, true) {
			@Override
			public void write(byte[] buf, int off, int len) {
				super.write(buf, off, len);
				originalOut.write(buf, off, len);
			}
		});
		applet = new AppletHost("codeBase=" + codeBase, "userName=student", "ontologyID=thermo").start();
		sync();
	}

	public void close() throws Exception {
		System.setOut(originalOut);
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	/** What the applet and the page stand-in have printed so far. */
	public String output() {
		return output.toString();
	}

	/** Waits until the event dispatch thread has handled everything queued so far. */
	public static void sync() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Runs the action on the event dispatch thread; it may open a modal dialog and stay there. */
	public static void act(Runnable action) throws Exception {
		SwingUtilities.invokeLater(action);
		sync();
	}

	public void click(String text) throws Exception {
		click(applet, text);
	}

	public static void click(Container container, String text) throws Exception {
		AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()));
		act(button::doClick);
	}

	public Component diagram() {
		return named(applet, "ProcessDiagram").get(0);
	}

	public void press(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
	}

	public void drag(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_DRAGGED, x, y, MouseEvent.BUTTON1);
	}

	public void release(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
	}

	public void rightClick(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON3);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON3);
	}

	private void mouse(int id, int x, int y, int button) throws Exception {
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		Component diagram = diagram();
		MouseEvent event = new MouseEvent(diagram, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : mask,
				x, y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button);
		act(() -> diagram.dispatchEvent(event));
	}

	/** Presses at from, drags to to and releases there. */
	public void gesture(Point from, Point to) throws Exception {
		press(from.x, from.y);
		drag((from.x + to.x) / 2, (from.y + to.y) / 2);
		drag(to.x, to.y);
		release(to.x, to.y);
	}

	/** The showing dialog with this title, or null. */
	public static JDialog dialog(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/** Types into the dialog's text fields, in order; null leaves a field as it is. */
	public static void type(JDialog dialog, String... texts) throws Exception {
		List<JTextField> fields = findAll(dialog, JTextField.class);
		act(() -> {
			for (int i = 0; i < texts.length; i++) {
				if (texts[i] != null) {
					fields.get(i).setText(texts[i]);
				}
			}
		});
	}

	/** Makes a state at (x, y) with the State tool and gives it a label in its dialog. */
	public Object state(int x, int y, String label) throws Exception {
		click("State");
		press(x, y);
		release(x, y);
		JDialog dialog = dialog("State");
		type(dialog, label);
		click(dialog, "OK");
		List<?> states = list("states");
		return states.get(states.size() - 1);
	}

	/** Draws a transition of the kind on the button between the centres of two states. */
	public Object transition(String kind, Object from, Object to) throws Exception {
		click(kind);
		gesture(center(from), center(to));
		click(dialog("Transition " + (char) ('A' + list("transitions").size() - 1)), "OK");
		List<?> transitions = list("transitions");
		return transitions.get(transitions.size() - 1);
	}

	public static Point center(Object state) throws Exception {
		java.awt.geom.Point2D c = (java.awt.geom.Point2D) call(state, "getCenter");
		return new Point((int) c.getX(), (int) c.getY());
	}

	public Object process() throws Exception {
		return call(applet, "getProcess");
	}

	/** The process's states() or transitions(). */
	public List<?> list(String name) throws Exception {
		return (List<?>) call(process(), name);
	}

	/** Calls the target's public method with that name and as many arguments. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The state at an end (0 begin, 1 end) of a transition, or null. */
	public static Object stateAt(Object transition, int end) throws Exception {
		Object handle = ((List<?>) call(transition, "getHandles")).get(end);
		Object partner = call(handle, "getPartner");
		return partner == null ? null : call(partner, "getParent");
	}

	public static <T extends Component> T find(Container container, Class<T> type, java.util.function.Predicate<T> test) {
		for (T c : findAll(container, type)) {
			if (test.test(c)) {
				return c;
			}
		}
		return null;
	}

	/** The components of the applet's own classes with this simple name. */
	public static List<Component> named(Container container, String simpleName) {
		List<Component> found = findAll(container, Component.class);
		found.removeIf(c -> !c.getClass().getSimpleName().equals(simpleName));
		return found;
	}

	public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type));
			}
		}
		return found;
	}
}
