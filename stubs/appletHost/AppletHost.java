/*
 * Stand-in for the applet's host, a browser's Java plug-in, which this machine lacks. It does for
 * the applet what the plug-in does and no more: it loads the applet through a URLClassLoader whose
 * parent is the bootstrap loader, gives it a stub and a context, shows it in a frame, calls init()
 * and start(), and stop() and destroy() when the frame closes, which ends the program.
 */
package appletHost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost implements AppletStub, AppletContext {

	private final Map<String, String> parameters = new HashMap<String, String>();
	private final URL documentBase;
	private final URL codeBase;

	/**
	 * @param args name=value pairs: the applet's parameters (userName, ontologyID, bgColor),
	 * codeBase, the tutoring server's URL, and documentBase, the folder that holds pix/ (stubs/ by
	 * default), relative to the working folder.
	 */
	public AppletHost(String... args) throws MalformedURLException {
		for (String arg : args) {
			int eq = arg.indexOf('=');
			parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
		}
		String docs = parameters.containsKey("documentBase") ? parameters.get("documentBase") : "stubs/";
		documentBase = new URL(new File(".").getAbsoluteFile().toURI().toURL(), docs);
		codeBase = new URL(parameters.get("codeBase"));
	}

	public static void main(String[] args) throws Exception {
		new AppletHost(args).start();
	}

	/**
	 * Loads the applet from the jar or folder that holds this class, shows and starts it. Must not
	 * be called on the event dispatch thread, since init() waits on it.
	 */
	public Applet start() throws Exception {
		URL code = AppletHost.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] { code }, null);
		final Applet applet = (Applet) loader.loadClass("processView.ProcessApplet").getDeclaredConstructor().newInstance();
		applet.setStub(this);
		final Frame frame = new Frame("Process Applet");
		frame.add(applet);
		frame.setSize(820, 760);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				// dialogs without an owner frame would keep the program alive
				System.exit(0);
			}
		});
		applet.init();
		applet.start();
		frame.setVisible(true);
		return applet;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public void showStatus(String status) {
		System.out.println("Status: " + status);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.<Applet>emptyList());
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.<String>emptyList().iterator();
	}
}
