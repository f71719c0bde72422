package processView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import netscape.javascript.JSObject;

import org.jdesktop.swinghelper.layer.JXLayer;
import org.jdesktop.swinghelper.layer.painter.AbstractPainter;
import org.jdesktop.swinghelper.layer.painter.Painter;

import processModel.Equation;
import processModel.FormulaWorkspace;

import utilities.ActionEnum;
import utilities.AppConstants;

/**
 * The {@code ProcessApplet} class represents the GUI for an applet that implements the display
 * and operation of a Thermodynamics Diagram.<br>
 * 
 * <p>This applet should be used within an ASPIRE framework to make use of these functions:
 * <ul> 
 * <li> {@code checkFormulaStepAnswer()}: call this from JavaScript found on the html page from 
 * where the panel is drawn to initiate the checking of intermediate stages after the thermodynamics
 * diagram is done.
 * <li> {@code doneThermoDiagram()}: call this function in JavaScript to initiate the complete
 * checking of the thermodynamics diagram.
 * </ul>
 *
 */
public class ProcessApplet extends JApplet implements Observer
{
	/* 'DEBUG' indicates debug-state and conditions debug output. */
	public static final boolean DEBUG = true;
	
	private static final long serialVersionUID = -2720590184167392069L;
	

	/* Version of this class, iterated on significant change. */
	private static final String appletVersion = "0.1";

	/* Applet name. */
	private static final String appletName = "Process Applet";

	/* Default location of images. */
        private static String imageDirectory = "images";

	private Color bgColor = Color.WHITE;
		
	private Container contentPane;
	
	// Support for undoing / redoing user actions on Process
	protected UndoAction undoAction = new UndoAction();
	protected RedoAction redoAction = new RedoAction();
	protected JButton undoBtn_;
	protected JButton redoBtn_;
	
	// Button toolbar for the top.
	protected JToolBar toolBar;
	
	// The core pieces of this MVC-based applet: model ('subject') and controller ('diagram').
	private processModel.Process subject;
	
	private ProcessDiagram diagram;
	
	private FormulaWorkspace formulaWorkspace;
	
	private DataSummary dataSummary;
	
	private Frame pictureFrame = null;
	
	private List<Equation> equationList; 
	
	/* Document base URL, set in init() if not already set. */
	protected URL base = null;
	
	// Monitoring changes to Process for undo / redo
	protected UndoManager undoManager;
	protected UndoableEditSupport undoSupport;
	
	private String userName;
	private String ontologyID;
	
	private ASPIREServerConnection serverConnection;
	
	private JSObject win;
	
	// diagram has been completed and approved at top level
	private boolean diagramDone = false;
	
	// switch between hosting the formula panel in the applet or in the html page
	private boolean showFormulaPanel = true;
	
	private JXLayer<JComponent> layer;
	private Painter<JComponent> translucentPainter = new TranslucentPainter<JComponent>();

	/**
	 * Displays parameter information.
	 *
	 * @return a 2D array containing information about parameters recognised by 
	 * this applet.
	 */
	public String[][] getParameterInfo()
	{
	     String[][] info = 
	     {
	       {"appletTitle",  "String", "Applet Title."},
	       {"imageDir",     "String", "Images directory. Default value: \"" + imageDirectory + "\""},
	       {"bgColor",      "int list", "R|G|B values list, 0 - 255 range."}
	     };
	     return info;
	}


	/**
	 * Returns information about the applet.
	 *
	 * @return a String containing information about the applet.
	 */
	public String getAppletInfo()
	{
		return appletName + " (Veresion: " + appletVersion + ", serialVersionUID: " + serialVersionUID + "): an applet to be used in ASPIRE context.";
	}
	
	/**
	 * <em>ASPIRE customisation</em>
	 */
	public String getUserName()
	{
		return this.userName;
	}   

	/**
	 * <em>ASPIRE customisation</em>
	 */
	public String getOntologyID()
	{
		return this.ontologyID;
	}
	
