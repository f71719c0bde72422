package utilities;

import java.awt.Dimension;

import javax.swing.JComponent;

public class AppUtils {

	/**
	 * Fixes a component's size: its preferred, minimum and maximum sizes are all set to size.
	 */
	public static void restrictSize(JComponent component, Dimension size) {
		component.setPreferredSize(size);
		component.setMinimumSize(size);
		component.setMaximumSize(size);
	}
}
