/*
 * Starts the applet through its host and checks what a student sees before doing anything: an
 * isolated class loader, the toolbar, the diagram, two titled summary panels and a disabled
 * formula workspace. Nothing is submitted, so the code base on port 1 is never contacted.
 */
package processView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;
import javax.swing.JComponent;

import org.junit.After;
import org.junit.Test;

public class ProcessAppletTest {

	private AppletDriver driver;

	@After
	public void close() throws Exception {
		driver.close();
	}

	@Test
	public void theHostStartsTheAppletWithItsToolbarDiagramSummaryAndDisabledWorkspace() throws Exception {
		driver = new AppletDriver("http://127.0.0.1:1/");

		ClassLoader loader = driver.applet.getClass().getClassLoader();
		assertTrue(loader instanceof URLClassLoader);
		// A null parent means the bootstrap loader, so the applet's classes are not shared with
		// the test's classes.
		assertNull(loader.getParent());
		assertTrue(driver.applet.isShowing());

		JToolBar toolBar = AppletDriver.find(driver.applet, JToolBar.class, t -> true);
		List<String> names = new ArrayList<String>();
		for (AbstractButton button : AppletDriver.findAll(toolBar, AbstractButton.class)) {
			names.add(button.getText());
		}
		// findAll lists buttons in depth-first component order, so this string also fixes the
		// order of the toolbar.
		assertEquals("[State, Isochoric, Isobaric, Isothermal, Adiabatic, Undo, Redo, Delete, Clear, Diagram Completed]",
				names.toString());

		Component diagram = driver.diagram();
		assertTrue(diagram.isShowing());
		assertTrue(diagram.getWidth() > 0 && diagram.getHeight() > 0);

		List<String> titles = new ArrayList<String>();
		for (JComponent c : AppletDriver.findAll(driver.applet, JComponent.class)) {
			if (c.getBorder() instanceof TitledBorder) {
				titles.add(((TitledBorder) c.getBorder()).getTitle());
			}
		}
		// Exactly two components carry titled borders, listed here in component order.
		assertEquals("[Transitions, States]", titles.toString());

		Component workspace = AppletDriver.named(driver.applet, "FormulaWorkspace").get(0);
		assertFalse(workspace.isEnabled());
		// Done stays disabled as long as the workspace is closed.
		assertFalse(AppletDriver.find(driver.applet, AbstractButton.class, b -> "Done".equals(b.getText())).isEnabled());
	}
}
