/*
 * Edits a transition's work, heat and change in energy, each with its units and an "Unknown" flag.
 * The constructor copies the transition's values into trimmed string fields, and createGUI then
 * builds the rows from them. Those copies stay as the baseline: on OK, each trimmed field is
 * compared with its copy and only values that differ are written back, while a ticked box marks
 * the quantity unknown instead. Cancel and closing the window both remove the transition from the
 * process when process.newTransition is set, so it is not kept.
 */
package processView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import processModel.Transition;

import utilities.AppConstants;
import utilities.AppUtils;
import utilities.SpringUtilities;

public class TransitionDialogMenu extends DialogMenu {
	
	private static final long serialVersionUID = -3927687138681917125L;
	private Transition transition = null;
	/**
	 * Baseline values set by the constructor; the OK handler compares the edited, trimmed text
	 * against these to decide what to write back to the transition.
	 */
	private String heat = "", work ="", heatUnit = "", workUnit = "", deltaUnit = "";
	private JTextField txtWork, txtHeat, txtDelta, txtWorkUnit, txtHeatUnit, txtDeltaUnit;
	private JCheckBox chkWorkUnknown, chkHeatUnknown, chkDeltaUnknown;
	
	/**
	 * The setters must run before createGUI, because the text fields are filled from these cached
	 * strings; delta is stored through the inherited setter and read back with delta().
	 */
	public TransitionDialogMenu(Frame owner, String title, Transition transition, processModel.Process process) {
		super(owner, title, process);
		this.transition = transition;
		this.label(transition.label());
		this.heat(transition.heat());
		this.work(transition.work());
		this.delta(transition.delta());
		this.heatUnit(transition.getHeatUnits());
		this.workUnit(transition.getWorkUnits());
		this.deltaUnit(transition.getDeltaUnits());
		this.setSize(200, 600);
		createGUI();
	}
	
	/**
	 * Null becomes "" and other text is trimmed, so the OK handler's equals check against trimmed
	 * field text treats " 5 " and "5" as unchanged; the unit setters below follow the same rule.
	 */
	public void heat(String heat) {
		if (heat == null) {
			this.heat = "";
		} else {
			this.heat = heat.trim();
		}

	}
	
	public void work(String work) {
		if (work == null) {
			this.work = "";
		} else {
			this.work = work.trim();
		}
	}
	
	public void heatUnit(String heatUnit) {
		if (heatUnit == null) {
			this.heatUnit = "";
		} else {
			this.heatUnit = heatUnit.trim();
		}
	}
	
	public void workUnit(String workUnit) {
		if (workUnit == null) {
			this.workUnit = "";
		} else {
			this.workUnit = workUnit.trim();
		}
	}
	
	public void deltaUnit(String deltaUnit) {
		if (deltaUnit == null) {
			this.deltaUnit = "";
		} else {
			this.deltaUnit = deltaUnit.trim();
		}
	}

	/**
	 * No-op override, so the constructor's label call stores nothing for a transition.
	 */
	@Override
	public void label(String label) {
		// transitions do not have a label
	}
	
