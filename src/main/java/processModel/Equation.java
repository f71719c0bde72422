package processModel;

import java.awt.Image;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JComponent;

import processView.ImagePanel;
import processView.ProcessApplet;

/**
 * This class delimits the operation of an equation on the system to help students solve problem on
 * thermodynamics.
 */

public class Equation {
	/**
	 * Name of the equation
	 */
	private String name = null;
	
	/**
	 * Base used to query images of the equation
	 */
	private URL base = null;
	
	/**
	 * String which holds the name of the image file of an equation
	 */
	private String imageFile = null;

	/**
	 * Constructor of this class
	 * @param aName - The name of the equation to be used in solving problems
	 * @param imageFile - Name of the imageFile to be used in showing the equation
	 */
	public Equation(ProcessApplet ap, String aName, String imageFile) {
		name = aName;
		// The "pix/" prefix is stored with the name, so imageFile() returns the prefixed path.
		// That path is resolved against base, the applet's document base, when the image is loaded.
		this.imageFile = "pix/"+imageFile;
		base = ap.getDocumentBase();
	}
	
	/**
	 * Constructor of this class
	 * @param aName - The name of the equation to be used in solving problems
	 * @param base - The base from where to query the image
	 * @param imageFile - Name of the imageFile to be used in showing the equation
	 */
	public Equation(ProcessApplet applet, String aName, URL base, String imageFile) {
		// Chaining keeps the prefixing in one place. The given base replaces the document base.
		this(applet, aName, imageFile);
		this.base = base;
	}

	/**
	 * Get the name of the equation
	 */
	public String name() { return name; }
	
	/**
	 * Get the name of the image file used to show the equation
	 */
	public String imageFile() {return imageFile; }
	
	/**
	 * Gets and presents an image of an equation given its location which will have been set before
	 * @param applet - Applet to be used to read image resources
	 * @return JComponent which holds the loaded image. An ImagePanel is used to hold the loaded image.
	 */
	public JComponent imageComponent(JApplet applet) {
		System.out.println(base);
		// Applet.getImage returns at once and loads the image lazily, so a missing file is not
		// reported here.
		Image imgEquation = applet.getImage(base, imageFile);
		return new ImagePanel(imgEquation);
	}
}
