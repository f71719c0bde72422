/*
 * Shows two read-only tables side by side in a vertically scrolling panel: transitions with heat,
 * work and delta, and states with temperature, volume, pressure and delta. The constructor only
 * builds the empty frame of two titled SpringLayout panels. Each call to update() clears both
 * panels and rebuilds every header and row from the current contents of the two lists, so it has
 * to be called again after the model changes. Each value is shown as the model's number followed
 * by a space and its unit string.
 */
package processView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import processModel.StateElement;
import processModel.Transition;

import utilities.AppConstants;
import utilities.AppUtils;
import utilities.SpringUtilities;

public class DataSummary extends JPanel {

	private ProcessApplet controller;
	private JScrollPane scrollPane;
	private JPanel workspacePanel;
	/**
	 * Stored as passed rather than copied, so items a caller adds to these lists appear on the
	 * next update().
	 */
	private List<Transition> transitions;
	private List<StateElement> states;
	protected JLabel stateHeader, transitionHeader;
	private JTextField txtHeat, txtWork, txtDelta, txtTransition, txtPressure,
			txtVolume, txtTemperature, txtState, txtStateDelta;
	JPanel panel;
	JPanel panel1;
	JPanel headPanel;
	/**
	 * Height given to every value field by newTextField.
	 */
	public static final int DEFAULT_HEIGHT = 18;

	public DataSummary(ProcessApplet controller, List<Transition> transitions,
			List<StateElement> states) {

		this.controller = controller;
		this.states = states;
		this.transitions = transitions;
		initGUI();
	}

	private void initGUI() {
		// set up scroll pane for display
		workspacePanel = new JPanel();
		// X_AXIS places the transitions panel and the states panel next to each other rather than
		// stacked.
		workspacePanel.setLayout(new BoxLayout(workspacePanel,
				BoxLayout.X_AXIS));

		scrollPane = new JScrollPane(workspacePanel);

		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// With horizontal scrolling off, content wider than the viewport is cut off instead of
		// being reachable by scrolling.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		scrollPane.setPreferredSize(new Dimension(500, 120));
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);

		// Add tables and labels
		panel = new JPanel(new SpringLayout());
		// The 350 width cap combined with a very large height limit lets BoxLayout stretch the
		// panel vertically while keeping its width fixed.
		panel.setMaximumSize(new Dimension(350, 10000));
		panel.setMinimumSize(new Dimension(350, 350));
		panel.setBorder(BorderFactory.createTitledBorder("Transitions"));
		panel1 = new JPanel(new SpringLayout());
		panel1.setBorder(BorderFactory.createTitledBorder("States"));
		panel1.setMaximumSize(new Dimension(350, 10000));
		panel1.setMinimumSize(new Dimension(350, 350));

		workspacePanel.add(panel);
		workspacePanel.add(panel1);