	/**
	 * Applet implementation, gets parameter values and creates the GUI on the event dispatch thread. 
	 *
	 */
	public void init()
	{
		userName = getParameter("userName");  // ASPIRE customisation
		
		ontologyID = getParameter("ontologyID");  // ASPIRE customisation
		
		UIManager.put("TextField.font", AppConstants.arial11);
		UIManager.put("Label.font", AppConstants.arial11);
		UIManager.put("ComboBox.font", AppConstants.arial11);
		UIManager.put("List.font", AppConstants.arial11);
		UIManager.put("Button.font", AppConstants.arial11);
		
                if(DEBUG)
                    System.out.println(appletName + ": initialising.");
		
		showStatus(appletName + ": initialising.");
		
		// Set the base URL
		if(base == null)
		{
			// If the document base cannot be read, base stays null, and the equations are given
			// that null.
			try
			{
				base = getDocumentBase();
			}
			catch(Exception e){}
		}		
		
		// Get background color
		String bgColorString = getParameter("bgColor");
		
		if(bgColorString != null)
		{
			try
			{
				// The value is split on "|" (escaped because split patterns are regular
				// expressions), so "255|240|200" gives Color(255, 240, 200). A missing or
				// non-numeric part, or a number outside 0-255, throws. The exception is caught and
				// the default white is kept.
				Scanner scanner = new Scanner(bgColorString).useDelimiter("\\|");
				bgColor = new Color(scanner.nextInt(), scanner.nextInt(), scanner.nextInt());
			}
			catch(Exception e){System.err.println(e);}
		}
		else
			System.out.println("Applet parameter \"bgColor\" not found.");
		
		// invokeAndWait makes init() wait until the model, diagram and toolbar exist on the event
		// dispatch thread. The equation list is built first and takes the document base, which is
		// read just above.
		try
		{
			// Using SwingUtilities.invokeAndWait() to create the GUI on the event dispatch thread.
			SwingUtilities.invokeAndWait(
				new Runnable()
				{
					public void run()
					{
					    createFirstLawEquationList();
						createGUI();
					}
				}
			);
		}
		catch(Exception e)
		{
			System.err.println("createGUI didn't complete successfully: " + e);
		}
		
		// ASPIRE customisation
		this.win = JSObject.getWindow(this);
		
		// The browser window and server connection are set up only after the GUI. The toolbar's
		// "Diagram Completed" handler uses both.
		serverConnection = new ASPIREServerConnection(this);
	}

	/*
	 * Shows a message dialog whose label and buttons use the applet font.
	 */
	public void showMessageDialog(String title, String content, int type, Component parent)
	{
		// Create message label with the applet font.
		JLabel msg = new JLabel(content);
		msg.setFont(AppConstants.arial11);
		
		// Using JOptionPane constructor with message, messageType and optionType.
		JOptionPane pane = new JOptionPane(msg, type, JOptionPane.DEFAULT_OPTION);
		
		// Button panel of the option pane, styled below
		JPanel buttonPanel = (JPanel)pane.getComponent(1);
		
		// The button panel is taken as child 1 of the pane and cast to JPanel, which depends on
		// how the look and feel lays out the pane. Only the JButtons in it are restyled.
		Component[] comps = buttonPanel.getComponents();
		for(int i = 0; i < comps.length; i++)
		{	
			if(comps[i] instanceof JButton)
			{
		    	comps[i].setFont(AppConstants.arial11);
			}
		}
		
		// Create a dialog for the given parent, set it visible
		JDialog dialog = pane.createDialog(parent, title);
		// The dialog from createDialog is modal, so this call returns only after the user closes
		// it.
		dialog.setVisible(true);
	}

	
	/**
	 * Creates the GUI for this applet: toolbar, diagram, data summary and
	 * formula workspace stacked vertically.
	 *
	 */
	private void createGUI()
	{		
		contentPane = getContentPane();
		contentPane.setBackground(bgColor);
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		
		// Create Process and diagram (contains true controller)
		subject = new processModel.Process(this);
		diagram = new ProcessDiagram(subject);
		
		diagram.setPreferredSize(new Dimension(400, 270));
		
		// Applet and diagram are observers for Process
		subject.addObserver(this);
		subject.addObserver(diagram);
		
		contentPane.add(createToolBar());
		
		// Add diagram
		contentPane.add(diagram);
		
		// The layer wraps the diagram so that doneThermoDiagram can lock it with setLocked(true)
		// and the painter can fade it.
		layer = new JXLayer<JComponent>(diagram);
		layer.setPainter(translucentPainter);
		contentPane.add(layer, BorderLayout.CENTER);
		
		// Data summary panel
		dataSummary = new DataSummary(this, subject.transitions(), subject.states());
		contentPane.add(dataSummary);

		// The workspace stays disabled until the diagram is accepted in doneThermoDiagram.
		formulaWorkspace = new FormulaWorkspace(this);
		
		// diagram hasn't been done yet
		formulaWorkspace.setEnabled(false);  
		
		contentPane.add(formulaWorkspace, BorderLayout.SOUTH);
 		validate();

		// Create undo/redo support

		// The UndoManager is the object that will manage a group of edits 
		undoManager = new UndoManager();
		
		// The UndoableEditSupport passes posted edits on to its listeners
		undoSupport = new UndoableEditSupport();
		
		// update() posts into undoSupport and refreshUndoRedo() reads undoManager and the
		// undo/redo buttons. The model must not notify its observers before these objects exist.
		undoSupport.addUndoableEditListener (new UndoAdapter());
		
		refreshUndoRedo();
	}
	
