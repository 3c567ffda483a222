package se.ixvotia.imt.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import se.ixvotia.imt.mcGUI.MacroDialog;
import se.ixvotia.imt.mcGUI.MainFrame;

/**
 * The start job: the program started with no arguments and empty preferences shows its main
 * window, and each window opens from its button.
 */
public class MonteCarloMainStartTest {
	private static MonteCarloMain main;

	/**
	 * Runs once for the class, so both tests share one program started with empty preferences and
	 * no arguments.
	 */
	@BeforeClass
	public static void emptyPreferences() throws Exception {
		Gui.usePreferencesIn("start");
		main = new MonteCarloMain(new String[0]);
	}

	@Test
	public void startShowsMainWindowAndEachWindowOpensFromItsButton() throws Exception {
		MainFrame frame = Gui.mainFrame();
		assertTrue(frame.isShowing());
		assertEquals(0, MonteCarloMain.complexityLevel);

		String[][] buttonsAndTitles = {
				{"Configure tissue model", "Tissue model"},
				{"Configure light source", "Light source"},
				{"Configure result output", "Result output"},
				{"Macro manager", "Macro manager"},
				{"About", "About"}};
		for (String[] buttonAndTitle : buttonsAndTitles) {
			final JButton button = Gui.button(frame, buttonAndTitle[0]);
			// The click goes through Gui.later so that the test thread stays free to find the
			// dialog while it is shown.
			Gui.later(new Runnable() {
				public void run() {
					button.doClick();
				}
			});
			Dialog dialog = Gui.waitForDialog(buttonAndTitle[1]);
			assertTrue(buttonAndTitle[1], dialog.isShowing());
			dialog.setVisible(false);
		}

		// The first start's default model keeps its photons within a universe of 1e6 mm, and
		// Store configuration can read that radius back.
		assertEquals(1e6, main.getMedium().getUniverseRadius(), 0);
		main.storeConfig();
	}

	/** No simulation runs in this JVM, so the program has no simulation runner yet. */
	@Test
	public void macroBeforeAnySimulationEndsAndGivesTheMacroManagerBack() throws Exception {
		main.stopMacro();
		MacroDialog macroDialog = Gui.macroDialog();
		macroDialog.addToList(new MacroFile(new File("target", "missing.xml")));
		String[] logs = new String[2];
		// The first run takes missing.xml off the list, so the second run is one over an empty
		// list.
		for (int i = 0; i < 2; i++) {
			Thread macro = main.runMacro(false);
			Dialog done = Gui.waitForDialog("Simulation macro finished");
			logs[i] = Gui.labels(done);
			done.dispose();
			macro.join(10000);
			// After each run, whether or not the thread ended within the ten seconds, Run macro
			// must be enabled again.
			assertTrue(Gui.button(macroDialog, "Run macro").isEnabled());
		}
		assertTrue(logs[0], logs[0].startsWith("<html>The configuration file missing.xml did not exist!</html>\n"));
		// The second run had an empty list.
		assertTrue(logs[1], logs[1].startsWith("<html></html>\n"));
	}
}
