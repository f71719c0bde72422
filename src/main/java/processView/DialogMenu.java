package processView;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * The modal dialog under the state, transition and formula picture dialogs. Subclasses build
 * their content in createGUI and their buttons in createButtons.
 */
public abstract class DialogMenu extends JDialog {

	private static final long serialVersionUID = 1L;

	/** The process whose element the dialog edits. */
	protected processModel.Process process;

	private String label = "";
	private String delta = "";

	public DialogMenu(Frame owner, String title, processModel.Process process) {
		super(owner, title, true);
		this.process = process;
	}

	public String label() {
		return label;
	}

	public void label(String label) {
		this.label = label;
	}

	public String delta() {
		return delta;
	}

	public void delta(String delta) {
		this.delta = delta;
	}

	protected abstract void createGUI();

	protected abstract JComponent createButtons();
}
