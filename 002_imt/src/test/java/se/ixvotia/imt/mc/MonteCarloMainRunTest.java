package se.ixvotia.imt.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;

import se.ixvotia.imt.mcGUI.MacroDialog;
import se.ixvotia.imt.mcGUI.MainFrame;

/**
 * The simulator's jobs, run through the program as MonteCarloMain joins it, at complexity level
 * 2 so that every option is in use.
 */
public class MonteCarloMainRunTest {
	private static MonteCarloMain main;

	@BeforeClass
	public static void start() throws Exception {
		Gui.usePreferencesIn("run");
		main = new MonteCarloMain(new String[] {"2"});
	}

	/** A 1 mm non-scattering slab (mua 1/mm, n 1) under a normal pencil beam, air detecting. */
	private static File slab(String name, long emitted, Object... more) throws Exception {
		Object[] keys = {"nGeometryObjects", 2, "stopEmitted", emitted, "stopDetected", 0, "promptBeforeOverwrite", false,
				"resultFile", new File("target", name + ".bin").getAbsolutePath(), "geometryType0", 0, "detector0", true,
				"geometryType1", 1, "centerZ1", 0.5, "length1", 1.0, "nStatic1", 1.0, "muaStatic1", 1.0, "musStatic1", 0.0};
		Object[] all = new Object[keys.length + more.length];
		System.arraycopy(keys, 0, all, 0, keys.length);
		System.arraycopy(more, 0, all, keys.length, more.length);
		return Gui.config(name + ".xml", all);
	}

	private static float[] summary(File result) throws Exception {
		DataInputStream in = new DataInputStream(new FileInputStream(result));
		in.skip(result.length() - 20);
		float[] summary = new float[5];
		for (int i = 0; i < 5; i++) {
			summary[i] = in.readFloat();
		}
		in.close();
		return summary;
	}

