package processView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import processModel.Equation;

/**
 * FormulaPictureMenu is a type of DialogMenu used to compare different types of equations.
 * The dialog box is divided up into sections, one for each equation.  Each equation section
 * has a radiobutton for selecting the equation, and it also has a picture of the equation of
 * interest.  
 *
 */
public class FormulaPictureMenu extends DialogMenu {
	private ProcessApplet owner; // parent applet
	protected List<JRadioButton> radioButtonList = null; 		//List of radio buttons 
	private List<Equation> equationList; 									//List of equations to choose from
	private ButtonGroup radioGroup;								//Enforces radio buttons to work as single group
	private String answer;										//The desired answer for the dialog
	
	/**
	 * Creates a new FormulaPictureMenu object.
	 * @param owner The processApplet for the simulation.
	 * @param frame The frame for the simulation.
	 * @param title Title of the menu.
	 * @param process Process currently being viewed in simulation.
	 * @param labelList List of equations to choose from.
	 * @param labelAnswer The label of the correct answer.
	 */
	public FormulaPictureMenu(ProcessApplet owner, Frame frame,String title, processModel.Process process, List<Equation> labelList, String labelAnswer) {
		super(frame, title, process);
		this.owner = owner;
		equationList = labelList;
		answer = labelAnswer;
		// createGUI must run after owner, equationList and answer are set, because building the
		// panels and the OK listener reads them.
		createGUI();
	}
	
	/**
     * This method defines all of the View components.  It is called to 
     * initialize the interface layout and set up the actionLiseners.
     */	
	protected void createGUI() {
		
		//Define main panel
		JPanel contentPane = new JPanel(new BorderLayout());
	        
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new FlowLayout());
		pnlMain.setBackground(Color.WHITE);
		pnlMain.setOpaque(true);
		
		// Create radiobutton array for each equation
		radioButtonList = new ArrayList<JRadioButton>();
		// An empty equation list builds no buttons, yet OK still reads equationList at index 0, so
		// the list should hold at least one equation.
		for(int i=0; i < equationList.size(); i++)
		{
			JRadioButton radButton = new JRadioButton();
			
			// The first button is preselected, so the group always has a selection. A ButtonGroup
			// never lets the user clear it again.
			if(i==0)
				radButton.setSelected(true); //Set the first radiobutton as the default
			
			//Add an ActionListener to the radiobutton
			//(NOTE: The radiobutton group below already prevents multiple selection.)
			radButton.addActionListener(new RadioButtonListener());
			radioButtonList.add(radButton);
			
		}
		
		//Add the radioButtons to the button group
		radioGroup = new ButtonGroup();
		for(int i=0; i < radioButtonList.size(); i++)
		{
			// Index i ties each radio button to the equation at the same index. getSelectionIndex
			// relies on this to map a selection back into equationList.
			radioGroup.add(radioButtonList.get(i));
			//Add a panel for each equation to the main panel
			pnlMain.add(createIndividualEquationPanel(equationList.get(i).imageComponent(owner), radioButtonList.get(i)));
			// Adds a 40-pixel horizontal gap after every equation panel, including the last.
			pnlMain.add(Box.createRigidArea(new Dimension(40,0)));
		}
		
		//Add equation panels to the content pane, and the buttons to the bottom of the content pane
		contentPane.add(pnlMain, BorderLayout.NORTH);
	    contentPane.add(createButtons(), BorderLayout.SOUTH);
	    add(contentPane);
}
	
	/**
     * This method creates the button panel on the bottom of the 
     * dialog box.  It contains the OK button.
     */
	protected JComponent createButtons() {
    	JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    	
		// The anonymous listener cannot use this to reach the dialog, so the outer instance is
		// captured here.
		final DialogMenu dialog = this;
    	
    	//Create and add OK button.
    	JButton btnOK = new JButton("OK");
    	
    	//Check what radio button is selected and determine whether 
		//it is the correct answer from the pool of choices.
    	btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean closeDialog = false;
				
				//Check if selection is correct
				System.out.println(equationList.get(getSelectionIndex(getSelection(radioGroup))).name());
				// answer must be non-null and must match an equation's name() exactly. Only a
				// match closes the dialog.
				if(answer.equals(equationList.get(getSelectionIndex(getSelection(radioGroup))).name()))
				{
					closeDialog = true;
			    }
				else //Incorrect
				{
					//Indicate incorrect display message
					JOptionPane.showMessageDialog(owner, "You have made an incorrect choice.  Try Again!");
				}
				
				//Close dialog if selection is correct
				if(closeDialog)
				{
					// The dialog is disposed only on a correct choice. A wrong choice shows the
					// message and leaves the dialog open for another try.
					dialog.setVisible(false);
					dialog.dispose();
				}
					
			}
    	});
		
    	//Add final OK button to the panel (at the bottom of the dialog)
    	panel.add(btnOK);
    		
    	panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
    	return panel;
    }
		
	/**
	 * ActionListener that is called for each equation section of the Panel when a radio button is selected.
	 */
	class RadioButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) {
			
				radioButtonList.contains(e.getSource());
			
		}
		
	}
	
	//Create panel for each individual equation section in the panel.
	private JPanel createIndividualEquationPanel(JComponent imageComponent, JRadioButton radioBtn)
	{
		JPanel pnlCurrentEquation = new JPanel();
		pnlCurrentEquation.setLayout(new BoxLayout(pnlCurrentEquation,BoxLayout.Y_AXIS));
		pnlCurrentEquation.setBackground(Color.WHITE);
		pnlCurrentEquation.setOpaque(true);
		
		//Add image component of the equation
		pnlCurrentEquation.add(imageComponent);
		
		//Add radio button component of the equation
		radioBtn.setAlignmentX(JRadioButton.CENTER_ALIGNMENT);
		radioBtn.setBackground(Color.WHITE);
		pnlCurrentEquation.add(radioBtn);
		
		return pnlCurrentEquation;
	}
	
	/** 
	 * Finds the selected radio button within the button group.
	 * @param group Radio Button group
	 * @return The selected radio button, or null if none is selected.
	 */
	public static JRadioButton getSelection(ButtonGroup group) {
	    for (Enumeration e=group.getElements(); e.hasMoreElements(); ) {
	        JRadioButton b = (JRadioButton)e.nextElement();
	        // ButtonGroup tracks the selected ButtonModel rather than the button, so each button's
	        // model is compared.
	        if (b.getModel() == group.getSelection()) {
	            return b;
	        }
	    }
	    // Reached only when no button in the group is selected.
	    return null;
	}
	
	/**
	 * Returns the selected radio button index from within the group.
	 * @param radioButton Radio button to match with list.
	 * @return The index of the correct radio button.
	 */
	public int getSelectionIndex(JRadioButton radioButton)
	{
		int index = 0;
		for(int i = 0; i < radioButtonList.size(); i++ )
		{
			if(radioButtonList.get(i) == radioButton)
			{
				index = i;
			}
		}
		
		// Yields 0 when the button is null or not in the list, so an unmatched selection reads as
		// the first equation.
		return index;
	}

}
