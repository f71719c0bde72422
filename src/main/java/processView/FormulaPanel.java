/*
 * Three-row panel that takes a learner through solving a formula step by step: choose an unknown,
 * choose a formula, type the formula with the known values filled in, then type the value of the
 * unknown. Each input sends its current text to controller.checkAnswer together with the matching
 * step constant. At the start, only the unknowns combo box is enabled. setComponentEnabled moves
 * the enabled input forward one step at a time, and getCurentStep works out the progress from
 * which inputs are filled.
 */
package processView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import processModel.FormulaWorkspace;

public class FormulaPanel extends JPanel implements FocusListener {
	
	private FormulaWorkspace controller;
	private JComboBox cmbUnknowns;
	private JComboBox cmbFormulas;
	private JTextField txtFormula;
	private JTextField txtSolution;
	/**
	 * Used as the panel's minimum height.
	 */
	public static int PANEL_HEIGHT = 60;
	
	private static String SELECT_UNKNOWN = "Select unknown...";
	private static String SELECT_FORMULA = "Select formula...";
	
	/**
	 * Index 0 is a placeholder entry, and getCurentStep counts only an index above 0 as a chosen
	 * formula.
	 */
	private String formulaNames[] = { 
		SELECT_FORMULA, 
		"First Law", 
		"Adiabatic Temperature Ratio", 
		"Delta U Expression", 
		"Isothermal Work",
		"Ideal Gas Equation of State"
		};
	
	public FormulaPanel(FormulaWorkspace controller) {
		
		this.controller = controller;
		initGUI();

	}
	
	private void initGUI() {
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(6,6,12,6));
		
		//first line - select unknown and formula
		JPanel topLine = new JPanel();
		topLine.setLayout(new BoxLayout(topLine, BoxLayout.X_AXIS));
		
		cmbUnknowns = new JComboBox();
		// The placeholder sits at index 0, and setUnknowns appends the real choices after it.
		cmbUnknowns.addItem(SELECT_UNKNOWN);
		cmbUnknowns.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				unknownSelected();
			}
		});
		topLine.add(cmbUnknowns);
		
		topLine.add(Box.createHorizontalStrut(10));
		
		cmbFormulas = new JComboBox(formulaNames);
		cmbFormulas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				formulaSelected();
			}
		});
		// Stays disabled until setComponentEnabled is called with FORMULA.
		cmbFormulas.setEnabled(false);
		topLine.add(cmbFormulas);
		
		topLine.add(Box.createHorizontalStrut(10));
		add(topLine, BorderLayout.NORTH);
		
		//second line - formula composer
		JPanel formulaComposeLine = new JPanel();
		formulaComposeLine.setLayout(new BoxLayout(formulaComposeLine, BoxLayout.X_AXIS));

		formulaComposeLine.add(new JLabel("Formula with knowns:"));
		formulaComposeLine.add(Box.createHorizontalStrut(4));
		
		txtFormula = new JTextField("");
		txtFormula.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				substitutedFormulaDone();
			}
		});
		// Leaving the field also submits it, just as Enter does, so the same text can reach
		// checkAnswer twice.
		txtFormula.addFocusListener(this);
		txtFormula.setEnabled(false);
		formulaComposeLine.add(txtFormula);
		
		add(formulaComposeLine, BorderLayout.CENTER);
		
		//third line - solution
		JPanel solutionLine = new JPanel();
		solutionLine.setLayout(new BoxLayout(solutionLine, BoxLayout.X_AXIS));
		solutionLine.add(new JLabel("Solve for Unknown:"));
		solutionLine.add(Box.createHorizontalStrut(20));

		txtSolution = new JTextField("");
		txtSolution.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				solutionDone();
			}
		});
		txtSolution.setEnabled(false);
		solutionLine.add(txtSolution);
		add(solutionLine, BorderLayout.SOUTH);
		
		setMinimumSize(new Dimension(450, PANEL_HEIGHT));
		validate();
		
		// Sets the disabled-text colour for combo boxes to the same dark grey used for the
		// disabled formula field, so locked choices stay readable.
		UIManager.put("ComboBox.disabledForeground", new Color(34, 34, 34));
				
	}
	
	public void focusLost(FocusEvent e) {
		if (e.getSource() == txtFormula) {
			substitutedFormulaDone();
		}
		if (e.getSource() == txtSolution) {
			solutionDone();
		}
	}	

	public void focusGained(FocusEvent e) {
	}	
	
	/**
	 * Each call appends to the existing items, so calling it twice lists the unknowns twice.
	 */
	public void setUnknowns(Iterator<String> unknownsIt) {
		while (unknownsIt.hasNext()) {
			cmbUnknowns.addItem(unknownsIt.next());
		}
	}
	
	/**
	 * Any step other than FORMULA or SUBSTITUTED_FORMULA, such as UNKNOWN_VALUE, goes to the last
	 * branch. A null step throws NullPointerException.
	 */
	public void setComponentEnabled(String step) {
		if (step.equals(FormulaWorkspace.FORMULA)) {
			cmbUnknowns.setEnabled(false);
			cmbFormulas.setEnabled(true);
		} else
		if (step.equals(FormulaWorkspace.SUBSTITUTED_FORMULA)) {
			cmbFormulas.setEnabled(false);
			txtFormula.setEnabled(true);
		} else {
			txtFormula.setEnabled(false);
			// Keeps the submitted formula readable once the field is locked.
			txtFormula.setDisabledTextColor(new Color(34, 34, 34));
			txtSolution.setEnabled(true);
		}
	}
	
	/**
	 * A step that matches none of the four constants returns an empty string.
	 */
	public String getSolution (String step) {
		if (step.equals(FormulaWorkspace.UNKNOWN)) {
			return (String) cmbUnknowns.getSelectedItem();
		} else
		if (step.equals(FormulaWorkspace.FORMULA)) {
			return (String) cmbFormulas.getSelectedItem();
		} else
		if (step.equals(FormulaWorkspace.SUBSTITUTED_FORMULA)) {
			return txtFormula.getText();
		} else
		if (step.equals(FormulaWorkspace.UNKNOWN_VALUE)) {
			return txtSolution.getText();
		}
		return "";
	}
	
	/**
	 * The latest step is checked first. For example, with a formula chosen but nothing typed, both
	 * text fields are empty and the index is above 0, so the result is FORMULA. The unknowns
	 * selection is not checked; it is the fallback.
	 */
	public String getCurentStep() {
		if (!"".equals(txtSolution.getText())) {
			return FormulaWorkspace.UNKNOWN_VALUE;
		} else
		if (!"".equals(txtFormula.getText())) {
			return FormulaWorkspace.SUBSTITUTED_FORMULA;
		} else
		if (cmbFormulas.getSelectedIndex() > 0) {
			return FormulaWorkspace.FORMULA;
		} else
		return FormulaWorkspace.UNKNOWN;
	}
	
	private void unknownSelected() {
    	// The selected item can be the placeholder text, and it is passed on unchanged.
    	controller.checkAnswer(FormulaWorkspace.UNKNOWN, (String) cmbUnknowns.getSelectedItem());		
	}
	
	private void formulaSelected() {
    	controller.checkAnswer(FormulaWorkspace.FORMULA, (String) cmbFormulas.getSelectedItem());		
	}	

	private void substitutedFormulaDone() {
    	controller.checkAnswer(FormulaWorkspace.SUBSTITUTED_FORMULA, txtFormula.getText());		
	}
	
	private void solutionDone() {
    	controller.checkAnswer(FormulaWorkspace.UNKNOWN_VALUE, txtSolution.getText());
	}

}
