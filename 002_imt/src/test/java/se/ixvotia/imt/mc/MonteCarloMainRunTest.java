/*
 * Drives one MonteCarloMain, started at level 2 with its own empty preferences root, through its
 * shared main window and dialogs. Each test loads a configuration written by Gui.config, runs it
 * from the Start button, directly or as a macro, and checks the binary result file, the stored
 * settings or the window's fields. Because all tests share that instance and its windows, each
 * loads its own configuration first. A result file ends in five floats; slot 0 holds the emitted
 * count, slot 1 the records written and slot 4 the simulation time in milliseconds.
 */
package se.ixvotia.imt.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import se.ixvotia.imt.mcGUI.MacroDialog;
import se.ixvotia.imt.mcGUI.MainFrame;
import se.ixvotia.imt.mcGUI.ResultsDialog;
import se.ixvotia.imt.mcdata.ResultFile;

/**
 * The simulator's jobs, run through the program as MonteCarloMain joins it, at complexity level
 * 2 so that every option is in use.
 */
public class MonteCarloMainRunTest {
	/**
	 * One program instance serves every test in the class; its windows are found through Gui
	 * rather than through this field.
	 */
	private static MonteCarloMain main;

	@BeforeClass
	public static void start() throws Exception {
		// The preferences root must be set before MonteCarloMain first touches java.util.prefs,
		// which the constructor does.
		Gui.usePreferencesIn("run");
		main = new MonteCarloMain(new String[] {"2"});
	}

	/** A 1 mm non-scattering slab (mua 1/mm, n 1) under a normal pencil beam, air detecting. */
	private static File slab(String name, long emitted, Object... more) throws Exception {
		// Object 1 is centred at z 0.5 with length 1, so it spans z 0 to 1; with stopDetected 0
		// and the overwrite prompt off, a run goes unattended to the emitted count.
		Object[] keys = {"nGeometryObjects", 2, "stopEmitted", emitted, "stopDetected", 0, "promptBeforeOverwrite", false,
				"resultFile", new File("target", name + ".bin").getAbsolutePath(), "geometryType0", 0, "detector0", true,
				"geometryType1", 1, "centerZ1", 0.5, "length1", 1.0, "nStatic1", 1.0, "muaStatic1", 1.0, "musStatic1", 0.0};
		// The extra pairs go after the defaults and Gui.config puts them in order, so a repeated
		// key wins; for example the overwrite test's promptBeforeOverwrite true replaces false.
		Object[] all = new Object[keys.length + more.length];
		System.arraycopy(keys, 0, all, 0, keys.length);
		System.arraycopy(more, 0, all, keys.length, more.length);
		return Gui.config(name + ".xml", all);
	}

	/**
	 * Reads the last 20 bytes of a result file as five big-endian floats, so the sizes of the
	 * header and records need not be known.
	 */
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

