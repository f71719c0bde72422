/*
 * Stand-in for the browser Java plug-in's JSObject, the applet's way to the page's JavaScript.
 * There is no page here: each call prints the function's name and its arguments on standard
 * output, where the page would show them, and returns null.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public class JSObject {

	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object call(String methodName, Object[] args) {
		System.out.println("JavaScript " + methodName + Arrays.toString(args));
		return null;
	}
}
