/*
 * Lets the user build an ordered list of macro files and start or stop their run through the main
 * program. Callers reach the list model through getMacroList and addToList, and files arrive from
 * a multi-select chooser or by drag and drop. Button clicks reach the protected handlers through
 * separate adapter classes. prepareMacro and finishMacro lock and unlock editing around a run, and
 * a disabled list also refuses drops.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.io.File;
import java.net.URI;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import se.ixvotia.imt.mc.ExtensionFileFilter;
import se.ixvotia.imt.mc.MacroFile;
import se.ixvotia.imt.mc.MonteCarloMain;
import se.ixvotia.imt.util.MacroFileTransferHandler;

/**
 * The macro manager: a list of configuration files that are simulated one after the other.
 * Configuration files can be added with the chooser or dropped on the list.
 */
public class MacroDialog extends MCDialog {

	/**
	 * getMacroList hands out this live model, so changes made by a caller show in the list at
	 * once.
	 */
	private DefaultListModel<MacroFile> macroList = new DefaultListModel<MacroFile>();
	private JList<MacroFile> jListMacro = new JList<MacroFile>(macroList);
	private JFileChooser fileChooser = new JFileChooser();

	private JButton jButtonAdd = new JButton("Add...");
	private JButton jButtonRemove = new JButton("Remove");
	private JButton jButtonRun = new JButton("Run macro");
	private JButton jButtonStop = new JButton("Stop");
	private JButton jButtonClose = new JButton("Close");

	public MacroDialog(MainFrame parent, MonteCarloMain main) throws HeadlessException {
		super(parent, main);
		initDialog();
	}

	private void initDialog() {
		setTitle("Macro manager");

		ExtensionFileFilter xmlFilter = new ExtensionFileFilter();
		xmlFilter.addExtension("xml");
		xmlFilter.setDescription("xml-files");
		fileChooser.addChoosableFileFilter(xmlFilter);
		fileChooser.setMultiSelectionEnabled(true);

		jListMacro.setTransferHandler(new MacroDialog_jListMacro_transferHandler());
		JScrollPane scroll = new JScrollPane(jListMacro);
		scroll.setPreferredSize(new Dimension(400, 250));

		JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jPanelButtons.add(jButtonAdd);
		jPanelButtons.add(jButtonRemove);
		jPanelButtons.add(jButtonRun);
		jPanelButtons.add(jButtonStop);
		jPanelButtons.add(jButtonClose);
		// Stop starts disabled and setEditable always gives it the opposite state of Add, Remove
		// and Run.
		jButtonStop.setEnabled(false);

		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);

		jButtonAdd.addActionListener(new MacroDialog_jButtonAdd_actionAdapter(this));
		jButtonRemove.addActionListener(new MacroDialog_jButtonRemove_actionAdapter(this));
		jButtonRun.addActionListener(new MacroDialog_jButtonRun_actionAdapter(this));
		jButtonStop.addActionListener(new MacroDialog_jButtonStop_actionAdapter(this));
		jButtonClose.addActionListener(new MacroDialog_jButtonClose_actionAdapter(this));

		pack();
		center();
	}

	public DefaultListModel<MacroFile> getMacroList() {
		return macroList;
	}

	public void addToList(MacroFile file) {
		macroList.addElement(file);
	}

	public void clearMacroList() {
		macroList.removeAllElements();
	}

	/**
	 * Turns editing off while a macro runs; only Stop and Close stay in use.
	 */
	public void prepareMacro() {
		setEditable(false);
	}

	/**
	 * Turns editing on again when the macro has finished.
	 */
	public void finishMacro() {
		setEditable(true);
	}

	/**
	 * Close is never touched here, so the dialog can be hidden while a macro runs.
	 */
	private void setEditable(boolean editable) {
		jButtonAdd.setEnabled(editable);
		jButtonRemove.setEnabled(editable);
		jButtonRun.setEnabled(editable);
		jButtonStop.setEnabled(!editable);
		// Disabling the list also blocks drops, because importFile checks isEnabled first.
		jListMacro.setEnabled(editable);
	}

	protected void jButtonAdd_actionPerformed() {
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File[] files = fileChooser.getSelectedFiles();
			for (int i = 0; i < files.length; i++) {
				addToList(new MacroFile(files[i]));
			}
		}
	}

	protected void jButtonRemove_actionPerformed() {
		// With indices 1 and 3 selected, index 3 goes first; removing 1 first would shift the
		// second target down to 2.
		int[] selected = jListMacro.getSelectedIndices();
		// Removed from the end so that the earlier indices stay valid.
		for (int i = selected.length - 1; i >= 0; i--) {
			macroList.remove(selected[i]);
		}
	}

	protected void jButtonRun_actionPerformed() {
		mcMain.runMacro(false);
	}

	protected void jButtonStop_actionPerformed() {
		mcMain.stopMacro();
	}

	protected void jButtonClose_actionPerformed() {
		// Hiding instead of disposing keeps the list for the next time the dialog is shown.
		setVisible(false);
	}

	/**
	 * Adds the files or paths dropped on the list; the selected files can be dragged out as
	 * their paths.
	 */
	private class MacroDialog_jListMacro_transferHandler extends MacroFileTransferHandler {

		/**
		 * Each selected path is followed by a newline; an empty selection exports an empty string.
		 */
		protected String exportFile(JComponent c) {
			String paths = "";
			for (MacroFile file : jListMacro.getSelectedValuesList()) {
				paths += file.getPath() + "\n";
			}
			return paths;
		}

		protected void importFile(JComponent c, Object data) {
			if (!jListMacro.isEnabled()) {
				return;
			}
			// A List is taken to be a file list, and each element is cast to File.
			if (data instanceof List) {
				for (Object file : (List<?>) data) {
					addToList(new MacroFile((File) file));
				}
			} else {
				// A text drop holds one path or file URI a line.
				String[] lines = data.toString().split("[\r\n]+");
				for (int i = 0; i < lines.length; i++) {
					String path = lines[i].trim();
					// Lines starting with "file:" are parsed as URIs and the rest used as plain
					// paths; the length check skips the empty first element left by a leading line
					// break.
					if (path.startsWith("file:")) {
						addToList(new MacroFile(new File(URI.create(path))));
					} else if (path.length() > 0) {
						addToList(new MacroFile(path));
					}
				}
			}
		}

		protected void cleanup(JComponent c, boolean remove) {
			// Removes the current selection exactly as the Remove button does.
			if (remove) {
				jButtonRemove_actionPerformed();
			}
		}
	}
}
