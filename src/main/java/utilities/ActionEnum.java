/*
 * Lists the editor's user actions, each with a display name, a short description and an icon file
 * name; an empty string means no name or no icon.
 */
package utilities;

public enum ActionEnum {
	NEW_STATE("State", "Create a new state.", "state.gif"),
	NEW_CHORIC_BARIC("", "Create a new isochoric or isobaric transition.", "Trans.gif"),
	NEW_ISOCHORIC("Isochoric", "Create a new isochoric transition.", ""), 
	NEW_ISOBARIC("Isobaric", "Create a new isobaric transition.", "isobaric.gif"),
	NEW_ISOTHERMAL("Isothermal", "Create a new isothermal transition.", "Therm.gif"), 
	NEW__ADIABATIC("Adiabatic", "Create a new adiabatic transition", ""), 
	UNDO("Undo", "Undo the last change.", "Undo24.gif"), 
	REDO("Redo", "Redo the last change.", "Redo24.gif"),
	DELETE("Delete", "Delete selected element.", "Delete24.gif"),
	CLEAR("Clear", "Clear the diagram.", "Clear24.gif"),
	RIGHT_CLICK_MENU("Options","Menu options", ""),
	DRAG("Drag","Drag the object", ""),
	EDIT_DONE("Edited","Complete current edit transaction.", "");
	
	public String name;
	public String description;
	public String icon;
	
	/**
	 * Each constant passes its three strings in order; for example, UNDO gets the name "Undo" and
	 * the icon "Undo24.gif".
	 */
	ActionEnum(String nm, String desc, String iconName){
		name = nm;
		description = desc;
		icon = iconName;
	}
	
}
