package se.ixvotia.imt.mc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import se.ixvotia.imt.mcGUI.MainFrame;

/** Test support: an empty preferences root, and finding the program's windows and buttons. */
class Gui {

	/** Must run before the first use of java.util.prefs in this JVM (each test class forks). */
	static void usePreferencesIn(String name) throws Exception {
		new File("target").mkdirs();
		File root = Files.createTempDirectory(new File("target").toPath(), "prefs-" + name).toFile();
		System.setProperty("java.util.prefs.userRoot", root.getPath());
	}

	static MainFrame mainFrame() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof MainFrame) {
				return (MainFrame) frame;
			}
		}
		throw new AssertionError("no main window");
	}

	static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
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

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static Dialog waitForDialog(String title) throws InterruptedException {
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