	@Test
	public void startWritesHeaderRecordsAndSummaryAndShowsTheCounts() throws Exception {
		main.loadConfig(slab("start", 2000, "writeFinalPhotonPositionX", true, "writeFinalPhotonPositionY", false,
				"writeFinalPhotonPositionZ", true, "writeFinalPhotonWeight", true, "writePathLength", true, "useWeights", false));
		File result = main.getResultFile();
		result.delete();
		final MainFrame frame = Gui.mainFrame();
		frame.setStatusLabelText("");
		Gui.later(new Runnable() {
			public void run() {
				Gui.button(frame, "Start").doClick();
			}
		});
		for (int i = 0; i < 300 && !"Simulation done!".equals(frame.getStatusLabelText()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Simulation done!", frame.getStatusLabelText());

		DataInputStream in = new DataInputStream(new FileInputStream(result));
		String line, header = "";
		while (!(line = in.readLine()).equals("EOH")) {
			header += line + "\n";
		}
		assertTrue(header.contains("writePositionX\nYes\nwritePositionY\nNo\nwritePositionZ\nYes\n"));
		assertTrue(header.contains("writeWeight\nYes\nwritePathLength\nYes\n"));
		int records = (in.available() - 20) / 16;
		assertEquals(records * 16 + 20, in.available());
		for (int i = 0; i < records; i++) {
			// Weight, path length, x and z of a photon that crossed the slab and left it at z = 1.
			assertEquals(1.0, in.readFloat(), 1e-3);
			assertEquals(1.0, in.readFloat(), 1e-3);
			assertEquals(0.0, in.readFloat(), 1e-3);
			assertEquals(1.0, in.readFloat(), 1e-3);
		}
		float[] summary = new float[5];
		for (int i = 0; i < 5; i++) {
			summary[i] = in.readFloat();
		}
		in.close();
		assertEquals(2000, summary[0], 0);
		assertEquals(records, summary[1], 0);
		NumberFormat integer = NumberFormat.getNumberInstance();
		integer.setMaximumFractionDigits(0);
		assertEquals(integer.format(2000), frame.getEmittedPhotons());
		assertEquals(integer.format(summary[2]) + " / " + integer.format(records), Gui.field(frame, "Detected:"));
		assertEquals(summary[4] / 1000.0, Double.parseDouble(frame.getSimulationTime().replace(',', '.')), 0.051);
	}

	@Test
	public void nonScatteringSlabTransmitsEToTheMinusOne() throws Exception {
		main.loadConfig(slab("slab", 50000));
		main.runSimulation();
		float[] summary = summary(main.getResultFile());
		assertEquals(Math.exp(-1), summary[2] / summary[0], 0.03 * Math.exp(-1));
	}

	/** Numbers to nine digits, as angles come back through the direction vector. */
	private static String rounded(String value) {
		try {
			return String.format("%.9g", Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	private static Map<String, String> stored() throws Exception {
		main.storeConfig();
		Preferences prefs = Preferences.userNodeForPackage(MonteCarloMain.class);
		Map<String, String> values = new HashMap<String, String>();
		for (String key : prefs.keys()) {
			values.put(key, rounded(prefs.get(key, null)));
		}
		values.remove("configFile");
		return values;
	}

	@Test
	public void storedConfigurationLoadsBackTheSameModelSourceAndOutput() throws Exception {
		Object[] config = {"nGeometryObjects", 4, "universeRadius", 50.0, "stopEmitted", 1234, "stopDetected", 567,
				"sourceRadius", 0.25, "sourceZ", -0.5, "wavelength", 780.0, "sourceAngle", 0.1, "sourceNA", 0.3, "nSource", 1.5,
				"rouletteLimit", 0.01, "rouletteOdds", 5.0, "useWeights", false, "squareSource", true,
				"writeFinalPhotonPositionZ", true, "writeFinalPhotonWeight", false, "writePathLength", true, "writeEachDopplerShift", true,
				"writeScatteringPositionX", true, "writeSummary", false, "promptBeforeOverwrite", false,
				"geometryType0", 0, "nStatic0", 1.0, "detector0", true,
				"geometryType1", 1, "centerZ1", 1.5, "length1", 3.0, "nStatic1", 1.4, "muaStatic1", 0.02, "musStatic1", 12.0,
				"pfTypeStatic1", 0, "gHGStatic1", 0.9, "geometryObjectName1", "Skin",
				"geometryType2", 2, "rMin2", 0.1, "rMax2", 0.2, "centerX2", 0.3, "centerY2", 0.4, "centerZ2", 0.5, "theta2", -0.6,
				"phi2", -0.7, "length2", 0.8, "partOfMSa2", 0.5, "meanMSVela2", 2.0, "velocityType2", 1, "musMS2", 20.0,
				"geometryType3", 3, "minX3", -2.0, "maxX3", 2.5, "minY3", -3.0, "maxY3", 3.5, "minZ3", 0.25, "maxZ3", 0.75,
				"muaStatic3", 0.3, "musStatic3", 7.0};
		main.loadConfig(Gui.config("full.xml", config));
		Map<String, String> first = stored();
		for (int i = 0; i < config.length; i += 2) {
			assertEquals((String) config[i], rounded(String.valueOf(config[i + 1])), first.get(config[i]));
		}
		File file = new File("target", "stored.xml");
		OutputStream out = new FileOutputStream(file);
		Preferences.userNodeForPackage(MonteCarloMain.class).exportNode(out);
		out.close();

		main.loadConfig(slab("other", 10));
		main.loadConfig(file);
		assertEquals(first, stored());
	}

	@Test
	public void macroRunsEachConfigurationAndLogsTheMissingOne() throws Exception {
		File a = slab("macroA", 300);
		File b = slab("macroB", 300);
		new File("target/macroA.bin").delete();
		new File("target/macroB.bin").delete();
		File missing = new File("target", "missing.xml");
		main.loadConfig(slab("before", 10));
		MacroDialog macroDialog = Gui.macroDialog();
		macroDialog.clearMacroList();
		macroDialog.addToList(new MacroFile(a));
		macroDialog.addToList(new MacroFile(missing));
		macroDialog.addToList(new MacroFile(b));

		Thread macro = main.runMacro(false);
		Dialog done = Gui.waitForDialog("Simulation macro finished");
		String log = Gui.labels(done);
		done.dispose();
		macro.join(10000);

		assertEquals(300, summary(new File("target/macroA.bin"))[0], 0);
		assertEquals(300, summary(new File("target/macroB.bin"))[0], 0);
		assertTrue(log, log.contains("The configuration file missing.xml did not exist!"));
		assertTrue(log, log.contains("Simulated 300 photons in 'macroA.xml'"));
		assertTrue(macroDialog.getMacroList().isEmpty());
	}
}
