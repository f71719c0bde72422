/*
 * Holds the applet's shared fonts, colours, antialiasing hint, indent strings and XML element and
 * attribute names as public static finals. Process.getUnknownsXML uses Sx2 to indent each unknown
 * and ATT_VALUE as the attribute carrying its text.
 */
package utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;

/**
 * Fonts, colours, indents and the XML element and attribute names shared by the applet.
 */
public class AppConstants {

	public static final Font arial11 = new Font("Arial", Font.PLAIN, 11);
	public static final Font arialBold = new Font("Arial", Font.BOLD, 11);
	public static final Font ARIAL_FONT = new Font("Arial", Font.PLAIN, 12);

	/**
	 * Full red and green with blue at 204 of 255 give the states' pale yellow fill.
	 */
	public static final Color STATE_FILL_COLOR = new Color(255, 255, 204);
	public static final Color STATE_BOUNDARY_COLOR = Color.BLACK;
	public static final Color ISOBARIC_COLOR = Color.BLUE;
	public static final Color ISOCHORIC_COLOR = Color.RED;
	public static final Color ISOTHERMAL_COLOR = new Color(0, 128, 0);
	public static final Color ADIABATIC_COLOR = Color.MAGENTA;
	public static final Color GRID_BG_COLOR = Color.WHITE;
	/**
	 * The grid lines are drawn only slightly darker than the white GRID_BG_COLOR, with a little
	 * more blue than red or green.
	 */
	public static final Color GRID_COLOR = new Color(220, 220, 235);

	public static final RenderingHints ANTIALIAS_Hint = new RenderingHints(
			RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	/** Indents; S is also the separator written before each attribute. */
	public static final String S = " ";
	/**
	 * Each indent builds on the last: Sx2 is two spaces, Sx4 four and Sx6 six.
	 */
	public static final String Sx2 = S + S;
	public static final String Sx4 = Sx2 + Sx2;
	public static final String Sx6 = Sx4 + Sx2;

	/**
	 * These strings become the tag names in the XML written for the server, so changing one
	 * changes what the server receives.
	 */
	public static final String ELT_DIAGRAM = "diagram";
	public static final String ELT_STATE = "state";
	public static final String ELT_POINT = "point";
	public static final String ELT_ATTACHED_TRANSITION = "attached-transition";
	public static final String ELT_LABEL = "label";
	public static final String ELT_UNITS = "units";
	public static final String ELT_TEMPERATURE = "temperature";
	public static final String ELT_PRESSURE = "pressure";
	public static final String ELT_VOLUME = "volume";
	public static final String ELT_DELTA = "delta";
	public static final String ELT_HEAT = "heat";
	public static final String ELT_WORK = "work";
	public static final String ELT_ISOCHORIC_PI = "isochoric-pressure-increase";
	public static final String ELT_ISOCHORIC_PD = "isochoric-pressure-decrease";
	public static final String ELT_ISOBARTIC_E = "isobaric-expansion";
	public static final String ELT_ISOBARTIC_C = "isobaric-compression";
	public static final String ELT_ISOTHERMAL_E = "isothermal-expansion";
	public static final String ELT_ISOTHERMAL_C = "isothermal-compression";
	public static final String ELT_ADIABATIC_E = "adiabatic-expansion";
	public static final String ELT_ADIABATIC_C = "adiabatic-compression";

	/**
	 * Attribute names; ATT_VALUE holds each unknown's text in the unknowns XML.
	 */
	public static final String ATT_ID = "id";
	public static final String ATT_LABEL = "label";
	public static final String ATT_VALUE = "value";
	public static final String ATT_UNKNOWN = "unknown";
	public static final String ATT_REF = "ref";
	public static final String ATT_X = "x";
	public static final String ATT_Y = "y";
	/**
	 * ASPIREServerConnection writes its own "user-name" and "ontology-id" literals as form fields
	 * rather than using these constants, so renaming one here does not change the form.
	 */
	public static final String ATT_USER_NAME = "user-name";
	public static final String ATT_ONTOLOGY_ID = "ontology-id";
	public static final String ATT_REPEATABLE = "repeatable";
	public static final String ATT_STATUS = "status";

	/** Values of ATT_STATUS for the formula steps' solution components. */
	public static final String AVAILABLE = "available";
	/**
	 * Only AVAILABLE and NOT_AVAILABLE are defined, so any other status value would have to be
	 * added here.
	 */
	public static final String NOT_AVAILABLE = "not-available";
}
