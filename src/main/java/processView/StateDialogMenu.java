/*
 * Edits one state's label, pressure, volume, temperature and their units in a dialog. The
 * constructor copies the state's values into trimmed string fields, and createGUI then fills a
 * four-column grid of text fields and "unknown" check boxes from those copies. The OK button
 * compares each edited field with its copy and writes only the differences back to the state. For
 * pressure and volume, the process then checks every transition attached to the state's handles,
 * and the old value is put back if any check fails. Cancel, or closing the window while
 * process.newState is set, removes the state from the process.
 */
package processView;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import processModel.StateElement;
import processModel.StateHandle;
import processModel.Transition;

import utilities.AppUtils;
import utilities.SpringUtilities;

/**
 * Dialog for editing the properties of a state.
 * 
 */
public class StateDialogMenu extends DialogMenu {
	
	/**
	 * Fields for keeping track of the StateElement's properties
	 */
    private StateElement state = null;
    /**
     * Values as they were when the dialog opened. The OK handler compares the text fields against
     * these to find edits, and puts pressure and volume back to them when an integrity check
     * fails.
     */
    private String pressure = "";
    private String volume = "";
    private String temperature = "";
    private String delta = "";
    private String pressureUnit = "";
    private String volumeUnit = "";
    private String temperatureUnit = "";
    private String deltaUnit = "";
    
    /**
     * Created in createGUI and read by the OK listener, so createGUI must run before any button
     * can be used.
     */
    private JTextField txtLabel;
    private JTextField txtPressure;
    private JTextField txtVolume;
    private JTextField txtTemperature;
    private JTextField txtPressureUnit;
    private JTextField txtVolumeUnit;
    private JTextField txtTemperatureUnit;
    private JTextField txtDelta;
    private JCheckBox chkPressureUnknown;
    private JCheckBox chkVolumeUnknown;
    private JCheckBox chkTemperatureUnknown;
    
    private Frame owner;
    
	private static final long serialVersionUID = -7891430862450273942L;

    /**
     * Constructor to initialize dialog menu
     * 
     * @param parent - owner frame
     * @param label - dialog title
     * @param state - state being edited
     * @param p - process that state is a part of
     */
	public StateDialogMenu(Frame parent, String label, StateElement state, processModel.Process p) {
		// The process passed to super is the one the listeners later reach as process, for label
		// checks, integrity checks and removeState.
		super(parent, label, p);
		this.state = state;
		label(state.label());
		// These copies must be filled before createGUI, which builds its text fields from them.
		temperature(state.temperature());
		volume(state.volume());
		pressure(state.pressure());
		delta(state.delta());
		temperatureUnit(state.getTemperatureUnits());
		volumeUnit(state.getVolumeUnits());
		pressureUnit(state.getPressureUnits());
		deltaUnit(state.getDeltaUnits());
		setSize(200, 600);
		createGUI();
	}

	/**
	 * Setters for the property fields; null is stored as an empty string.
	 * @param v
	 */
	
    public void volume(String v) {
    	// Null becomes "" so the equals comparisons in the OK handler never see null. Trimming
    	// matches the trimmed text read back from the fields, so " 5 " and "5" count as unchanged.
    	if (v == null) {
    		this.volume ="";
    	}
    	else {volume = v.trim();}
    }
    
    public void temperature(String temperature) {
    	if (temperature == null)	{
    		this.temperature = "";
    	}
    	else {this.temperature = temperature.trim();}
    }
    
    public void pressure(String pressure) {
    	if (pressure == null)	{
    		this.pressure = "";
    	}		
    	else {this.pressure = pressure.trim();}
    }
    
    @Override
    public void delta(String delta) {
    	if (delta == null) {
    		this.delta = "";
    	}
    	else {this.delta = delta.trim();}
    }
    
    public void volumeUnit(String volumeUnit) {
    	if (volumeUnit == null)	{
    		this.volumeUnit = "";
    	}
    	else {this.volumeUnit = volumeUnit.trim();}
    }
    
    public void temperatureUnit(String temperatureUnit) {
    	if (temperatureUnit == null) {
    		this.temperatureUnit = "";
    	}
    	else {this.temperatureUnit = temperatureUnit.trim();}
     }
    
