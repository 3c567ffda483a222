package se.ixvotia.imt.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import se.ixvotia.imt.mcGUI.MainFrame;

/**
 * The start job: the program started with no arguments and empty preferences shows its main
 * window, and each window opens from its button.
 */
public class MonteCarloMainStartTest {

	@BeforeClass
	public static void emptyPreferences() throws Exception {
		Gui.usePreferencesIn("start");
	}

	@Test
	public void startShowsMainWindowAndEachWindowOpensFromItsButton() throws Exception {
		MonteCarloMain main = new MonteCarloMain(new String[0]);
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
}
