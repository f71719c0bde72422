package processModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import processView.Externaliser;
import processView.FormulaPanel;
import processView.ProcessApplet;

import utilities.AppConstants;

/**
 * This works the control panel for the formula support in the application. It also creates the
 * SolutionXML code for every new formula step added or existing formula step changed on the process
 * pane.
 */

public class FormulaWorkspace extends JPanel {
	
	/**
	 * An instance of the ProcessApplet which is the main parent class of this application
	 */
	private ProcessApplet controller;
	
	/**
	 * A ScrollPane used to navigate through the panel which would be used to control formula
	 * workspace on the system.
	 */
	private JScrollPane scrollPane;
	
	/**
	 * Panel which controls formula workspace on the process pane
	 */
	private JPanel workspacePanel;
	
	/**
	 * List of all panels for formula support on the process pane
	 */
	private ArrayList<FormulaPanel> formulaPanels;
	
	/**
	 * Collection of all unknowns already defined on the process pane
	 */
	private TreeSet<String> unknowns;

	/**
	 * Button used to add another formula panel for a further unknown
	 */
	private JButton btnAdd;
	
	/**
	 * Button added to inform the system that a user has completed a particular formula support action
	 * on a process on the system
	 */
	private JButton btnDone;
	
	/**
	 * The last formula step that was set or checked.
	 */
	private String lastStep;
	
	/**
	 * Constructor of this class (FormulaWorkspace)
	 * @param controller - The class which controls the formula workspace panel
	 */
	public FormulaWorkspace(ProcessApplet controller) {
		super();
		
		this.controller = controller;
		formulaPanels = new ArrayList<FormulaPanel>();
		unknowns = new TreeSet<String>();
		initGUI();
	}
	