    public void pressureUnit(String pressureUnit) {
    	if (pressureUnit == null) {
    		this.pressureUnit = "";
    	}
    	else {this.pressureUnit = pressureUnit.trim();}
     }
    
    public void deltaUnit(String deltaUnit) {
    	if (deltaUnit == null) {
    		this.deltaUnit = "";
    	}
    	else {this.deltaUnit = deltaUnit.trim();}
     }
    /**
     * Method to build GUI elements.
     */
    @Override
    protected void createGUI(){
    	JPanel contentPane = new JPanel();
    	// The content pane is held at 400 by 220 whatever the dialog's own size.
    	AppUtils.restrictSize(contentPane,new Dimension(400,220));

    	// SpringLayout fills the grid row by row, four cells per row: a header row, then the
    	// Label, Pressure, Volume and Temperature rows. That is 5 rows times 4 columns, 20
    	// components, which must match the makeCompactGrid call below.
    	JPanel pnlMain = new JPanel(new SpringLayout());
    	JLabel lbl1 = new JLabel(" Property");
    	lbl1.setFont(utilities.AppConstants.arialBold);
    	pnlMain.add(lbl1);
    	JLabel lbl2 = new JLabel("Value");
    	lbl2.setFont(utilities.AppConstants.arialBold);
    	pnlMain.add(lbl2);
    	JLabel lbl4 = new JLabel("Units");
    	lbl4.setFont(utilities.AppConstants.arialBold);
    	pnlMain.add(lbl4);
    	JLabel lbl3 = new JLabel("Unknown");
    	lbl3.setFont(utilities.AppConstants.arialBold);
    	pnlMain.add(lbl3);
    	
    	Font font = new Font("Arial", Font.PLAIN, 12);
    	
    	JLabel lblLabel = new JLabel(" Label ");
    	lblLabel.setFont(font);
    	pnlMain.add(lblLabel);
    	// The label text comes from DialogMenu's label(), set in the constructor from the state.
    	txtLabel = new JTextField(label(), 10);
    	pnlMain.add(txtLabel);
    	// Two struts fill the Units and Unknown cells of the Label row, so each later component
    	// still lands in its own column.
    	pnlMain.add(Box.createHorizontalStrut(5));
    	pnlMain.add(Box.createHorizontalStrut(5));
    	// Add Pressure Description
    	JLabel lblPressure = new JLabel(" Pressure ");
    	lblPressure.setFont(font);
    	pnlMain.add(lblPressure);
    	txtPressure = new JTextField(pressure, 10);
    	pnlMain.add(txtPressure);
    	txtPressureUnit = new JTextField(pressureUnit, 10);
    	pnlMain.add(txtPressureUnit);
    	chkPressureUnknown = new JCheckBox();
    	// A state already marked pressure-unknown opens with the box checked and both fields
    	// disabled and blank, so checked and disabled always start out together.
    	if (state.pressureUnknown()) {
    		chkPressureUnknown.setSelected(true);
    		txtPressure.setEnabled(false);
    		txtPressureUnit.setEnabled(false);
    		txtPressure.setText("");
    		txtPressureUnit.setText("");
    	}
    	
    	// The listener flips the fields' enabled flag instead of reading the box, so it relies on
    	// box and fields staying in step. For example, an unknown pressure opens disabled, and one
    	// click unchecks the box and enables the still-empty fields. Turning a field off also
    	// clears its text.
    	chkPressureUnknown.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			txtPressure.setEnabled(!txtPressure.isEnabled());
    			txtPressureUnit.setEnabled(!txtPressureUnit.isEnabled());
    			if (!txtPressure.isEnabled()) {
    				txtPressure.setText("");
    				txtPressureUnit.setText("");
    			}
    		}
    	});
    	pnlMain.add(chkPressureUnknown);
    	// Add Volume Description
    	JLabel lblVolume = new JLabel(" Volume ");
    	lblVolume.setFont(font);
    	pnlMain.add(lblVolume);
    	txtVolume = new JTextField(volume, 10); 
    	pnlMain.add(txtVolume);
    	txtVolumeUnit = new JTextField(volumeUnit, 10);
    	pnlMain.add(txtVolumeUnit);
    	chkVolumeUnknown = new JCheckBox();
    	// Same setup as pressure, for volume.
    	if (state.volumeUnknown()) {
			chkVolumeUnknown.setSelected(true);
    		txtVolume.setEnabled(false);
    		txtVolumeUnit.setEnabled(false);
    		txtVolume.setText("");
    		txtVolumeUnit.setText("");
    	}
    
    	chkVolumeUnknown.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			txtVolume.setEnabled(!txtVolume.isEnabled());
    			txtVolumeUnit.setEnabled(!txtVolumeUnit.isEnabled());
    			if (!txtVolume.isEnabled()){
    				txtVolume.setText("");
    				txtVolumeUnit.setText("");
    			}
    		}
    	});
     	pnlMain.add(chkVolumeUnknown);
    	//Add Temperature Description
     	JLabel lblTemperature = new JLabel(" Temperature ");
     	lblTemperature.setFont(font);
     	pnlMain.add(lblTemperature);
    	txtTemperature = new JTextField(temperature, 10); 
    	pnlMain.add(txtTemperature);
    	txtTemperatureUnit = new JTextField(temperatureUnit, 10);
    	pnlMain.add(txtTemperatureUnit);
    	chkTemperatureUnknown = new JCheckBox();
    	
    	// Same setup as pressure, for temperature.
    	if (state.temperatureUnknown()) {
	   		chkTemperatureUnknown.setSelected(true);
    		txtTemperature.setEnabled(false);
    		txtTemperatureUnit.setEnabled(false);
    		txtTemperature.setText("");
    		txtTemperatureUnit.setText("");
    	}

    	chkTemperatureUnknown.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			txtTemperature.setEnabled(!txtTemperature.isEnabled());
    			txtTemperatureUnit.setEnabled(!txtTemperatureUnit.isEnabled());
    			if (!txtTemperature.isEnabled()){
    				txtTemperature.setText("");
    				txtTemperatureUnit.setText("");
    			}
    		}
    	});    	
    	pnlMain.add(chkTemperatureUnknown);
    	
    	// Lays out 5 rows by 4 columns, starting at offset 3,3, with 7-pixel gaps between cells.
    	SpringUtilities.makeCompactGrid(
    			pnlMain,5,4,3,3,7,7);
    	pnlMain.setAlignmentX(CENTER_ALIGNMENT);
    	contentPane.add(pnlMain);
    	contentPane.add(createButtons(),"South");
    	add(contentPane);
    	// Closing the window works like Cancel: when process.newState is set, the edited state is
    	// removed from the process before disposing.
    	addWindowListener(new WindowAdapter() {
    		@Override
    		public void windowClosing(WindowEvent e) {
    			if (process.newState != null) {
    				process.removeState(state);
    				dispose();
    			}
    			else { dispose(); }
    		}
    	});
    }
    

    /**
     * Action for buttons located on the dialog menu
     */
    protected JComponent createButtons(){
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton btnCancel = new JButton("Cancel");
		final DialogMenu dialog = this;
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Nothing in the dialog has been written to the state yet, so cancelling only has
				// to decide whether to remove the state.
				if (process.newState != null) {
					process.removeState(state);
					dialog.setVisible(false);
					dialog.dispose();
				}
				else {
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});
		panel.add(btnCancel);
		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// closeDialog becomes false only on a label error. The pressure, volume,
				// temperature and unit edits below are still applied in that same click, and the
				// dialog stays open so the label can be fixed.
				boolean changed = false;
				boolean closeDialog = true;
				String labelTxt = txtLabel.getText().trim();
				String pressureTxt = txtPressure.getText().trim();
				String volumeTxt = txtVolume.getText().trim();
				String temperatureTxt = txtTemperature.getText().trim();
				
				// The format check runs first, so a label that fails it is never looked up for
				// uniqueness.
				if (!process.isAValidLabel(labelTxt)) {
					changed = false;
					closeDialog = false;
					JOptionPane.showMessageDialog(dialog, "The label chosen is not a single digit. Labels should be unique single digits");
				}
				else if (!labelTxt.equals(state.label())) {
					System.out.println("They are not equal!");
					//check to make sure label not already assigned to another Element.
					if (process.isALabel(labelTxt)) {
						changed = false;
						closeDialog = false;
						JOptionPane.showMessageDialog(dialog, "The label chosen is not unique. Labels should be unique in the diagram");
					}
					else {
						changed = true;
						state.label(labelTxt);
					}
				}
				// A checked unknown box takes priority over any text, and the pressure text is
				// ignored.
				if (chkPressureUnknown.isSelected()){
					state.setPressureUnknown();
				}
				else if(!pressureTxt.equals(pressure)) {
					// values have changed, check relationship
					state.pressure(pressureTxt);
					// For each handle of the state, every transition found at that handle's origin
					// point is checked.
					Iterator iterator = state.getHandles().iterator();
					while (iterator.hasNext()) {
						StateHandle handle = (StateHandle) iterator.next();
						Iterator itera = process.matchPointToTransitionElements(handle.origin()).iterator();
						while (itera.hasNext()) {
							Transition transition = (Transition) itera.next();
							if (!process.chkTransitionPressureIntegrity(transition)) {
								// curves cross/nodes in wrong location
								state.pressure(pressure);
								changed = true;
								JOptionPane.showMessageDialog(
										owner,
										"Please check the states you're attempting to connect.  "
												+ "The position of these states "
												+ "in the diagram is not consistent with the volume "
												+ "and/or pressure associated with them. ");
								// The break leaves only the inner loop, so the remaining handles
								// are still checked. Once changed is true, the block below is
								// skipped and the old pressure stays. If an earlier label edit
								// already set changed, the block is skipped too, and the pressure
								// is whatever was set last.
								break;
							}
						}
					}					
					if (changed == false) {
						changed = true;
						state.pressure(pressureTxt);
					}
				}
				if (chkVolumeUnknown.isSelected()){
					state.setVolumeUnknown();
				}
				else if(!volumeTxt.equals(volume)) {
					// Same tentative set, check and revert as for pressure, using the volume
					// integrity check.
					state.volume(volumeTxt);
					Iterator iterator = state.getHandles().iterator();
					while (iterator.hasNext()) {
						StateHandle handle = (StateHandle) iterator.next();
						Iterator itera = process.matchPointToTransitionElements(handle.origin()).iterator();
						while (itera.hasNext()) {
							Transition transition = (Transition) itera.next();
							if (!process.chkTransitionVolumeIntegrity(transition)) {
								System.out.println("Violated Inside Volume Properties");
								// curves cross/nodes in wrong location
								state.volume(volume);
								changed = true;
								JOptionPane.showMessageDialog(
										owner,
										"Please check the states you're attempting to connect.  "
												+ "The position of these states "
												+ "in the diagram is not consistent with the volume "
												+ "and/or pressure associated with them. ");
								break;
							}
						}
					}
					if (changed == false) {
						changed = true;
						state.volume(volumeTxt);
					}
				}
				// Temperature is written directly, with no transition check.
				if (chkTemperatureUnknown.isSelected()) {
					state.setTemperatureUnknown();
				}
				else if (!temperatureTxt.equals(temperature)) {
					changed = true;
					state.temperature(temperatureTxt);
				}
				// Units are compared and written even when their unknown box is checked. That box
				// empties the unit field, so a state with unit "K" marked temperature-unknown gets
				// "" as its unit.
				if (!txtTemperatureUnit.getText().trim().equals(temperatureUnit)) {
					state.temperatureUnit(txtTemperatureUnit.getText().trim());
				}
				if (!txtPressureUnit.getText().trim().equals(pressureUnit)) {
					state.pressureUnit(txtPressureUnit.getText().trim());
				}
				if (!txtVolumeUnit.getText().trim().equals(volumeUnit)) {
					state.volumeUnit(txtVolumeUnit.getText().trim());
				}
				// Reached on any click without a label error, including one where an integrity
				// check put a value back.
				if (closeDialog) {
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});
		panel.add(btnOK);
		// set borders 
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
		return panel;
	}
    
}
