/*
 * Drives the applet end to end against a loopback HTTP server that is started once for the whole
 * class. Each test reads what the applet hands to the page's JavaScript, which AppletDriver
 * records from standard output. Each test makes its own AppletDriver, and the @After method
 * dereferences it, so each test assigns the driver before anything else can fail. completeDiagram
 * draws two states joined by an Isobaric transition and submits them, then returns the formula
 * workspace that the later tests walk through. Two tests use their own endpoints: a port that was
 * bound and then freed, and a fake server whose answer and status change between clicks.
 */
package processView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static processView.AppletDriver.act;
import static processView.AppletDriver.call;
import static processView.AppletDriver.dialog;

import java.awt.Component;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import tutoringServer.TutoringServer;

/**
 * Solutions checked by the tutoring server stand-in, through the applet, and what the page is
 * told.
 */
public class ASPIREServerConnectionTest {

	private static HttpServer server;
	private AppletDriver driver;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 asks the system for a free port, and url() reads the chosen port back from the
		// server's address.
		server = TutoringServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		// A delay of 0 stops the server at once, without waiting for exchanges that are still
		// open.
		server.stop(0);
	}

	@After
	public void close() throws Exception {
		// Restores System.out and disposes every window, including any modal dialog still showing,
		// so the next test starts from an empty screen.
		driver.close();
	}

	private static String url(HttpServer server) {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
	}

	/** Two connected states, with the transition's work unknown, submitted as complete. */
	private Component completeDiagram() throws Exception {
		driver = new AppletDriver(url(server));
		Object transition = driver.transition("Isobaric", driver.state(100, 200, "1"), driver.state(300, 200, "2"));
		// Makes the transition's work an unknown, so it shows up as an entry in the workspace's
		// unknowns list.
		call(transition, "setWorkUnknown");
		driver.click("Diagram Completed");
		// The workspace is found by its class's simple name because that class belongs to the
		// host's class loader.
		return AppletDriver.named(driver.applet, "FormulaWorkspace").get(0);
	}

	@Test
	public void anIncompleteDiagramIsSentBackWithTheServersReason() throws Exception {
		driver = new AppletDriver(url(server));
		// There is one state and no transition, so the server's check passes its state rule and
		// fails on the transition rule.
		driver.state(100, 200, "1");
		driver.click("Diagram Completed");
		// The three arguments are the feedback HTML, the correctness flag and the next feedback
		// level; the server answers "simple" when the request's level is empty.
		assertTrue(driver.output().contains("JavaScript displayFeedback[<p>The diagram has no transition.</p>, false, simple]"));
		// The State tool is still enabled, which shows that a rejected diagram stays editable.
		assertTrue(AppletDriver.find(driver.applet, AbstractButton.class, b -> "State".equals(b.getText())).isEnabled());
	}

	@Test
	public void aCompleteDiagramIsLockedAndOpensTheFormulaWorkspaceWithItsUnknowns() throws Exception {
		Component workspace = completeDiagram();
		assertTrue(driver.output().contains("JavaScript displayFeedback[<p>Congratulations, the thermodynamics diagram is complete."));
		assertTrue(driver.output().contains("JavaScript setPageNumber[2]"));
		Component layer = AppletDriver.named(driver.applet, "JXLayer").get(0);
		// Called by reflection, because the layer's class belongs to the applet's class loader.
		assertTrue((Boolean) call(layer, "isLocked"));
		// Every toolbar button, Undo and Diagram Completed included, must be disabled; the
		// button's text serves as the failure message.
		for (AbstractButton button : AppletDriver.findAll(AppletDriver.find(driver.applet, JToolBar.class, t -> true), AbstractButton.class)) {
			assertFalse(button.getText(), button.isEnabled());
		}
		assertTrue(workspace.isEnabled());
		JComboBox<?> unknowns = AppletDriver.findAll((java.awt.Container) workspace, JComboBox.class).get(0);
		// The list has two entries, and the transition's work sits at index 1, which the next test
		// selects.
		assertEquals(2, unknowns.getItemCount());
		assertEquals("Transition (A)_work", unknowns.getItemAt(1));
	}

	@Test
	public void eachFormulaStepIsCheckedAndOpensTheNext() throws Exception {
		java.awt.Container workspace = (java.awt.Container) completeDiagram();
		List<JComboBox> combos = AppletDriver.findAll(workspace, JComboBox.class);
		List<JTextField> fields = AppletDriver.findAll(workspace, JTextField.class);

		// act returns only after the event thread has handled the selection, so the output can be
		// checked straight away.
		act(() -> combos.get(0).setSelectedIndex(1));
		assertTrue(driver.output().contains("<p>Now choose the correct formula for calculating the chosen unknown.</p>, true, detailed-hint]"));
		assertTrue(combos.get(1).isEnabled());

		// Index 0 gives the server an empty or "Select ..." formula, which it reports as no
		// answer, so the first field stays closed.
		act(() -> combos.get(1).setSelectedIndex(0));
		assertTrue(driver.output().contains("JavaScript displayFeedback[<p>The Formula step has no answer.</p>, false, detailed-hint]"));
		assertFalse(fields.get(0).isEnabled());

		act(() -> combos.get(1).setSelectedIndex(1));
		// Picking a formula opens a modal dialog; act still returns because invokeLater does not
		// wait for the dialog, and dialog() finds it by its title.
		JDialog pictures = dialog("Select the correct Formula");
		List<Component> images = AppletDriver.named(pictures, "ImagePanel");
		assertEquals(6, images.size());
		assertEquals(new java.awt.Dimension(120, 40), images.get(0).getPreferredSize());
		// Disposing the dialog ends its modal loop, which lets the selection handler finish and
		// enable the field.
		act(pictures::dispose);
		assertTrue(fields.get(0).isEnabled());

		act(() -> {
			fields.get(0).setText("W = Q - dU");
			// postActionEvent fires the field's action listeners as Enter would, and that submits
			// the step.
			fields.get(0).postActionEvent();
		});
		assertTrue(driver.output().contains("<p>Great, now solve the equation and calculate the value of the unknown.</p>, true"));
		assertTrue(fields.get(1).isEnabled());

		act(() -> {
			fields.get(1).setText("12 J");
			fields.get(1).postActionEvent();
		});
		assertTrue(driver.output().contains("<p>Well done, you have correctly calcualted the value of the unknown."));

		// Keeps the output up to this point, so the next check sees only what Done adds.
		String before = driver.output();
		AppletDriver.click(workspace, "Done");
		// The server prints this line itself, and it lands in the same recorded output as the
		// applet's calls.
		assertTrue(driver.output().substring(before.length()).contains("page 2, step UnknownValue: correct"));
		AppletDriver.click(workspace, "Calculate another unknown");
		assertEquals(2, AppletDriver.named(workspace, "FormulaPanel").size());
	}

	@Test
	public void anUnreachableServerIsReportedToThePage() throws Exception {
		// Binding port 0 and closing the socket right away leaves a loopback port with no
		// listener, so the connection is refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String codeBase = "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
		socket.close();
		driver = new AppletDriver(codeBase);
		driver.click("Diagram Completed");
		assertTrue(driver.output().contains("JavaScript displayFeedback[<p>The tutoring server could not be reached"));
		// When the server cannot be reached, the feedback level passed to the page is null.
		assertTrue(driver.output().contains(", false, null]"));
	}

	@Test
	public void theFeedbackElementIsParsedAndAnyOtherAnswerIsAnError() throws Exception {
		// One-element arrays let the handler's lambda read values that the test changes between
		// clicks.
		String[] answer = new String[1];
		int[] status = { 200 };
		HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		fake.createContext("/submit-solution", exchange -> {
			byte[] body = answer[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(status[0], body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fake.start();
		try {
			driver = new AppletDriver(url(fake));
			// The element text is decoded once, so &lt;p&gt;a &amp; b&lt;/p&gt; reaches the page
			// as <p>a & b</p>.
			answer[0] = "<feedback solution-correct=\"false\" next-feedback-level=\"hint\">&lt;p&gt;a &amp; b&lt;/p&gt;</feedback>";
			driver.click("Diagram Completed");
			assertTrue(driver.output().contains("JavaScript displayFeedback[<p>a & b</p>, false, hint]"));

			answer[0] = "<html>busy</html>";
			driver.click("Diagram Completed");
			// An answer whose root element is not feedback is turned into an IllegalStateException
			// instead of being shown.
			assertTrue(driver.output().contains("gave no feedback (java.lang.IllegalStateException: the answer is a html, not feedback)"));

			answer[0] = "<feedback solution-correct=\"true\" next-feedback-level=\"hint\">fine</feedback>";
			// Even a correct feedback body must not count under status 500: the applet reports the
			// IOException, and no congratulation appears.
			status[0] = 500;
			driver.click("Diagram Completed");
			assertTrue(driver.output().contains("gave no feedback (java.io.IOException: Server returned HTTP response code: 500"));
			assertFalse(driver.output().contains("Congratulations"));
		} finally {
			// Stops the fake server even when an assertion has failed.
			fake.stop(0);
		}
	}
}