	/**
	 * Creates the toolbar for this applet, with the process actions, undo/redo
	 * buttons, delete/clear actions and the "Diagram Completed" button.
	 * 
	 * @return the toolbar component
	 */
	private JToolBar createToolBar()
	{
		toolBar = new JToolBar();
		// Setting the preferred, minimum and maximum sizes to one value keeps the toolbar 32
		// pixels high in the vertical BoxLayout, while its width may stretch.
		Dimension dim = new Dimension(Integer.MAX_VALUE, 32);
		toolBar.setPreferredSize(dim);
		toolBar.setMaximumSize(dim);
		toolBar.setMinimumSize(dim);
		toolBar.setFloatable(false);
		
		toolBar.add(new ButtonAction(ActionEnum.NEW_STATE));
		toolBar.add(new ButtonAction(ActionEnum.NEW_ISOCHORIC));
		toolBar.add(new ButtonAction(ActionEnum.NEW_ISOBARIC));
		toolBar.add(new ButtonAction(ActionEnum.NEW_ISOTHERMAL));
		toolBar.add(new ButtonAction(ActionEnum.NEW__ADIABATIC));		
		toolBar.addSeparator();
		// The undo and redo actions are attached as listeners, not set with setAction. Their
		// names, icons and tooltips therefore never reach these buttons. The button text comes
		// from refreshUndoRedo().
		undoBtn_ = new JButton(getImage(imageDirectory + "/" + ActionEnum.UNDO.icon));
		undoBtn_.addActionListener(undoAction);
		toolBar.add(undoBtn_);
		redoBtn_ = new JButton(getImage(imageDirectory + "/" + ActionEnum.REDO.icon));
		redoBtn_.addActionListener(redoAction);
		toolBar.add(redoBtn_);
		
		JButton btnDone = new JButton("Diagram Completed");	
		btnDone.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                	// The data summary is refreshed after every submission, whether or not it is
                	// correct.
                	doneThermoDiagram();
                    dataSummary.update();
                }
            });	
		toolBar.addSeparator();
		
		toolBar.add(new ButtonAction(ActionEnum.DELETE));
		toolBar.add(new ButtonAction(ActionEnum.CLEAR));	
		toolBar.add(btnDone);
		
		return toolBar;
	}
	
	/**
	 * Applet implementation.
	 */
	public void start()
	{
                if(DEBUG)
                     System.out.println(appletName + ": starting.");

		showStatus(appletName + ": starting.");
	}
	
	/**
	 * Applet implementation.
	 */
	public void stop()
	{
             if(DEBUG)
                System.out.println(appletName + ": stopping.");

	     showStatus(appletName + ": stopping.");
	}
	
	/**
	 * Applet implementation.
	 */
	public void destroy()
	{
           if(DEBUG)
             System.out.println(appletName + ": destroying.");

	    showStatus(appletName + ": destroying.");

		// Detach all observers from the process model.
		subject.deleteObservers();
	}
	
	/**
	 * Posts the last edit of the changed Process to the undo support and
	 * refreshes the undo/redo buttons.
	 */
	public void update(Observable o, Object arg)
	{
           if(DEBUG)
             System.out.println("update in ProcessApplet: " + arg + " from " + o);
		
		// The cast means this observer must be registered only on a Process.
		processModel.Process process = (processModel.Process)o;
		
		UndoableEdit edit = process.getLastEdit();
		process.lastOperation(null);
		if(edit != null)
		{
			// Wrapping one postEdit in beginUpdate/endUpdate makes UndoableEditSupport hand its
			// listeners a CompoundEdit holding the edit, not the edit itself. It is posted when
			// endUpdate brings the nesting level back to zero, so each model change is undone as
			// one unit.
			undoSupport.beginUpdate();
			undoSupport.postEdit(edit);
			undoSupport.endUpdate();

                        if(DEBUG)
                         System.out.println("In processApplet.update, PROCESS has changed! - edit is: " + edit);
		}
		
		refreshUndoRedo();
	}
	
	/**
	 * Handle required undo/redo updates to the GUI.
	 */
	public void refreshUndoRedo()
	{
		// Decorate next undo / redo appropriately 
		undoBtn_.setText(undoManager.getUndoPresentationName());
		// The buttons stay disabled while the manager cannot undo or redo. Because of that, the
		// undo() and redo() calls in the actions are not reached when they would throw.
		undoBtn_.setEnabled(undoManager.canUndo());
		redoBtn_.setText(undoManager.getRedoPresentationName());
		redoBtn_.setEnabled(undoManager.canRedo());	
	}
	
	/**
	 * The Process is generated and controlled from within this class, but needs to be made
	 * available to other classes.
	 * 
	 * @return the Process controlled by this applet
	 */
	public processModel.Process getProcess()
	{
		return subject;
	}
	
	/**
	 * The FormulaWorkspace is generated and controlled from within this class, but needs to 
	 * be made available to other classes.
	 * @return the formulaWorkspace controlled by this applet
	 */
	public FormulaWorkspace getWorkspace()
	{
		return formulaWorkspace;
	}
	
	/**
	 * This is a button action requesting that the thermodynamics
	 * diagram is put forth to ASPIRE for assessment.
	 */
	public void doneThermoDiagram()
	{
		// null as second parameter here refers to the named feedback/hint level.
		FeedbackMessage msg = serverConnection.submitSolution(solutionForPage(diagramXML(), 1), null);
		// The diagram is submitted as page 1 with no named feedback level. Formula steps use page
		// 2 and "detailed-hint".
		if(msg.isSolutionCorrect())
		{
			// replace feedback text with message about next stage
			msg.setFeedbackText("<p>Congratulations, the thermodynamics diagram is complete.</p>" +
					            "<p>Now use the bottom section to calculate the unknowns.</p>");
                        
			diagram.deselectShape();
			
			// Lock the diagram against further changes
			layer.setLocked(true);
			
			// Make the toolbar buttons inactive
			for(int i = 0; i < toolBar.getComponentCount(); i++)
			{
				// This disables every toolbar component, including undo, redo and "Diagram
				// Completed" itself. Once the diagram is accepted, it cannot be edited or
				// submitted again.
				toolBar.getComponents()[i].setEnabled(false);
			}
			
			// Notify that diagram done, needed for getStudentSolution
			diagramDone = true;
			
			// With the panel in the applet, the unknowns go to the formula workspace. Otherwise
			// they are sent as XML to the page script.
			if(showFormulaPanel)
			{
				// Formula workspace at the bottom is activated for next stage
				formulaWorkspace.setEnabled(true);
			
				formulaWorkspace.setUnknowns(subject.getUnknowns());
				formulaWorkspace.addFormulaPanel();
			}
			else
			{
				String[] args = { subject.getUnknownsXML() };
				win.call("setFormulaPanelUnknowns", args);
			}
			
			// Set the submit button active
			win.call("enableSubmitButton", null);
			
			// Set the feedback level select active
			win.call("enableFeedbackLevel", null);
			
			// The page number matches the one checkFormulaStep wraps step solutions in.
			String[] args = { "2" };
			win.call("setPageNumber", args);
		}
		
		displayASPIREFeedback(msg);
	}
	
     /**
	 * Used where the student-solution to use with the assessment request does *not* refer 
	 * to the entire status of the process diagram - the solution is step-specific.
	 *
	 * @param stepIteration a string showing which number iteration
	 * of this step we are at, e.g. "1".
	 * @param step the formulaStep string, which is one of the FormulaWorkspace strings
	 * @param value the value given for the formula step.
	 */
	public void checkFormulaStepAnswer(String stepIteration, String step, String  value)
	{
		// The last step is recorded before the workspace builds the step XML from it.
		formulaWorkspace.setLastStep(step);
		
		checkFormulaStep(formulaWorkspace.toASPIRE_XML(stepIteration, step, value), step, value);
	}
	
	
	/**
	 * Submits a formula step solution, wrapped as the student-solution XML for page 2,
	 * and displays the feedback.
	 * 
	 * @param solution the student solution XML for the step.
	 * @param step the formulaStep string, which is one of the FormulaWorkspace strings
	 * @param value the value given for the formula step.
	 */
	public void checkFormulaStep(String solution, String step, String  value)
	{
		String solutionXML = solutionForPage(solution, 2);
		if (DEBUG)
                {
		    System.out.println("This is it: "+ solutionXML);
                }
		FeedbackMessage msg = serverConnection.submitSolution(solutionXML, "detailed-hint");
		
		if(msg.isSolutionCorrect())
		{
			// Let the student pick the correct formula from the pictures
			if(step.equals(FormulaWorkspace.FORMULA))
			{	
				// The picture menu opens only for a correct FORMULA step, before the feedback is
				// displayed.
				DialogMenu d = new FormulaPictureMenu(this, pictureFrame, "Select the correct Formula", 
				                           subject, equationList, "fva");
				d.pack();	
				d.setVisible(true);
			}	
			
			// replace feedback text with message about next stage
			msg.setFeedbackText(formulaWorkspace.getStepSuccessMessage());
			
            if(showFormulaPanel)
			{
			    formulaWorkspace.enableNextStep(); // now to the next formula editor			
			}
			else
			{
				// the html page enables its next formula step
				win.call("formulaStepCorrect", null);
			}
		}
		
		// Now display the feedback.
		displayASPIREFeedback(msg);
	}
	
	
	/**
	 * Wraps a solution in the student-solution element for the given page.
	 * 
	 * @return the XML formatted according to ASPIRE requirements for a wrapper page around 
	 * processApplet content.
	 */
	private String solutionForPage(String solution, int pageNo)
	{
		// The solution is inserted as given, without escaping. For example,
		// solutionForPage("<x/>", 2) gives "<student-solution
		// page-number='2'>\n<x/></student-solution>".
		return "<student-solution page-number='" + pageNo + "'>\n" + solution + "</student-solution>";
	}
	
	
	/**
	 * @param msg an object that contains all the elements with which the ASPIRE
	 * feedback is to be achieved
	 * 
	 * Passes the feedback to the html page for display.
	 */
	public void displayASPIREFeedback(FeedbackMessage msg)
	{
		// The argument order (text, correctness, next level) must match the parameter order of the
		// page's displayFeedback function.
		String[] args = { msg.getFeedbackText(), msg.getSolutionCorrect(), msg.getNextFeedbackLevel() };
		win.call("displayFeedback", args);
	}

	
	/**
	 * Creates the ASPIRE XML representation of the diagram.
	 * 
	 * @return the xml representation of the entire diagram, as it currently is in this applet
	 */
	public String diagramXML()
	{
		return subject.diagramToASPIREXML();
	}
	
	
	/**
	 * Facilitates the creation of student-solution XML, depending on whether the
	 * diagram has been completed (as informed by diagramDone).
	 * 
	 * @return the XML for student-solution according to state of
	 * diagramDone variable
	 */
	public String getStudentSolution()
	{
		// After acceptance, the saved solution switches from the diagram to the formula workspace.
		if(diagramDone == false)
		{	
		    // Diagram incomplete: the diagram is the solution
		    return diagramXML();
		}

		/*
		 * Diagram complete: formulaWorkspace knows what the solution should be
		 */
		return formulaWorkspace.getSolutionXML();
	}
	
	
	/**
	 * Load an image resource as an icon.
	 *
	 * @param path the resource path of the image.
	 * @param description the description of the icon created from the image.
	 * @return the loaded icon, or {@code null} on error.
	 */
	protected ImageIcon loadImageIcon(String path, String description)
	{
		// One read() call fills at most 2400 bytes, so an image resource has to fit in that size.
		// Any unused tail of the buffer is still passed to createImage.
		int MAX_IMAGE_SIZE = 2400; // size of the biggest image, in bytes.
		int count = 0;
		BufferedInputStream imgStream = new BufferedInputStream(this.getClass().getResourceAsStream(path));
		
		if(imgStream != null)
		{
		    byte buf[] = new byte[MAX_IMAGE_SIZE];
		    
		    try
		    {
		        count = imgStream.read(buf);
		    }
		    catch(java.io.IOException ieo){System.err.println("Couldn't read stream from file: " + path);}
		    
		    try
		    {
		        imgStream.close();
		    }
		    catch(java.io.IOException ieo){System.err.println("Can't close file " + path);}
		    
		    // A zero or negative count, meaning an empty stream or end of stream, gives null and
		    // no icon.
		    if(count <= 0)
		    {
		        System.err.println("Empty file: " + path);
		        return null;
		    }
		    
		    // The icon is built from the raw bytes. The description becomes its accessible text.
		    return new ImageIcon(Toolkit.getDefaultToolkit().createImage(buf),description);
		}
		else { System.err.println("Couldn't find file: " + path); return null; }
	}

	
	
	/**
	 * Given the image file name as found in resources, return the appropriate image
	 * object.
	 *
	 * @param name the image file name.
	 * @return the corresponding image icon, {@code null} if unavailable.
	 */
	public ImageIcon getImage(String name)
	{
		// The cast requires the class to be loaded by a URLClassLoader. findResource looks only in
		// that loader, not its parents, and the name is relative to its root, e.g. "images/" plus
		// the icon file name.
		Image img = null;
		
		// Identify the class loader used to load this class.
		URLClassLoader urlLoader = (URLClassLoader) this.getClass().getClassLoader();
		
		// Query the URL of the image resource.
		final URL fileLoc = urlLoader.findResource(name);
		if (fileLoc != null)
		{
			System.err.println("URL OK: " + fileLoc);
			
			// Create the image and wait until it is loaded
			img = getToolkit().createImage(fileLoc);
			// Waiting on the tracker means the icon has its real size before the toolbar is laid
			// out. Load errors are only logged, and an icon is still returned.
			MediaTracker tracker = new MediaTracker(this);
		    tracker.addImage(img, 0);
		    try
		    {
		        tracker.waitForID(0);
		        if(tracker.isErrorAny())
		            System.out.println("Error loading image " + fileLoc);
		    }
		    catch(Exception ex) {ex.printStackTrace();}
			
		    return new ImageIcon(img);
		}
		else { System.err.println("URL not valid: " + name); return null; }
	}

	
	/**
	 * Interface's toolbar buttons use this.
	 *
	 */
	class ButtonAction extends AbstractAction
	{
		ActionEnum actEnum;

		private static final long serialVersionUID = 178761300092475793L;
		
		public ButtonAction(ActionEnum ae)
		{
			this.actEnum = ae;
			
			String iconPath = imageDirectory + "/" + ae.icon;
			
			ImageIcon icon = getImage(iconPath);
			
			// Without an icon, the action shows its text name instead, so the button is never
			// blank.
			if(icon == null)
				super.putValue(Action.NAME, ae.name);
			else
				super.putValue(Action.SMALL_ICON, icon);
							
			super.putValue(Action.SHORT_DESCRIPTION, ae.description);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			subject.setState(actEnum);
		}
	}
	
	
	private class UndoAdapter implements UndoableEditListener
	{
		public void undoableEditHappened (UndoableEditEvent evt)
		{
			// Null edits are not added, but the buttons are still refreshed.
			UndoableEdit edit = evt.getEdit();

                        if(DEBUG)
                          System.out.println("In processApplet.undoableEditHappened(), edit = " + edit);

			// Remember the edit and update the buttons
			if(edit != null)
				undoManager.addEdit (edit);
			
			refreshUndoRedo();
		}
	}
	
	private class UndoAction extends AbstractAction
	{
		private static final long serialVersionUID = -3703995935350546187L;
		
		 UndoAction()
		{
			super(ActionEnum.UNDO.name());
			
			String iconPath = imageDirectory + "/" + ActionEnum.UNDO.icon;
			
			ImageIcon icon = getImage(iconPath);
					
			if(icon == null)
				super.putValue(Action.NAME, "?");
			else
				super.putValue(Action.SMALL_ICON, icon);
							
			super.putValue(Action.SHORT_DESCRIPTION, ActionEnum.UNDO.description);
		}
		
		public void actionPerformed (ActionEvent evt)
		{
			// The manager reverts the edit first. The model is then told an undo happened, and the
			// applet is repainted.
			undoManager.undo();

			subject.setState(ActionEnum.UNDO);
 			repaint();
 			refreshUndoRedo();
		}
	}
	
	private class RedoAction extends AbstractAction
	{
		private static final long serialVersionUID = -8693489515307921889L;
		
		RedoAction()
		{
			super(ActionEnum.REDO.name());
			
			String iconPath = imageDirectory + "/" + ActionEnum.REDO.icon;
			
			ImageIcon icon = getImage(iconPath);
					
			if(icon == null)
				super.putValue(Action.NAME, "?");
			else
				super.putValue(Action.SMALL_ICON, icon);
							
			super.putValue(Action.SHORT_DESCRIPTION, ActionEnum.REDO.description);
		}
		
		public void actionPerformed (ActionEvent evt)
		{
			undoManager.redo();
			subject.setState(ActionEnum.REDO);
 			repaint();
			refreshUndoRedo();
		}
	}
	
	/**
	 * This painter fades the diagram once the layer is locked after acceptance. The diagram still
	 * paints, but input is blocked.
	 */
	static class TranslucentPainter<V extends JComponent> extends AbstractPainter<V>
	{
		// override to perform custom rendering operations
	     @Override
	     public void paint(Graphics2D g2, JXLayer<V> l)
	     {
	         // paint the layer as is
	         l.paint(g2);
	
	         // and fill it with translucent color if it's 'locked'
	         if (l.isLocked())
	         {
	             // Alpha 128 of 255 is about 50% white over the locked diagram.
	             g2.setColor(new Color(255, 255, 255, 128));
	             g2.fillRect(0, 0, l.getWidth(), l.getHeight());
	         }
	     }
	 }
	
	
	/*
	 * Equation lists offered for formula selection
	 */
	private void createFirstLawEquationList() {
		// This is the list passed to the formula picture menu. Each builder replaces it rather
		// than adding to it.
		equationList = new ArrayList<Equation>();
		equationList.add(new Equation(this, "first_law_delta_q", base, "first_law_delta_q.gif"));
		equationList.add(new Equation(this, "first_law_delta_qw", base, "first_law_delta_qw.gif"));
		equationList.add(new Equation(this, "first_law_delta_w", base, "first_law_delta_w.gif"));
		equationList.add(new Equation(this, "first_law_q", base, "first_law_q.gif"));
		equationList.add(new Equation(this, "first_law_w", base, "first_law_w.gif"));
		equationList.add(new Equation(this, "first_law_qw", base, "first_law_qw.gif"));
		// Shuffling changes the order in which choices are offered on each run.
		Collections.shuffle(equationList);
	}

	private void createCVEquationList() {
		equationList = new ArrayList<Equation>();		
		equationList.add(new Equation(this, "cv_equation-32", base, "cv_equation-32.gif"));
		equationList.add(new Equation(this, "cv_equation-52", base, "cv_equation-52.gif"));
		equationList.add(new Equation(this, "cv_equation-72", base, "cv_equation-72.gif"));
		Collections.shuffle(equationList);
	}
	
	private void createDeltaUEquationList() {
		equationList = new ArrayList<Equation>();
		equationList.add(new Equation(this, "delta_u_n", base, "delta_u_n.gif"));
		equationList.add(new Equation(this, "delta_u", base, "delta_u.gif"));
		equationList.add(new Equation(this, "delta_u_np", base, "delta_u_np.gif"));		
		Collections.shuffle(equationList);
	}
	
	private void createIdealGasEquationList() {
		equationList = new ArrayList<Equation>();
		equationList.add(new Equation(this, "ideal_gas_n", base, "ideal_gas_n.gif"));
		equationList.add(new Equation(this, "ideal_gas", base, "ideal_gas.gif"));
		Collections.shuffle(equationList);
	}

	
}
