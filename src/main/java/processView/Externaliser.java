/*
 * Turns model elements into XML text written to a PrintWriter, and provides static helpers that
 * build tags and attributes as strings. saveToXML writes the XML declaration, then a diagram root
 * carrying the user name and ontology id, then each element's own toXML output. saveToASPIREXML
 * writes one problem-solving step holding two solution-component groups, states first and then
 * transitions. Both save methods close the writer they are given. Every helper returns a tag
 * ending in a newline, with indentation supplied by the caller, and passes attribute values
 * through escape().
 */
package processView;

import java.io.PrintWriter;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import processModel.Element;
import processModel.StateElement;
import processModel.Transition;

import utilities.AppConstants;

public class Externaliser {

	/**
	 * Only saveToXML writes this declaration; saveToASPIREXML starts directly with its step
	 * element.
	 */
	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	private URL codeBase;
	private ProcessApplet controller;
	
	public static String SAVE_URL = "save-ontology";
	
	public Externaliser(ProcessApplet c) {
		controller = c;
		// The code base is read once here, and getCodeBase returns this stored URL.
		codeBase = controller.getCodeBase();
	}
	
	public URL getCodeBase() {
		return codeBase;
	}
	
	/**
	 * The collection is untyped, so each item is cast to Element; any other kind of item throws
	 * ClassCastException.
	 */
	public void saveToXML(PrintWriter out, String userName, String ontologyID, Collection elements) {
	
		//ELT_DIAGRAM element
		
		out.println(header);
		// The root open tag is the element name followed by each attribute as name="value", with
		// both values escaped by quoted().
		out.print(
			openTag("", AppConstants.ELT_DIAGRAM 
				+ AppConstants.S + AppConstants.ATT_USER_NAME + quoted(userName)
				+ AppConstants.S + AppConstants.ATT_ONTOLOGY_ID + quoted(ontologyID)
			)
		);
		
		Iterator i = elements.iterator();
		while (i.hasNext()) {
			Element component = (Element) i.next();
			out.print(component.toXML(AppConstants.Sx2));
		}
		
		out.print(closeTag("", AppConstants.ELT_DIAGRAM));
		// Closing the PrintWriter also closes its underlying stream, so nothing more can be
		// written after the save.
		out.close();
	
	}

	public static String ELT_PROBLEM_SOLVING_STEP = "problem-solving-step";
	public static String ELT_PROBLEM_SOLVING_STEP_ITERATION = "problem-solving-step-iteration";
	public void saveToASPIREXML(PrintWriter out, String userName, String ontologyID, List<StateElement> states,
			List<Transition> transitions) {
		// The step id is always "0".
		out.print(openTag(AppConstants.S, ELT_PROBLEM_SOLVING_STEP + attribValuePair(AppConstants.ATT_ID, "0")));
		
		Iterator s = states.iterator();
		Iterator t = transitions.iterator();
		// Group tags use the AppConstants.Sx2 indent and their children use AppConstants.Sx4. The
		// states group is always written before the transitions group.
		out.print(openTag(AppConstants.Sx2, ELT_SOLUTION_COMPONENT + attribValuePair(AppConstants.ATT_LABEL, "State")));
		while (s.hasNext()) {
			StateElement state = (StateElement) s.next();
			out.print(state.toASPIRE_XML(AppConstants.Sx4));
		}
		out.print(closeTag(AppConstants.Sx2, ELT_SOLUTION_COMPONENT));
		out.print(openTag(AppConstants.Sx2, ELT_SOLUTION_COMPONENT + attribValuePair(AppConstants.ATT_LABEL, "Transition")));
		while (t.hasNext()) {
			Transition transition = (Transition) t.next();
			out.print(transition.toASPIRE_XML(AppConstants.Sx4));
		}
		out.print(closeTag(AppConstants.Sx2, ELT_SOLUTION_COMPONENT));
		out.print(closeTag(AppConstants.S, ELT_PROBLEM_SOLVING_STEP));
		out.close();

	}
	/**
	 * The content holds the tag name and any attributes. For example, openTag("", "a b=\"1\"")
	 * returns <a b="1"> followed by a newline.
	 */
	public static String openTag(String indent, String content) {
		return indent + "<" + content + ">\n";
	}
	public static String closeTag(String indent, String content) {
		return indent + "</" + content + ">\n";
	}
	
	public static String emptyTag(String indent, String content) {
		return indent + "<" + content + " />\n";
	}
	