	@Override
	protected void createGUI() {
		JPanel contentPane = new JPanel();
		AppUtils.restrictSize(contentPane, new Dimension(400, 220));
		JPanel pnlMain = new JPanel(new SpringLayout());
		JLabel lbl1 = new JLabel(" Property");
		lbl1.setFont(AppConstants.arialBold);
		pnlMain.add(lbl1);
		JLabel lbl2 = new JLabel("Value");
		lbl2.setFont(AppConstants.arialBold);
		pnlMain.add(lbl2);
		JLabel lbl4 = new JLabel("Units");
		lbl4.setFont(AppConstants.arialBold);
		pnlMain.add(lbl4);
		JLabel lbl3 = new JLabel("Unknown");
		lbl3.setFont(AppConstants.arialBold);
		pnlMain.add(lbl3);
		
		Font font = new Font("Arial", Font.PLAIN, 12); // smaller font for data fields
		JLabel lblWork = new JLabel(" Work ");
		pnlMain.add(lblWork);
		txtWork = new JTextField(work, 10);
		pnlMain.add(txtWork);
		txtWorkUnit = new JTextField(workUnit, 10);
		pnlMain.add(txtWorkUnit);
		lblWork.setFont(font);
		chkWorkUnknown = new JCheckBox();
		// When the model already marks work unknown, the box starts ticked and both fields start
		// disabled and blank, the same state the listener below produces.
		if (transition.workUnknown()) {
			chkWorkUnknown.setSelected(true);
			txtWork.setEnabled(false);
			txtWorkUnit.setEnabled(false);
			txtWork.setText("");
			txtWorkUnit.setText("");
		}
		chkWorkUnknown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Flips the fields' enabled state instead of reading the checkbox, so it depends
				// on the fields and the box starting in step; clearing on disable throws away
				// typed text so an unknown quantity has no value.
				txtWork.setEnabled(!txtWork.isEnabled());
				txtWorkUnit.setEnabled(!txtWorkUnit.isEnabled());
				if (!txtWork.isEnabled()) {
					txtWork.setText("");
					txtWorkUnit.setText("");
				}
			}
		});
		pnlMain.add(chkWorkUnknown);
		txtWork.requestFocusInWindow();
		
		JLabel lblHeat = new JLabel(" Heat ");
		pnlMain.add(lblHeat);
		txtHeat = new JTextField(heat, 10);
		pnlMain.add(txtHeat);
		txtHeatUnit = new JTextField(heatUnit, 10);
		pnlMain.add(txtHeatUnit);
		lblHeat.setFont(font);
		chkHeatUnknown = new JCheckBox();
		if (transition.heatUnknown()) {
			chkHeatUnknown.setSelected(true);
			txtHeat.setEnabled(false);
			txtHeatUnit.setEnabled(false);
			txtHeat.setText("");
			txtHeatUnit.setText("");
		}
		chkHeatUnknown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txtHeat.setEnabled(!txtHeat.isEnabled());
				txtHeatUnit.setEnabled(!txtHeatUnit.isEnabled());
				if (!txtHeat.isEnabled()) {
					txtHeat.setText("");
					txtHeatUnit.setText("");
				}
			}
		});
		pnlMain.add(chkHeatUnknown);
		
		JLabel lblDelta = new JLabel(" Change in Energy ");
		pnlMain.add(lblDelta);
		txtDelta = new JTextField(delta(), 10);
		pnlMain.add(txtDelta);
		txtDeltaUnit = new JTextField(deltaUnit, 10);
		pnlMain.add(txtDeltaUnit);
		lblDelta.setFont(font);
		chkDeltaUnknown = new JCheckBox();
		if (transition.deltaUnknown()) {
			chkDeltaUnknown.setSelected(true);
			txtDelta.setEnabled(false);
			txtDeltaUnit.setEnabled(false);
			txtDelta.setText("");
			txtDeltaUnit.setText("");
		}
		chkDeltaUnknown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txtDelta.setEnabled(!txtDelta.isEnabled());
				txtDeltaUnit.setEnabled(!txtDeltaUnit.isEnabled());
				if (!txtDelta.isEnabled()) {
					txtDelta.setText("");
					txtDeltaUnit.setText("");
				}
			}
		});
		pnlMain.add(chkDeltaUnknown);
		
		// Lays out the 16 components as 4 rows (header, work, heat, change in energy) by 4
		// columns, with initial offsets of 3 and padding of 7, so components must be added in row
		// order.
		SpringUtilities.makeCompactGrid(pnlMain, 4, 4, 3, 3, 7, 7);
		
		pnlMain.setAlignmentX(Component.CENTER_ALIGNMENT);
		contentPane.add(pnlMain);
		
		contentPane.add(createButtons(), BorderLayout.SOUTH);
		
		add(contentPane);
		
		// Closing from the window frame behaves like Cancel: when process.newTransition is
		// non-null, the transition is removed from the process before the dialog is disposed.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				if (process.newTransition != null) {
					process.removeTransition(transition);
					dispose();
				} else {
					dispose();
				}
			}
		});

	}
	
	protected JComponent createButtons() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton btnCancel = new JButton("Cancel");
		// Kept in a final local so the anonymous listeners can hide and dispose this dialog.
		final DialogMenu dialog = this;
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (process.newTransition != null) {
					process.removeTransition(transition);
					dialog.setVisible(false);
					dialog.dispose();
				} else {
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});
		panel.add(btnCancel);

		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				boolean changed = false;
				boolean closeDialog = true;
				
				String workTxt = txtWork.getText().trim();
				String heatTxt = txtHeat.getText().trim();
				String deltaTxt = txtDelta.getText().trim();

					// A ticked box wins: the quantity is marked unknown and its text, which is
					// blank because the field is disabled, is ignored. Otherwise a value is
					// written only when it differs from the baseline; for example, a baseline of
					// "10" and a field of " 10 " trims to "10", so nothing is written.
					if (chkWorkUnknown.isSelected()) {
						transition.setWorkUnknown();
					} else if (!workTxt.equals(work)) {
						changed = true;
						transition.work(workTxt);
					} 
					
					if (chkHeatUnknown.isSelected()) {
						transition.setHeatUnknown();
					} else if (!heatTxt.equals(heat)) {
						changed = true;
						transition.heat(heatTxt);
					} 
					
					if (chkDeltaUnknown.isSelected()) {
						transition.setDeltaUnknown();
					} else 	if (!deltaTxt.equals(delta())) {
						changed = true;
						transition.delta(deltaTxt);
					}
						
					// Units are checked apart from the unknown flags; with a box ticked the unit
					// field is blank, so a unit that was set before is written back as "".
					if (!txtHeatUnit.getText().trim().equals(heatUnit)) {
						transition.heatUnit(txtHeatUnit.getText().trim());
					}
					if (!txtWorkUnit.getText().trim().equals(workUnit)) {
						transition.workUnit(txtWorkUnit.getText().trim());
					}
					if (!txtDeltaUnit.getText().trim().equals(deltaUnit)) {
						transition.deltaUnit(txtDeltaUnit.getText().trim());
					}

				if (closeDialog) {
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
			
		});
		panel.add(btnOK);
		
		// The empty border leaves 5 pixels below and to the right of the buttons.
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
		return panel;
	}

}
