package se.ixvotia.imt.mc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import se.ixvotia.imt.mcGUI.MacroDialog;
import se.ixvotia.imt.mcGUI.MainFrame;

/** Test support: an empty preferences root, and finding the program's windows and buttons. */
public class Gui {

	/** Must run before the first use of java.util.prefs in this JVM (each test class forks). */
	public static void usePreferencesIn(String name) throws Exception {
		new File("target").mkdirs();
		// Each call makes a new directory, so no run sees keys left by an earlier one.
		File root = Files.createTempDirectory(new File("target").toPath(), "prefs-" + name).toFile();
		System.setProperty("java.util.prefs.userRoot", root.getPath());
	}

	/**
	 * Writes a configuration file as Store configuration does, from key and value pairs; the
	 * program's defaults stand for the keys not given.
	 */
	public static File config(String name, Object... keysAndValues) throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(MonteCarloMain.class);
		// The node is emptied so keys from an earlier config cannot leak in; only the keys given
		// here are exported.
		prefs.clear();
		// The arguments come as key, value pairs; an odd count throws. String.valueOf stores a
		// File as its path.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			prefs.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
		}
		File file = new File("target", name).getAbsoluteFile();
		OutputStream out = new FileOutputStream(file);
		prefs.exportNode(out);
		out.close();
		return file;
	}

	public static MainFrame mainFrame() {
		// Returns the first MainFrame found, and fails the test if there is none.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof MainFrame) {
				return (MainFrame) frame;
			}
		}
		throw new AssertionError("no main window");
	}

	public static MacroDialog macroDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof MacroDialog) {
				return (MacroDialog) w;
			}
		}
		throw new AssertionError("no macro manager");
	}

	/** The texts of all labels in the container. */
	public static String labels(Container container) {
		String texts = "";
		// Recurses into nested containers depth first, giving one line per label. A JLabel is
		// matched first, so its own children are never walked.
		for (Component c : container.getComponents()) {
			if (c instanceof JLabel) {
				texts += ((JLabel) c).getText() + "\n";
			} else if (c instanceof Container) {
				texts += labels((Container) c);
			}
		}
		return texts;
	}

	public static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			// Depth-first search that returns the first button with exactly this text, or null.
			if (c instanceof JButton && text.equals(((AbstractButton) c).getText())) {
				return (JButton) c;
			}
			if (c instanceof Container) {
				JButton b = button((Container) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The text of the field beside the label with the given text. */
	public static String field(Container container, String label) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			// The field must be the very next component in the same container as the label.
			if (components[i] instanceof JLabel && label.equals(((JLabel) components[i]).getText())
					&& i + 1 < components.length && components[i + 1] instanceof JTextField) {
				return ((JTextField) components[i + 1]).getText();
			}
			if (components[i] instanceof Container) {
				String text = field((Container) components[i], label);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static Dialog waitForDialog(String title) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about 10 s. Only a dialog that is showing counts.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && title.equals(((Dialog) w).getTitle()) && w.isShowing()) {
					return (Dialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}
}