	/**
	 * The pair starts with AppConstants.S so it can follow a tag name directly. For example,
	 * attribValuePair("id", "0") yields that separator followed by id="0".
	 */
	public static String attribValuePair(String attribute, String content) {
		return AppConstants.S + attribute + "=\"" + escape(content) + "\"";
	}
	
	/**
	 * Gives ="value" to follow an attribute name. For example, a<b becomes ="a&lt;b".
	 */
	public static String quoted(String content) {
		return "=\"" + escape(content) + "\"";
	}
	
	public static String quoted(boolean flag) {
		return "=\"" + escape(Boolean.toString(flag)) +	 "\"";
	}	
	
	/**
	 * The body content is inserted as given; only attribute values built with attribValuePair or
	 * quoted are escaped.
	 */
	public static String tagWithContent(String indent, String tag, String content) {
		return indent + "<" + tag + ">" + content + "</" + tag + ">\n";
	}
	
	public static String UNKNOWN = "unknown";
	
	public static String tagWithContent(String indent, String tag, String content, boolean unknown) {
		// Adds an unknown attribute set to "true" or "false" to the open tag.
		return indent + "<" + tag + attribValuePair(UNKNOWN, Boolean.toString(unknown)) + ">" + content + "</" + tag + ">\n";
	}
	
	/**
	 * Only <, >, " and & are replaced, and every other character passes through unchanged. For
	 * example, a&"b becomes a&amp;&quot;b. A null input throws NullPointerException.
	 */
	public static String escape (String in) {
		StringBuffer out = new StringBuffer( );
		for ( int i = 0; i < in.length(); i++ ) {
			char c = in.charAt( i );
			switch( c ) {
			case '<':  
				out.append( "&lt;" );
				break;
			case '>':  
				out.append( "&gt;" );
				break;
			case '"':  
				out.append( "&quot;" );
				break;
			case '&':  
				out.append( "&amp;" );
				break;
			default:
				out.append( c );
			}
		}
		return out.toString( );
	}	
	
	public static String ELT_SOLUTION_COMPONENT = "solution-component";
	public static String ELT_SOLUTION_COMPONENT_INSTANCE = "solution-component-instance";
	public static String ELT_RELATED_ELEMENT = "related-element";
	public static String ELT_INSTANCE = "instance";
	public static String ELT_VALUE_ELEMENT = "value-element";
	public static String ATT_INDEX = "index";
	public static String ATT_CONCEPT_NAME = "concept-name";
	
	public static String openComponentTag(String indent, String label) {
		return openTag(indent, ELT_SOLUTION_COMPONENT 
			+ attribValuePair(AppConstants.ATT_LABEL, label)
		);
	}
	
	public static String closeComponentTag(String indent, String label) {
		return closeTag(indent, ELT_SOLUTION_COMPONENT);
	}
	
	/**
	 * For id 3 and concept "Gas", this builds a solution-component-instance open tag carrying
	 * id="3" and concept-name="Gas".
	 */
	public static String openInstanceTag(String indent, int id, String conceptName) {
		return openTag(indent, ELT_SOLUTION_COMPONENT_INSTANCE 
			+ attribValuePair(AppConstants.ATT_ID, String.valueOf(id))
			+ attribValuePair(ATT_CONCEPT_NAME, conceptName)
		);
	}

	public static String closeInstanceTag(String indent) {
		return closeTag(indent, ELT_SOLUTION_COMPONENT_INSTANCE);
	}
	
	public static String openRelatedSlotTag(String indent, int index) {
		return openTag(indent, ELT_RELATED_ELEMENT 
			+ attribValuePair(ATT_INDEX, String.valueOf(index))
		);
	}
	
	public static String closeRelatedSlotTag(String indent) {
		return closeTag(indent, ELT_RELATED_ELEMENT);
	}
	
	/**
	 * Produces an empty instance element as separate open and close lines at the same indent.
	 */
	public static String relatedInstanceTag(String indent, int id) {
		return openTag(indent, ELT_INSTANCE
				+ attribValuePair(AppConstants.ATT_ID, String.valueOf(id))
			)
			+ closeTag(indent, ELT_INSTANCE);
	}	
	
	/**
	 * Both index and value become escaped attributes, and the element itself has no body.
	 */
	public static String valueSlotTag(String indent, int index, String value) {
		return openTag(indent, ELT_VALUE_ELEMENT 
			+ attribValuePair(ATT_INDEX, String.valueOf(index))
			+ attribValuePair(AppConstants.ATT_VALUE, value)
		) + closeTag(indent, ELT_VALUE_ELEMENT);
	}
	
}