	/**
	 * Initialise the GUI that would handle the formula workspace on the process pane
	 */
	private void initGUI() {
		workspacePanel = new JPanel();
		workspacePanel.setLayout(new BoxLayout(workspacePanel, BoxLayout.Y_AXIS));
		scrollPane = new JScrollPane(workspacePanel);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// One FormulaPanel's height plus 10, so about one panel shows at a time.
		scrollPane.setPreferredSize(new Dimension(320, FormulaPanel.PANEL_HEIGHT + 10));		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		
		JPanel controlBar = new JPanel();
		btnDone = new JButton("Done");
		btnDone.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				calculationComplete();
			}
		});
		controlBar.add(btnDone);
		controlBar.add(Box.createHorizontalStrut(20));
		btnAdd = new JButton("Calculate another unknown");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFormulaPanel();
			}
		});
		controlBar.add(btnAdd);
		controlBar.add(Box.createHorizontalStrut(20));
		add(controlBar, BorderLayout.SOUTH);
	}
	
	/**
	 * Control the use of unknown variables to be used in formula support on a process on the system.
	 * @param unknowns - Unknown variables that are to be used in a process
	 */
	public void setUnknowns(List<String> unknowns) {
		// A null list throws here. Copying into a TreeSet sorts the unknowns and drops duplicates.
		// Panels already created keep what they were given; only panels added later get the new
		// set.
		Iterator<String> it = unknowns.iterator();
		TreeSet<String> set = new TreeSet<String>();
		while(it.hasNext())
			set.add(it.next());
		this.unknowns = set;
	}
	
	/**
	 * Set the last action (from any of enlisted formula steps) on a process on the process pane
	 * @param step - The action to be set as the last formula action on the process pane
	 */
	public void setLastStep(String step) { lastStep = step; }
	
	/**
	 * This informs the system that a user has completed all formula support actions on a
	 * process on the process pane.
	 */
	private void calculationComplete() {
		// Needs at least one panel. With none, size()-1 is -1 and get throws
		// IndexOutOfBoundsException.
		FormulaPanel finalPanel = getFinalPanel();
		// create and check the final solution xml
		String xmlString = toASPIRE_XML("" + formulaPanels.size(), UNKNOWN_VALUE, finalPanel.getSolution(UNKNOWN_VALUE));
		// The literal "UnknownValue" equals UNKNOWN_VALUE.
		controller.checkFormulaStep(xmlString, "UnknownValue",
				finalPanel.getSolution(UNKNOWN_VALUE));
	}
	
	/**
	 * Adds new formula support to a process on the process pane.
	 */
	public void addFormulaPanel() {
		FormulaPanel newPanel = new FormulaPanel(this);
		formulaPanels.add(newPanel);
		newPanel.setUnknowns(unknowns.iterator());
		workspacePanel.add(newPanel);
		// validate lays out the new panel first so the heights compared below include it.
		validate();
		
		// Scrolls to the bottom so the new panel shows, but only once the content is taller than
		// the viewport.
		if(scrollPane.getViewport().getHeight() < workspacePanel.getHeight()) {
			Point p = scrollPane.getViewport().getViewPosition();
			p.y = workspacePanel.getHeight();
			scrollPane.getViewport().setViewPosition(p);
		}
	}
	
	/**
	 * Gets the final formula panel
	 */
	private FormulaPanel getFinalPanel() { return formulaPanels.get(formulaPanels.size()-1); }
	
	/**
	 * Enable and disable the formula workspace panel
	 */
	public void setEnabled(boolean e) {
		// JPanel.setEnabled does not reach child components, so the buttons are switched
		// explicitly.
		super.setEnabled(e);
		btnAdd.setEnabled(e);
		btnDone.setEnabled(e);
	}
	
	/**
	 * Names of the formula steps.
	 */
	public static String UNKNOWN = "Unknown"; 
	/**
	 * These strings are also the label attributes written by toASPIRE_XML and the names passed to
	 * setComponentEnabled.
	 */
	public static String FORMULA = "Formula";
	public static String SUBSTITUTED_FORMULA = "SubstitutedFormula"; 
	public static String UNKNOWN_VALUE = "UnknownValue";
	
	/**
	 * Enable the next step
	 */
	public void enableNextStep() {
		
		// lastStep must be set by setLastStep or checkAnswer first, or equals throws
		// NullPointerException. Steps advance Unknown, Formula, SubstitutedFormula, UnknownValue;
		// any other value enables UnknownValue.
		if(lastStep.equals(UNKNOWN)) {
			
			getFinalPanel().setComponentEnabled(FORMULA);
		}
		else if(lastStep.equals(FORMULA)) {
			
			getFinalPanel().setComponentEnabled(SUBSTITUTED_FORMULA);
		}
		else {
			getFinalPanel().setComponentEnabled(UNKNOWN_VALUE);
		}
	}
	
	/**
	 * Get the success message for the last step
	 */
	public String getStepSuccessMessage() {
		// Same null rule as enableNextStep. Any step other than the first three, including
		// UNKNOWN_VALUE, gets the final message.
		if(lastStep.equals(UNKNOWN)) {
			return "<p>Now choose the correct formula for calculating the chosen unknown.</p>";
		}
		if(lastStep.equals(FORMULA)) {
			return "<p>You are correct, Now enter in the formula with the unknown values substituted.</p>";
		}
		if(lastStep.equals(SUBSTITUTED_FORMULA)) {
			return "<p>Great, now solve the equation and calculate the value of the unknown.</p>";
		}
		else {
			return "<p>Well done, you have correctly calcualted the value of the unknown.</p><p>Now see "
			+"whether there are any other unknowns to be calcualted. If you have completed calculating "
			+"all unkowns then click on the 'Done' button.</p>";
		}
	}

	/**
	 * Check the candidate answer given
	 * @param step - the particular formula step to be checked
	 * @param value - The candidate answer used to check
	 */
	public void checkAnswer(String step, String value) {
		// Recorded before the check and whatever its outcome, so enableNextStep and
		// getStepSuccessMessage then refer to this step.
		lastStep = step;
		// get the xml string for the current step
		String xmlString = toASPIRE_XML("" + formulaPanels.size(), step, value);
		controller.checkFormulaStep(xmlString, step, value);
	}
	
	/**
	 * Gets the SolutionXML (XML representation of the formula panel) of the FinalPanel
	 */
	public String getSolutionXML(){

		FormulaPanel finalPanel = getFinalPanel();
		String step = finalPanel.getCurentStep();
		return toASPIRE_XML("" + formulaPanels.size(), step, finalPanel.getSolution(step));		
	}
	
	/**
	 * Generates XML-representation of the FormulaPanels
	 * @param stepIteration - The step iteration to which this application belongs to 
	 * @param step - the particular formula step that is to be represented in XML
	 * @param solution - The solution details given to the problem
	 * @return an XML-based representation of the generated formula panel in string format
	 */
	public String toASPIRE_XML(String stepIteration, String step, String solution){
		
		String xmlStr = "";
		
		// The step id is always 1 and marked repeatable; each panel is one iteration of it,
		// numbered by stepIteration.
		xmlStr += Externaliser.openTag(AppConstants.S,
				Externaliser.ELT_PROBLEM_SOLVING_STEP+ Externaliser.attribValuePair(
				AppConstants.ATT_ID,"1")
				+ Externaliser.attribValuePair(AppConstants.ATT_REPEATABLE,"true"));
		
		xmlStr += Externaliser.openTag(AppConstants.S, 
				Externaliser.ELT_PROBLEM_SOLVING_STEP_ITERATION+ Externaliser.attribValuePair(AppConstants.ATT_ID,stepIteration));
		
		String status;
		// All four components are always written in the fixed order Unknown, Formula,
		// SubstitutedFormula, UnknownValue. Only the one named by step is AVAILABLE and carries an
		// instance. A step matching none leaves all four NOT_AVAILABLE and empty.
		status = step.equals(UNKNOWN) ? AppConstants.AVAILABLE : AppConstants.NOT_AVAILABLE;
		xmlStr += Externaliser.openTag(AppConstants.Sx2, Externaliser.ELT_SOLUTION_COMPONENT +
							Externaliser.attribValuePair(AppConstants.ATT_LABEL,UNKNOWN) +
							Externaliser.attribValuePair(AppConstants.ATT_STATUS,status));

		if (step.equals(UNKNOWN)){
			// Instance ids are a fixed base plus the panel count. With two panels they are 10003,
			// 10004, 10005 and 10006 for the four components.
			xmlStr += Externaliser.openInstanceTag(AppConstants.Sx4, 10001+formulaPanels.size(),"Unknown");
			xmlStr += Externaliser.valueSlotTag(AppConstants.Sx6, 0, solution);
			xmlStr += Externaliser.closeInstanceTag(AppConstants.Sx4);
		}

		xmlStr += Externaliser.closeTag(AppConstants.Sx2, Externaliser.ELT_SOLUTION_COMPONENT);
		
		status = step.equals(FORMULA) ? AppConstants.AVAILABLE : AppConstants.NOT_AVAILABLE;
		xmlStr += Externaliser.openTag(AppConstants.Sx2, Externaliser.ELT_SOLUTION_COMPONENT +
								Externaliser.attribValuePair(AppConstants.ATT_LABEL,FORMULA) +
								Externaliser.attribValuePair(AppConstants.ATT_STATUS,status));
		
		if (step.equals(FORMULA)){
			// Unlike the other components, Formula puts solution in the instance name and has no
			// value slot.
			xmlStr += Externaliser.openInstanceTag(AppConstants.Sx4, 10002+formulaPanels.size(),solution);
			xmlStr += Externaliser.closeInstanceTag(AppConstants.Sx4);
		}

		xmlStr += Externaliser.closeTag(AppConstants.Sx2, Externaliser.ELT_SOLUTION_COMPONENT);

		// Get the status of the Substituted formula slot
		status = step.equals(SUBSTITUTED_FORMULA) ? AppConstants.AVAILABLE : AppConstants.NOT_AVAILABLE;
		xmlStr += Externaliser.openTag(AppConstants.Sx2, Externaliser.ELT_SOLUTION_COMPONENT 
									+ Externaliser.attribValuePair(AppConstants.ATT_LABEL,SUBSTITUTED_FORMULA)
									+ Externaliser.attribValuePair(AppConstants.ATT_STATUS,status));
		
		if (step.equals(SUBSTITUTED_FORMULA)){
			xmlStr += Externaliser.openInstanceTag(AppConstants.Sx4, 10003+formulaPanels.size(),"Substituted Formula");
			xmlStr += Externaliser.valueSlotTag(AppConstants.Sx6, 0, solution);
			xmlStr += Externaliser.closeInstanceTag(AppConstants.Sx4);
		}

		xmlStr += Externaliser.closeTag(AppConstants.Sx2, Externaliser.ELT_SOLUTION_COMPONENT);
		
		// Is the current value for the Unknown Value slot?
		status = step.equals(UNKNOWN_VALUE) ? AppConstants.AVAILABLE : AppConstants.NOT_AVAILABLE;
		// Create the opening tags for the SolutionComponent and its Label
		xmlStr += Externaliser.openTag(AppConstants.Sx2, Externaliser.ELT_SOLUTION_COMPONENT 
									+ Externaliser.attribValuePair(AppConstants.ATT_LABEL,UNKNOWN_VALUE)
									+ Externaliser.attribValuePair(AppConstants.ATT_STATUS,status));

		if (step.equals(UNKNOWN_VALUE)){
			xmlStr += Externaliser.openInstanceTag(AppConstants.Sx4, 10004+formulaPanels.size(),"Solution");
			xmlStr += Externaliser.valueSlotTag(AppConstants.Sx6, 0, solution);
			xmlStr += Externaliser.closeInstanceTag(AppConstants.Sx4);
		}

		xmlStr += Externaliser.closeTag(AppConstants.Sx2, Externaliser.ELT_SOLUTION_COMPONENT);
		xmlStr += Externaliser.closeTag(AppConstants.S, Externaliser.ELT_PROBLEM_SOLVING_STEP_ITERATION);
		xmlStr += Externaliser.closeTag(AppConstants.S, Externaliser.ELT_PROBLEM_SOLVING_STEP);
		
		return xmlStr;
	}

}