	/**
	 * Runs a 2000-photon slab from the Start button with y output off and weights unused, then
	 * checks the header flags, that every record is a photon that crossed the slab, the summary
	 * counts, and the emitted, detected and time fields.
	 */
	@Test
	public void startWritesHeaderRecordsAndSummaryAndShowsTheCounts() throws Exception {
		main.loadConfig(slab("start", 2000, "writeFinalPhotonPositionX", true, "writeFinalPhotonPositionY", false,
				"writeFinalPhotonPositionZ", true, "writeFinalPhotonWeight", true, "writePathLength", true, "useWeights", false));
		File result = main.getResultFile();
		// Deleting the file first ensures the bytes read below come only from this run.
		result.delete();
		final MainFrame frame = Gui.mainFrame();
		frame.setStatusLabelText("");
		// The click is made on the event thread, as a user's would be, while this thread polls the
		// status text.
		Gui.later(new Runnable() {
			public void run() {
				Gui.button(frame, "Start").doClick();
			}
		});
		// Polls up to 300 times at 100 ms, about 30 s; the status was cleared above, so text left
		// by an earlier run cannot end the wait.
		for (int i = 0; i < 300 && !"Simulation done!".equals(frame.getStatusLabelText()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Simulation done!", frame.getStatusLabelText());

		DataInputStream in = new DataInputStream(new FileInputStream(result));
		String line, header = "";
		// The header is text lines ending with the line EOH, and each flag name is followed by a
		// line Yes or No.
		while (!(line = in.readLine()).equals("EOH")) {
			header += line + "\n";
		}
		assertTrue(header.contains("writePositionX\nYes\nwritePositionY\nNo\nwritePositionZ\nYes\n"));
		assertTrue(header.contains("writeWeight\nYes\nwritePathLength\nYes\n"));
		// After the header come 16-byte records of four floats and then the 20-byte summary; the
		// next assert fails unless the rest fits exactly, e.g. 200 records leave 3220 bytes.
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
		// The window shows counts grouped in the default locale with no decimals, so the expected
		// text is formatted the same way.
		NumberFormat integer = NumberFormat.getNumberInstance();
		integer.setMaximumFractionDigits(0);
		assertEquals(integer.format(2000), frame.getEmittedPhotons());
		// The Detected field pairs summary slot 2 with the record count.
		assertEquals(integer.format(summary[2]) + " / " + integer.format(records), Gui.field(frame, "Detected:"));
		// Slot 4 is in milliseconds while the window shows seconds; a decimal comma is turned into
		// a point, and 0.051 allows for the shown value's rounding.
		assertEquals(summary[4] / 1000.0, Double.parseDouble(frame.getSimulationTime().replace(',', '.')), 0.051);
	}

	/** Waits until the event thread has handled what was queued before. */
	private static void afterEvents() throws Exception {
		// An empty task passed to invokeAndWait finishes only after all earlier events; this must
		// not be called from the event thread, where invokeAndWait throws.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * With the overwrite prompt on and a one-byte result file present, closing the question window
	 * instead of answering must leave the status empty and the file untouched.
	 */
	@Test
	public void closingTheOverwriteQuestionStartsNothing() throws Exception {
		main.loadConfig(slab("overwrite", 10, "promptBeforeOverwrite", true));
		// One byte makes the file exist, and its length afterwards shows whether a run overwrote
		// it.
		OutputStream out = new FileOutputStream(main.getResultFile());
		out.write(1);
		out.close();
		final MainFrame frame = Gui.mainFrame();
		frame.setStatusLabelText("");
		Gui.later(new Runnable() {
			public void run() {
				Gui.button(frame, "Start").doClick();
			}
		});
		Dialog question = Gui.waitForDialog("File exists");
		// Sends the closing event a window manager would send, rather than pressing any of the
		// dialog's buttons.
		question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING));
		// The close is handled on the event thread; waiting lets any reaction to it, such as a
		// started run, happen before the asserts.
		afterEvents();
		assertEquals("", frame.getStatusLabelText());
		assertEquals(1, main.getResultFile().length());
	}

	/**
	 * With mua 1 per mm, no scattering, n 1 and 1 mm of thickness, a photon crosses with
	 * probability exp(-1), about 0.368, so that is the expected detected fraction.
	 */
	@Test
	public void nonScatteringSlabTransmitsEToTheMinusOne() throws Exception {
		main.loadConfig(slab("slab", 50000));
		// Called directly on the test thread; the summary read next relies on it returning only
		// after the file is written.
		main.runSimulation();
		float[] summary = summary(main.getResultFile());
		// Three percent of exp(-1) is about 0.011, while the binomial standard error for 50000
		// photons is about 0.002, so the tolerance is about five of those.
		assertEquals(Math.exp(-1), summary[2] / summary[0], 0.03 * Math.exp(-1));
	}

	/** Numbers to nine digits, as angles come back through the direction vector. */
	private static String rounded(String value) {
		// Numbers become nine significant digits and other strings pass unchanged; both sides of
		// each comparison go through here, so 4 and 4.0 both become 4.00000000 in the same locale.
		try {
			return String.format("%.9g", Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * Has the program write its current settings into the preferences node, then reads every key
	 * back as a rounded string.
	 */
	private static Map<String, String> stored() throws Exception {
		main.storeConfig();
		Preferences prefs = Preferences.userNodeForPackage(MonteCarloMain.class);
		Map<String, String> values = new HashMap<String, String>();
		for (String key : prefs.keys()) {
			values.put(key, rounded(prefs.get(key, null)));
		}
		// configFile is dropped so that comparisons cover only the model, source and output
		// settings.
		values.remove("configFile");
		return values;
	}

	/**
	 * Loads four objects of types 0 to 3, checks that every given key is stored with its value,
	 * exports the node, and requires that reloading the export stores the same settings, defaults
	 * included.
	 */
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

		// Loading an unrelated slab in between makes the final match come from the exported file,
		// not from state left by the first load.
		main.loadConfig(slab("other", 10));
		main.loadConfig(file);
		assertEquals(first, stored());
	}

	/**
	 * Turns on two emitting-direction outputs, presses Reset to default in each ResultsDialog,
	 * whether shown or not, and checks that both are stored as false.
	 */
	@Test
	public void resetOutputOptionsTurnsTheEmittingDirectionsOff() throws Exception {
		main.loadConfig(slab("emitting", 10, "writeEmittingPhotonDirectionX", true, "writeEmittingPhotonDirectionZ", true));
		for (Window w : Window.getWindows()) {
			if (w instanceof ResultsDialog) {
				Gui.button(w, "Reset to default").doClick();
			}
		}
		// Lets events queued by the click finish before the settings are stored and read.
		afterEvents();
		Map<String, String> values = stored();
		assertEquals("false", values.get("writeEmittingPhotonDirectionX"));
		assertEquals("false", values.get("writeEmittingPhotonDirectionZ"));
	}

	/**
	 * Forced detection into a detector above a slab of moving scatterers, across the air between.
	 * Each scattering sends a detected copy straight to a point of the detector, shifted as it was
	 * scattered there before it is refracted into the air. Photons that cross the slab unscattered
	 * are detected as they enter a second forced detector below it. The model's own detector keeps
	 * its settings.
	 */
	@Test
	public void forcedDetectionShiftsEachCopyByItsScatteredDirection() throws Exception {
		File result = new File("target", "forced.bin").getAbsoluteFile();
		// Object 1 spans z -0.2 to -0.1 and object 3 spans z 1.0 to 1.1, both clear forced
		// detectors, around the scattering slab object 2 from z 0 to 1 with n 1.4.
		main.loadConfig(Gui.config("forced.xml", "nGeometryObjects", 4, "stopEmitted", 300, "stopDetected", 0, "stopDopplerShifted", 0,
				"promptBeforeOverwrite", false, "resultFile", result, "wavelength", 780.0, "splitFrequency", 0, "geometryType0", 0,
				"geometryType1", 1, "centerZ1", -0.15, "length1", 0.1, "nStatic1", 1.0, "muaStatic1", 0.0, "musStatic1", 0.0,
				"detector1", true, "forceDetection1", true, "autoChangeFD1", true,
				"geometryType2", 1, "centerZ2", 0.5, "length2", 1.0, "nStatic2", 1.4, "nMS2", 1.4, "muaStatic2", 0.1, "musStatic2", 1.0,
				"partOfMSa2", 0.5, "musMS2", 1.0, "meanMSVela2", 1.0,
				"geometryType3", 1, "centerZ3", 1.05, "length3", 0.1, "nStatic3", 1.4, "muaStatic3", 0.0, "musStatic3", 0.0,
				"detector3", true, "forceDetection3", true,
				"writeFinalPhotonPositionZ", true, "writeScatteringEvents", true, "writeDopplerShifts", true,
				"writeEachDopplerPositionX", true, "writeEachDopplerPositionY", true, "writeEachDopplerPositionZ", true,
				"writeEachDopplerShift", true, "writeEachVelocityX", true, "writeEachVelocityY", true, "writeEachVelocityZ", true,
				"writeEachMux", true, "writeEachMuy", true, "writeEachMuz", true, "writeEachDopplerTheta", true));
		GeometryObject detector = main.getMedium().getGeometryObject(1);
		// Both minimum values are taken before the run and must be unchanged after it, even though
		// autoChangeFD1 is set.
		double minimumProbability = detector.getMinimumProbability(), minimumPTheta = detector.getMinimumPTheta();
		main.runSimulation();
		assertEquals(minimumProbability, detector.getMinimumProbability(), 0);
		assertEquals(minimumPTheta, detector.getMinimumPTheta(), 0);

		String[] position = {"writePositionX", "writePositionY", "writePositionZ"};
		String[] shiftPosition = {"writeDopplerShiftPositionX", "writeDopplerShiftPositionY", "writeDopplerShiftPositionZ"};
		String[] incoming = {"writeDopplerIncomingDirectionX", "writeDopplerIncomingDirectionY", "writeDopplerIncomingDirectionZ"};
		String[] velocity = {"writeParticleVelocityX", "writeParticleVelocityY", "writeParticleVelocityZ"};
		int forced = 0, unscattered = 0;
		// ResultFile gives each detected photon as a map from header names to arrays of values,
		// one value per event for per-event quantities.
		for (Map<String, float[]> photon : new ResultFile(result).records) {
			// Counts photons without scattering events that ended at z 1, where the slab meets the
			// lower detector.
			if (photon.get("writeScatteringEvents")[0] == 0 && Math.abs(photon.get("writePositionZ")[0] - 1) < 1e-3) {
				unscattered++;
			}
			int last = photon.get("writeDopplerScatteringAngleCosTheta").length - 1;
			// Photons with no Doppler entries, or whose last cosine is not -2, a value no cosine
			// can take, are skipped; the others are counted as forced copies.
			if (last < 0 || photon.get("writeDopplerScatteringAngleCosTheta")[last] != -2) {
				continue;
			}
			forced++;
			double[] scattered = new double[3];
			double length = 0;
			for (int k = 0; k < 3; k++) {
				// The scattered direction points from the last shift position to the photon's
				// final position, and is normalised below by the square root of length.
				scattered[k] = photon.get(position[k])[0] - photon.get(shiftPosition[k])[last];
				length += scattered[k] * scattered[k];
			}
			double q = 0;
			for (int k = 0; k < 3; k++) {
				// q is the difference of the unit scattered and incoming directions dotted with
				// the particle velocity.
				q += (scattered[k] / Math.sqrt(length) - photon.get(incoming[k])[last]) * photon.get(velocity[k])[last];
			}
			// The factor is n 1.4 over 780 nm in metres, about 1.795e6, so q 0.5 gives an expected
			// shift of about 8.97e5.
			double expected = 1.4 / 7.8e-7 * q;
			// The tolerance is 0.1 percent of the expected shift plus 1e-3, so a shift of zero
			// still has a nonzero margin.
			assertEquals(expected, photon.get("writeEachDopplerFrequencyShift")[last], 1e-3 * Math.abs(expected) + 1e-3);
		}
		// Both kinds must occur at least once in 300 photons, or the loop's checks would pass
		// without testing anything.
		assertTrue(forced > 0 && unscattered > 0);
	}

	@Test
	public void tiltedCylinderDetectorPointsSpreadAroundItsCentre() throws Exception {
		// A cylinder with radius up to 1 and length 4, centred at (0, 0, 2) and tilted by theta
		// 0.3 with phi 0, is given 2000 random points.
		main.loadConfig(Gui.config("cylinder.xml", "nGeometryObjects", 2, "geometryType0", 0, "geometryType1", 2, "rMin1", 0.0,
				"rMax1", 1.0, "centerX1", 0.0, "centerY1", 0.0, "centerZ1", 2.0, "theta1", 0.3, "phi1", 0.0, "length1", 4.0,
				"nRandomPoints1", 2000));
		GeometryObject cylinder = main.getMedium().getGeometryObject(1);
		cylinder.generateRandomDetectorPointsOrDirections();
		double[][] points = cylinder.getRandomDetectorPointsOrDirections();
		double x = 0, y = 0;
		for (int i = 0; i < points[0].length; i++) {
			// A running mean: each point adds its coordinate divided by the count, with row 0
			// holding x and row 1 holding y.
			x += points[0][i] / points[0].length;
			y += points[1][i] / points[0].length;
		}
		// Both means must lie within 0.05 of the centre's x and y of 0.
		assertEquals(0, x, 0.05);
		assertEquals(0, y, 0.05);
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
		// The macro dialog outlives each test, so its list is cleared before the three entries are
		// queued.
		macroDialog.clearMacroList();
		macroDialog.addToList(new MacroFile(a));
		macroDialog.addToList(new MacroFile(missing));
		macroDialog.addToList(new MacroFile(b));

		// The macro runs on the returned thread, so the test waits for the finish dialog, reads
		// and closes it, and then joins for up to 10 s.
		Thread macro = main.runMacro(false);
		Dialog done = Gui.waitForDialog("Simulation macro finished");
		// The labels are read before dispose, since they hold the macro's log.
		String log = Gui.labels(done);
		done.dispose();
		macro.join(10000);

		assertEquals(300, summary(new File("target/macroA.bin"))[0], 0);
		assertEquals(300, summary(new File("target/macroB.bin"))[0], 0);
		assertTrue(log, log.contains("The configuration file missing.xml did not exist!"));
		assertTrue(log, log.contains("Simulated 300 photons in 'macroA.xml'"));
		// The list must be empty once the macro has run through all three entries.
		assertTrue(macroDialog.getMacroList().isEmpty());
	}
}