		System.out.println("Panel height: " + workspacePanel.getHeight());
	}

	public void update() {
		int stateCount = 0, transitionCount = 0;

		// Both panels are emptied first, so repeated calls replace the rows instead of appending
		// duplicates.
		panel.removeAll();
		panel1.removeAll();

		// Add column labels for transitions
		JLabel lbl1 = new JLabel("Transition");
		lbl1.setFont(AppConstants.arialBold);
		panel.add(lbl1);
		JLabel lbl2 = new JLabel("Heat");
		lbl2.setFont(AppConstants.arialBold);
		panel.add(lbl2);
		JLabel lbl3 = new JLabel("Work");
		lbl3.setFont(AppConstants.arialBold);
		panel.add(lbl3);
		JLabel lbl4 = new JLabel("Delta");
		lbl4.setFont(AppConstants.arialBold);
		panel.add(lbl4);

		// Each transition adds exactly four fields, matching the four header labels, so the child
		// count fits the grid built below.
		for (Transition element : transitions) {
			transitionCount++;
			// Transition label
			txtTransition = newTextField();
			txtTransition.setEditable(false);
			txtTransition.setText(element.label());
			panel.add(txtTransition);

			// shows heat at a certain transition
			txtHeat = newTextField();
			txtHeat.setEditable(false);
			txtHeat.setText(element.heat()
					+ " " + element.getHeatUnits());
			panel.add(txtHeat);

			// shows work at a certain transition
			txtWork = newTextField();
			txtWork.setEditable(false);
			txtWork.setText(element.work()
					+ " " + element.getWorkUnits());
			panel.add(txtWork);

			// gives delta at a certain transition
			txtDelta = newTextField();
			txtDelta.setEditable(false);
			txtDelta.setText(element.delta()
					+ " " + element.getDeltaUnits());
			panel.add(txtDelta);
		}
		
		// The row count includes the header row: three transitions give 4 rows by 4 columns, or 16
		// children. An empty list still gives one header row.
		SpringUtilities.makeCompactGrid(panel, transitionCount+1, 4, 2, 2, 2, 2);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// add columns labels for states
		JLabel lbl5 = new JLabel("State");
		lbl5.setFont(AppConstants.arialBold);
		panel1.add(lbl5);
		JLabel lbl6 = new JLabel("Temperature");
		lbl6.setFont(AppConstants.arialBold);
		panel1.add(lbl6);
		JLabel lbl7 = new JLabel("Volume");
		lbl7.setFont(AppConstants.arialBold);
		panel1.add(lbl7);
		JLabel lbl8 = new JLabel("Pressure");
		lbl8.setFont(AppConstants.arialBold);
		panel1.add(lbl8);
		JLabel lbl9 = new JLabel("Delta");
		lbl9.setFont(AppConstants.arialBold);
		panel1.add(lbl9);

		// Each state adds exactly five fields, matching the five state headers.
		for (StateElement element : states) {
			stateCount++;
			// shows state name
			txtState = newTextField();
			txtState.setEditable(false);
			txtState.setText(element.label());
			panel1.add(txtState);
			// shows temperature
			txtTemperature = newTextField();
			txtTemperature.setEditable(false);
			txtTemperature.setText(element.temperature()
					+ " " + element.getTemperatureUnits());
			panel1.add(txtTemperature);

			// shows volume
			txtVolume = newTextField();
			txtVolume.setEditable(false);
			txtVolume.setText(element.volume()
					+ " " + element.getVolumeUnits());
			panel1.add(txtVolume);

			// shows pressure at a certain state
			txtPressure = newTextField();
			txtPressure.setEditable(false);
			txtPressure.setText(element.pressure()
					+ " " + element.getPressureUnits());
			panel1.add(txtPressure);

			txtStateDelta = newTextField();
			txtStateDelta.setEditable(false);
			txtStateDelta.setText(element.delta()
					+ " " + element.getDeltaUnits());
			panel1.add(txtStateDelta);
		}
		
		// Two states give 3 rows by 5 columns, or 15 children, which is the count makeCompactGrid
		// lays out.
		SpringUtilities.makeCompactGrid(panel1, stateCount+1, 5, 2, 2, 2, 2);
		panel1.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// These heights come from the previous layout pass, because validate() runs only
		// afterwards. When the content is taller than the viewport, the view is moved toward the
		// bottom.
		if(scrollPane.getViewport().getHeight() < workspacePanel.getHeight()){
			Point p = scrollPane.getViewport().getViewPosition();
			p.y = workspacePanel.getHeight();
			scrollPane.getViewport().setViewPosition(p);
			System.out.println(scrollPane.getViewport());
		}
		
		
		// Lays out the newly added children. Without it, the rebuilt rows may not appear until
		// something else triggers a layout.
		validate();
	}// end update
	
	/**
	 * A field with zero columns has no width of its own from text, so its size comes from the 60
	 * by DEFAULT_HEIGHT dimension passed to AppUtils.restrictSize.
	 */
	protected JTextField newTextField() {
		JTextField txtField = new JTextField(0);
		AppUtils.restrictSize(txtField, new Dimension(60, DEFAULT_HEIGHT));
		return txtField;
	}

}// end DataSummary
