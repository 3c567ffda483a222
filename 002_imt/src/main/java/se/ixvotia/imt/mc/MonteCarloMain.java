/*
 * Starts a Swing front end for a photon Monte Carlo simulation and keeps its settings in the Java
 * Preferences user node of this package. The constructor builds the main frame and its four
 * dialogs, fills them with loadConfig, and may run a macro of configuration files named on the
 * command line. storeConfig writes every dialog value and each geometry object of the medium under
 * indexed keys. loadConfig reads those keys back into the dialogs and rebuilds the Medium. A macro
 * runs on a background thread: each file is imported into the same node, reloaded, and simulated
 * through a new SimulationRunner. The fields medium, resultFile, configFile and the macro flags
 * are shared by all of these paths.
 */
package se.ixvotia.imt.mc;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import se.ixvotia.imt.mcGUI.LightSourceDialog;
import se.ixvotia.imt.mcGUI.LoadDialog;
import se.ixvotia.imt.mcGUI.MacroDialog;
import se.ixvotia.imt.mcGUI.MainFrame;
import se.ixvotia.imt.mcGUI.ResultsDialog;
import se.ixvotia.imt.mcGUI.TissueModelDialog;

/**
 * Holds the window and dialogs and the one Medium they edit. The Preferences node is the only
 * channel through which a configuration file reaches the dialogs.
 */
public class MonteCarloMain {
	/**
	 * Static and shared by all instances; the constructor sets it to show at least one fraction
	 * digit, and the macro summary uses it to format minutes.
	 */
	private static NumberFormat standardNumberFormat1 = NumberFormat.getNumberInstance();

	public static final String VERSION_NO = "6.4.0";

	/**
	 * Public and static, and reset to 0 on each construction. A first argument of "true" gives 2,
	 * "false" gives 0, and any other first argument is parsed as an integer.
	 */
	public static int complexityLevel = 0;

	/**
	 * True while a macro thread is working. runSimulation passes it to the runner, and only the
	 * non-closing macro branch sets it back to false.
	 */
	private boolean macroRunning = false;
	/**
	 * Null until the first runSimulation call, then replaced by a new runner on each call; the
	 * stop methods act on the latest one.
	 */
	SimulationRunner simulationRunner;
	/**
	 * Set by stopMacro() and cleared when a macro starts. It is tested only between macro files,
	 * so a running simulation must be stopped through the runner.
	 */
	private boolean stopMacro;

	/**
	 * Shared with the dialogs through getMedium/setMedium; loadConfig replaces it unless the
	 * tissue model is locked.
	 */
	private Medium medium;

	/**
	 * Reset from the "resultFile" key on every loadConfig call, and possibly renamed by the macro
	 * loop before a run.
	 */
	private File resultFile;
	private File configFile;
	/**
	 * Cleared while a macro runs, so importing each macro file does not replace the queue of files
	 * still waiting with the list stored in that file.
	 */
	private boolean loadMacroFiles = true;
	/**
	 * True only until the first loadConfig call, so the thread count is read from preferences once
	 * per session and later imports leave it unchanged.
	 */
	private boolean loadNThreads = true;

	private MainFrame mainFrame;
	private TissueModelDialog tissueModelDialog;
	private ResultsDialog resultsDialog;
	private LightSourceDialog lightSourceDialog;
	private MacroDialog macroDialog;

	/**
	 * Construct the application
	 */
	public MonteCarloMain(String args[]) {
		// Shown before the frame exists, so mainFrame is still null as the owner here.
		new LoadDialog(mainFrame, false).showDialog(false);

		// Index of the first macro file argument. It becomes 1 whenever any argument is given,
		// because the first argument is always used as the level.
		int start = 0;
		complexityLevel = 0;
		if (args.length > 0) {
			if (args[0].equalsIgnoreCase("true")) {
				complexityLevel = 2;
				start = 1;
			} else if (args[0].equalsIgnoreCase("false")) {
				complexityLevel = 0;
				start = 1;
			} else {
				// A first argument that is neither boolean word nor an integer makes parseInt
				// throw NumberFormatException and ends construction. For example, args {"2",
				// "a.xml", "b.xml"} give level 2, start 1 and two macro files.
				complexityLevel = Integer.parseInt(args[0]);
				start = 1;
			}
		}
		standardNumberFormat1.setMinimumFractionDigits(1);
		// The frame comes first because every dialog takes it as owner; setSubDialogs then gives
		// the frame references to all four dialogs.
		mainFrame = new MainFrame(this);
		tissueModelDialog = new TissueModelDialog(mainFrame, this);
		resultsDialog = new ResultsDialog(mainFrame, this);
		lightSourceDialog = new LightSourceDialog(mainFrame, this);
		macroDialog = new MacroDialog(mainFrame, this);
		mainFrame.setSubDialogs(lightSourceDialog, macroDialog, resultsDialog, tissueModelDialog);
		mainFrame.setVisible(true);
		// Must run after all dialogs exist, because it writes values into each of them.
		loadConfig();

		// Only when there are arguments after the level is the macro list restored from
		// preferences cleared and replaced by the files named here.
		if (args.length > start) {
			this.macroDialog.clearMacroList();

			// The first argument is the complexity level, the rest are macro files
			for (int i = start; i < args.length; i++) {
				File argFile = new File(args[i]);
				macroDialog.addToList(new MacroFile(argFile));
			}
			// Close mode stores the configuration and calls System.exit when the macro ends, so
			// the process ends from inside that thread while the constructor waits on join.
			Thread thread = runMacro(true);
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public Medium getMedium() {
		return medium;
	}

	public void setMedium(Medium medium) {
		this.medium = medium;
	}

	public File getConfigFile() {
		return configFile;
	}

	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	public File getResultFile() {
		return resultFile;
	}

	public void setResultFile(File resultFile) {
		this.resultFile = resultFile;
	}

	/**
	 * Main method
	 * 
	 * @param args
	 * @throws java.awt.HeadlessException
	 */
	public static void main(String[] args) throws HeadlessException {
		// Set before any Swing component is created so it applies to all of them. A failure is
		// only printed, and Swing's default look and feel stays.
		try {
			// Use the native look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		// The constructor does all the work, so no reference to the instance is kept.
		new MonteCarloMain(args);
	}

	public void runSimulation() throws IOException {
		// A new runner is built for every run from the current dialogs and medium, so medium
		// changes made since the last run are picked up. The call then writes to resultFile, using
		// the current macro flag and config file.
		simulationRunner = new SimulationRunner(mainFrame, resultsDialog, lightSourceDialog, medium);
		simulationRunner.runSimulation(resultFile, macroRunning, configFile);

	}

	/**
	 * Stores configuration preferences.
	 */
	public void storeConfig() {
		// The same node is used by storeConfig, both loadConfig methods and the macro import, so
		// all of them share one set of keys.
		Preferences prefs = Preferences.userNodeForPackage(this.getClass());

		// Clear preferences from any earlier similar configurations so that old
		// surplus geometries are forgotten
		try {
			// Clearing removes per-object keys of higher indices left from a larger earlier
			// medium. A failure is ignored and the writes below still happen.
			prefs.clear();
		} catch (BackingStoreException ex) {

		}

		// Global settings
		prefs.putInt("nThreads", resultsDialog.getNThreads());
		// The stop counts are written with the general settings, but loadConfig reads them back
		// only when the light source is not locked.
		prefs.putInt("stopEmitted", mainFrame.getStopEmitted());
		prefs.putInt("stopDetected", mainFrame.getStopDetected());
		prefs.putInt("stopDopplerShifted", mainFrame.getStopDopplerShifted());
		prefs.putDouble("scale", mainFrame.getScale());
		prefs.putDouble("centerViewX", mainFrame.getCenterViewX());
		prefs.putDouble("centerViewY", mainFrame.getCenterViewY());
		prefs.putDouble("centerViewZ", mainFrame.getCenterViewZ());
		prefs.putDouble("universeRadius", tissueModelDialog.getUniverseRadius());

		prefs.putDouble("sourceRadius", lightSourceDialog.getSourceRadius());
		prefs.putDouble("sourceZ", lightSourceDialog.getSourceZ());
		prefs.putDouble("wavelength", lightSourceDialog.getLaserWavelength());
		prefs.putDouble("sourceAngle", lightSourceDialog.getSourceAngle());
		prefs.putDouble("sourceNA", lightSourceDialog.getSourceNA());
		prefs.putDouble("nSource", lightSourceDialog.getSourceN());
		prefs.putDouble("rouletteLimit", lightSourceDialog.getRouletteLimit());
		prefs.putDouble("rouletteOdds", lightSourceDialog.getRouletteOdds());
		prefs.putInt("firstSplit", lightSourceDialog.getFirstSplit());
		prefs.putInt("splitFrequency", lightSourceDialog.getSplitFrequency());
		prefs.putInt("maxSplits", lightSourceDialog.getMaxSplits());
		prefs.putDouble("splitRadius", lightSourceDialog.getSplitRadius());
		prefs.putBoolean("splitDopplerAndNonDoppler", lightSourceDialog.getSplitDopplerAndNonDopplerPhotons());
		prefs.putBoolean("useWeights", lightSourceDialog.getUseWeights());
		prefs.putBoolean("squareSource", lightSourceDialog.isSquareSource());

		prefs.putBoolean("writeFinalPhotonPositionX", resultsDialog.getWriteFinalPhotonPositionX());
		prefs.putBoolean("writeFinalPhotonPositionY", resultsDialog.getWriteFinalPhotonPositionY());
		prefs.putBoolean("writeFinalPhotonPositionZ", resultsDialog.getWriteFinalPhotonPositionZ());
		prefs.putBoolean("writeFinalPhotonDirectionX", resultsDialog.getWriteFinalPhotonDirectionX());
		prefs.putBoolean("writeFinalPhotonDirectionY", resultsDialog.getWriteFinalPhotonDirectionY());
		prefs.putBoolean("writeFinalPhotonDirectionZ", resultsDialog.getWriteFinalPhotonDirectionZ());
		prefs.putBoolean("writeEmittingPhotonDirectionX", resultsDialog.getWriteEmittingPhotonDirectionX());
		prefs.putBoolean("writeEmittingPhotonDirectionY", resultsDialog.getWriteEmittingPhotonDirectionY());
		prefs.putBoolean("writeEmittingPhotonDirectionZ", resultsDialog.getWriteEmittingPhotonDirectionZ());
		prefs.putBoolean("writeFinalPhotonWeight", resultsDialog.getWriteFinalPhotonWeight());
		prefs.putBoolean("writeScatteringEvents", resultsDialog.getWriteScatteringEvents());
		prefs.putBoolean("writePathLength", resultsDialog.getWritePathLength());
		prefs.putBoolean("writePathLengthInMS", resultsDialog.getWritePathLengthInMS());
		prefs.putBoolean("writePathLengthInObjects", resultsDialog.getWritePathLengthInObjects());
		prefs.putBoolean("writeFrequency", resultsDialog.getWriteFrequency());
		prefs.putBoolean("writeDopplerShifts", resultsDialog.getWriteDopplerShifts());
		prefs.putBoolean("writeScatteringPositionX", resultsDialog.getWriteScatteringPositionX());
		prefs.putBoolean("writeScatteringPositionY", resultsDialog.getWriteScatteringPositionY());
		prefs.putBoolean("writeScatteringPositionZ", resultsDialog.getWriteScatteringPositionZ());
		prefs.putBoolean("writeRemainingWeight", resultsDialog.getWriteRemainingWeight());
		prefs.putBoolean("writeGeometryObjectNumber", resultsDialog.getWriteObjectNumbers());
		prefs.putBoolean("writeEachScatteringTheta", resultsDialog.getWriteScatteringAngleTheta());
		prefs.putBoolean("writeEachScatteringPhi", resultsDialog.getWriteScatteringAnglePhi());
		prefs.putBoolean("writeEachDopplerPositionX", resultsDialog.getWriteDopplerPositionX());
		prefs.putBoolean("writeEachDopplerPositionY", resultsDialog.getWriteDopplerPositionY());
		prefs.putBoolean("writeEachDopplerPositionZ", resultsDialog.getWriteDopplerPositionZ());
		prefs.putBoolean("writeEachDopplerShift", resultsDialog.getWriteEachDopplerShift());
		prefs.putBoolean("writeEachVelocityX", resultsDialog.getWriteEachVelocityX());
		prefs.putBoolean("writeEachVelocityY", resultsDialog.getWriteEachVelocityY());
		prefs.putBoolean("writeEachVelocityZ", resultsDialog.getWriteEachVelocityZ());
		prefs.putBoolean("writeEachMux", resultsDialog.getWriteEachDopplerMux());
		prefs.putBoolean("writeEachMuy", resultsDialog.getWriteEachDopplerMuy());
		prefs.putBoolean("writeEachMuz", resultsDialog.getWriteEachDopplerMuz());
		prefs.putBoolean("writeEachDopplerTheta", resultsDialog.getWriteEachDopplerTheta());
		prefs.putBoolean("writeEachDopplerPhi", resultsDialog.getWriteEachDopplerPhi());

		prefs.putBoolean("writeHeader", resultsDialog.getWriteHeader());
		prefs.putBoolean("writeSummary", resultsDialog.getWriteSummary());

		// The drawing mode is stored as an int: 2 when lines are drawn and 0 otherwise. loadConfig
		// treats only 2 as lines, and 2 is also its default.
		int drawType = 0;
		if (resultsDialog.getDrawLines()) {
			drawType = 2;
		}

		prefs.putInt("drawScatterIntensity", drawType);

		// Both files are stored as path strings and rebuilt with new File in loadConfig, so
		// relative paths resolve against the working directory at load time.
		prefs.put("resultFile", resultFile.getPath());
		prefs.put("configFile", configFile.getPath());

		prefs.putDouble("lineWeight", resultsDialog.getDrawWeight());
		prefs.putBoolean("promptBeforeOverwrite", resultsDialog.getPromptBeforeOverwrite());
		// The count is stored so loadConfig knows how many indexed key groups to read. Each
		// per-object key carries the index as a suffix, for example "nStatic0" or "rMin2".
		int nGeometryObjects = medium.getNumberOfGeometryObjects();
		prefs.putInt("nGeometryObjects", nGeometryObjects);

		for (int i = 0; i < nGeometryObjects; i++) {
			prefs.putDouble("nStatic" + i, medium.getGeometryObject(i).getNStatic());
			prefs.putDouble("muaStatic" + i, medium.getGeometryObject(i).getMuaStatic());
			prefs.putDouble("musStatic" + i, medium.getGeometryObject(i).getMusStatic());

			// Each phase function is stored as its type, the HG and GK parameters, and a MIE file
			// path, for both the static part and the MS part.
			prefs.putInt("pfTypeStatic" + i, medium.getGeometryObject(i).getPhaseFunctionStatic().getType());
			prefs.putDouble("gHGStatic" + i, medium.getGeometryObject(i).getPhaseFunctionStatic().getGhg());
			prefs.putDouble("gGKStatic" + i, medium.getGeometryObject(i).getPhaseFunctionStatic().getGgk());
			prefs.putDouble("aGKStatic" + i, medium.getGeometryObject(i).getPhaseFunctionStatic().getAgk());
			prefs.put("MIEFileStatic" + i, medium.getGeometryObject(i).getPhaseFunctionStatic().getMIEFile().getPath());
			prefs.putInt("geometryType" + i, medium.getGeometryObject(i).getGeometryType());

			// Geometry data depends on the type of the object

			switch (medium.getGeometryObject(i).getGeometryType()) {
			case GeometryObject.SLAB:
				prefs.putDouble("centerZ" + i, medium.getGeometryObject(i).getCenterZ());
				prefs.putDouble("length" + i, medium.getGeometryObject(i).getLength());
				break; 
			case GeometryObject.CYLINDER:
				prefs.putDouble("rMin" + i, medium.getGeometryObject(i).getRMin());
				prefs.putDouble("rMax" + i, medium.getGeometryObject(i).getRMax());
				prefs.putDouble("centerX" + i, medium.getGeometryObject(i).getCenterX());
				prefs.putDouble("centerY" + i, medium.getGeometryObject(i).getCenterY());
				prefs.putDouble("centerZ" + i, medium.getGeometryObject(i).getCenterZ());
				prefs.putDouble("theta" + i, medium.getGeometryObject(i).getTheta());
				prefs.putDouble("phi" + i, medium.getGeometryObject(i).getPhi());
				prefs.putDouble("length" + i, medium.getGeometryObject(i).getLength());

				break; 
			case GeometryObject.BOX:
				prefs.putDouble("minX" + i, medium.getGeometryObject(i).getMinX());
				prefs.putDouble("maxX" + i, medium.getGeometryObject(i).getMaxX());
				prefs.putDouble("minY" + i, medium.getGeometryObject(i).getMinY());
				prefs.putDouble("maxY" + i, medium.getGeometryObject(i).getMaxY());
				prefs.putDouble("minZ" + i, medium.getGeometryObject(i).getMinZ());
				prefs.putDouble("maxZ" + i, medium.getGeometryObject(i).getMaxZ());
				break; 

			}

			// From here on the keys are common to every geometry type and are read back in the
			// same way by each constructor branch in loadConfig.
			prefs.putDouble("partOfMSa" + i, medium.getGeometryObject(i).getPartOfMSa());
			prefs.putDouble("partOfMSb" + i, medium.getGeometryObject(i).getPartOfMSb());
			prefs.putDouble("partOfMSc" + i, medium.getGeometryObject(i).getPartOfMSc());

			prefs.putDouble("nMS" + i, medium.getGeometryObject(i).getNMS());
			prefs.putDouble("muaMS" + i, medium.getGeometryObject(i).getMuaMS());
			prefs.putDouble("musMS" + i, medium.getGeometryObject(i).getMusMS());

			prefs.putInt("pfTypeMS" + i, medium.getGeometryObject(i).getPhaseFunctionMS().getType());
			prefs.putDouble("gHGMS" + i, medium.getGeometryObject(i).getPhaseFunctionMS().getGhg());
			prefs.putDouble("gGKMS" + i, medium.getGeometryObject(i).getPhaseFunctionMS().getGgk());
			prefs.putDouble("aGKMS" + i, medium.getGeometryObject(i).getPhaseFunctionMS().getAgk());
			prefs.put("MIEFileMS" + i, medium.getGeometryObject(i).getPhaseFunctionMS().getMIEFile().getPath());

			prefs.putDouble("meanMSVela" + i, medium.getGeometryObject(i).getMeanMSVelocitya());
			prefs.putDouble("meanMSVelb" + i, medium.getGeometryObject(i).getMeanMSVelocityb());
			prefs.putDouble("meanMSVelc" + i, medium.getGeometryObject(i).getMeanMSVelocityc());
			prefs.putInt("velocityType" + i, medium.getGeometryObject(i).getVelocityType());

			prefs.put("geometryObjectName" + i, medium.getGeometryObject(i).getName());

			prefs.putBoolean("detector" + i, medium.getGeometryObject(i).isDetector());
			prefs.putDouble("detectorNA" + i, medium.getGeometryObject(i).getNA());
			prefs.putBoolean("forceDetection" + i, medium.getGeometryObject(i).getForceDetection());
			prefs.putBoolean("fdAbovePoint" + i, medium.getGeometryObject(i).getFDAbovePoint());
			prefs.putInt("nRandomPoints" + i, medium.getGeometryObject(i).getNRandomPoints());
			prefs.putDouble("minimumProbability" + i, medium.getGeometryObject(i).getMinimumProbability());
			prefs.putDouble("minimumPTheta" + i, medium.getGeometryObject(i).getMinimumPTheta());
			prefs.putBoolean("autoChangeFD" + i, medium.getGeometryObject(i).getAutoChangeFD());
			// The colour is stored as the packed int from getRGB. loadConfig rebuilds it with new
			// Color(int), which reads only the RGB bits and gives an opaque colour.
			prefs.putInt("color" + i, medium.getGeometryObject(i).getColor().getRGB());
		}

		// The macro list is stored as a count followed by one "macroFile" key per index in list
		// order; loadConfig restores it in the same order.
		prefs.putInt("nMacroFiles", macroDialog.getMacroList().size());

		for (int i = 0; i < macroDialog.getMacroList().size(); i++) {
			prefs.put("macroFile" + i, macroDialog.getMacroList().get(i).getPath());
		}
	}

	/**
	 * Loads configuration preferences.
	 */
	public void loadConfig() {
		// Paired with the doNotPaintDec call near the end, after which the geometry and the source
		// are drawn once with the loaded values.
		mainFrame.doNotPaintInc();
		Preferences prefs = Preferences.userNodeForPackage(this.getClass());

		// Global settings
		if (loadNThreads) {
			resultsDialog.setNThreads(prefs.getInt("nThreads", 1));
			loadNThreads = false;
		}

		// A locked dialog keeps its current values over any load, so a locked light source stays
		// the same across all files of a macro. Without a key, the literal defaults shown apply.
		if (!lightSourceDialog.getLockSource()) {
			mainFrame.setStopEmitted(prefs.getInt("stopEmitted", 50000));
			mainFrame.setStopDetected(prefs.getInt("stopDetected", 5000));
			mainFrame.setStopDopplerShifted(prefs.getInt("stopDopplerShifted", 500));

			lightSourceDialog.setSourceRadius(prefs.getDouble("sourceRadius", 0.0));
			lightSourceDialog.setSourceZ(prefs.getDouble("sourceZ", 0.0));
			lightSourceDialog.setWavelength(prefs.getDouble("wavelength", 633.0));
			lightSourceDialog.setSourceAngle(prefs.getDouble("sourceAngle", 0.0));
			lightSourceDialog.setSourceNA(prefs.getDouble("sourceNA", 0.0));
			lightSourceDialog.setSourceN(prefs.getDouble("nSource", 1.0));
			lightSourceDialog.setRouletteLimit(prefs.getDouble("rouletteLimit", 0.001));
			lightSourceDialog.setRouletteOdds(prefs.getDouble("rouletteOdds", 10.0));
			lightSourceDialog.setFirstSplit(prefs.getInt("firstSplit", 20));
			lightSourceDialog.setSplitFrequency(prefs.getInt("splitFrequency", 12000));
			lightSourceDialog.setSplitRadius(prefs.getDouble("splitRadius", 0.0));
			lightSourceDialog.setMaxSplits(prefs.getInt("maxSplits", 6));
			lightSourceDialog.setSplitDopplerAndNonDopplerPhotons(prefs.getBoolean("splitDopplerAndNonDoppler", false));
			lightSourceDialog.setUseWeights(prefs.getBoolean("useWeights", true));
			lightSourceDialog.setSquareSource(prefs.getBoolean("squareSource", false));
		}

		// The file fields are reset on every call, even when dialogs are locked. With no stored
		// keys they become "results.bin" and "config.xml" in the working directory.
		resultFile = new File(prefs.get("resultFile", "results.bin"));
		configFile = new File(prefs.get("configFile", "config.xml"));
		resultsDialog.setResultFile(resultFile);

		if (!resultsDialog.getLockOutput()) {
			// Stored as an int by storeConfig; only the value 2, which is also the default, turns
			// line drawing on.
			resultsDialog.setDrawLines(prefs.getInt("drawScatterIntensity", 2) == 2);
			resultsDialog.setPromptBeforeOverwrite(prefs.getBoolean("promptBeforeOverwrite", true));
			resultsDialog.setLineWeight(prefs.getDouble("lineWeight", 0.1));

			resultsDialog.setWriteFinalPositionX(prefs.getBoolean("writeFinalPhotonPositionX", true));
			resultsDialog.setWriteFinalPositionY(prefs.getBoolean("writeFinalPhotonPositionY", true));
			resultsDialog.setWriteFinalPositionZ(prefs.getBoolean("writeFinalPhotonPositionZ", false));
			resultsDialog.setWriteFinalDirectionX(prefs.getBoolean("writeFinalPhotonDirectionX", false));
			resultsDialog.setWriteFinalDirectionY(prefs.getBoolean("writeFinalPhotonDirectionY", false));
			resultsDialog.setWriteFinalDirectionZ(prefs.getBoolean("writeFinalPhotonDirectionZ", false));
			resultsDialog.setWriteEmittingDirectionX(prefs.getBoolean("writeEmittingPhotonDirectionX", false));
			resultsDialog.setWriteEmittingDirectionY(prefs.getBoolean("writeEmittingPhotonDirectionY", false));
			resultsDialog.setWriteEmittingDirectionZ(prefs.getBoolean("writeEmittingPhotonDirectionZ", false));
			resultsDialog.setWritePhotonWeight(prefs.getBoolean("writeFinalPhotonWeight", true));
			resultsDialog.setWriteScatteringEvents(prefs.getBoolean("writeScatteringEvents", false));
			resultsDialog.setWriteScatteringPositionX(prefs.getBoolean("writeScatteringPositionX", false));
			resultsDialog.setWriteScatteringPositionY(prefs.getBoolean("writeScatteringPositionY", false));
			resultsDialog.setWriteScatteringPositionZ(prefs.getBoolean("writeScatteringPositionZ", false));
			resultsDialog.setWriteRemainingWeight(prefs.getBoolean("writeRemainingWeight", false));
			resultsDialog.setWriteObjectNumber(prefs.getBoolean("writeGeometryObjectNumber", false));
			resultsDialog.setWriteScatteringTheta(prefs.getBoolean("writeEachScatteringTheta", false));
			resultsDialog.setWriteScatteringPhi(prefs.getBoolean("writeEachScatteringPhi", false));
			resultsDialog.setWritePathlength(prefs.getBoolean("writePathLength", false));
			resultsDialog.setWritePathlengthInMS(prefs.getBoolean("writePathLengthInMS", false));
			resultsDialog.setWritePathlengthInObjects(prefs.getBoolean("writePathLengthInObjects", false));
			resultsDialog.setWriteFrequency(prefs.getBoolean("writeFrequency", false));
			resultsDialog.setWriteDopplerShifts(prefs.getBoolean("writeDopplerShifts", false));

			resultsDialog.setWriteEachDopplerPositionX(prefs.getBoolean("writeEachDopplerPositionX", false));
			resultsDialog.setWriteEachDopplerPositionY(prefs.getBoolean("writeEachDopplerPositionY", false));
			resultsDialog.setWriteEachDopplerPositionZ(prefs.getBoolean("writeEachDopplerPositionZ", false));
			resultsDialog.setWriteEachDopplerShift(prefs.getBoolean("writeEachDopplerShift", false));
			resultsDialog.setWriteEachVelocityX(prefs.getBoolean("writeEachVelocityX", false));
			resultsDialog.setWriteEachVelocityY(prefs.getBoolean("writeEachVelocityY", false));
			resultsDialog.setWriteEachVelocityZ(prefs.getBoolean("writeEachVelocityZ", false));
			resultsDialog.setWriteEachDopplerMux(prefs.getBoolean("writeEachMux", false));
			resultsDialog.setWriteEachDopplerMuy(prefs.getBoolean("writeEachMuy", false));
			resultsDialog.setWriteEachDopplerMuz(prefs.getBoolean("writeEachMuz", false));
			resultsDialog.setWriteEachDopplerTheta(prefs.getBoolean("writeEachDopplerTheta", false));
			resultsDialog.setWriteEachDopplerPhi(prefs.getBoolean("writeEachDopplerPhi", false));
			resultsDialog.setWriteHeader(prefs.getBoolean("writeHeader", true));
			resultsDialog.setWriteSummary(prefs.getBoolean("writeSummary", true));
		}

		// With the model locked, the view settings and the medium are kept, and the universe
		// radius and geometry combo box are not touched.
		if (!tissueModelDialog.getLockModel()) {
			mainFrame.setScale(prefs.getDouble("scale", 200.0));
			mainFrame.setCenterViewX(prefs.getDouble("centerViewX", 0.0));
			mainFrame.setCenterViewY(prefs.getDouble("centerViewY", 0.0));
			mainFrame.setCenterViewZ(prefs.getDouble("centerViewZ", 0.0));

			// Only a stored count above one rebuilds the medium from indexed keys. A count of 0 or
			// 1 gives a fresh Medium holding one default Slab. For example, a count of 3 reads the
			// key groups 0, 1 and 2.
			int nGeometryObjects = prefs.getInt("nGeometryObjects", 0);
			if (nGeometryObjects > 1) {
				medium = new Medium();

				for (int i = 0; i < nGeometryObjects; i++) {
					int color;

					// A fallback colour used only when no "color" key exists for this index; it
					// cycles with i % 3, so indices 0 and 3 share one value, 1 gets the first and
					// 2 the second.
					if (i % 3 == 1) {
						color = 5570560;
					} else if (i % 3 == 2) {
						color = 85;
					} else {
						color = -16755456;
					}

					// A missing MIE key gives a File with an empty path, which is passed into the
					// phase function as is.
					File mieFileStatic = new File(prefs.get("MIEFileStatic" + i, ""));
					File mieFileMS = new File(prefs.get("MIEFileMS" + i, ""));
					PhaseFunction pfStatic = new PhaseFunction(prefs.getInt("pfTypeStatic" + i, 0), prefs.getDouble("gHGStatic" + i, 0.0), prefs.getDouble("gGKStatic" + i, 0.0), prefs.getDouble("aGKStatic" + i, 1.0),
							mieFileStatic);
					PhaseFunction pfMS = new PhaseFunction(prefs.getInt("pfTypeMS" + i, 0), prefs.getDouble("gHGMS" + i, 0.0), prefs.getDouble("gGKMS" + i, 0.0), prefs.getDouble("aGKMS" + i, 1.0), mieFileMS);
					GeometryObject geometryObject = null;
					// A missing type key makes the object a slab. The defaults differ per branch
					// below, for example nStatic defaults to 1.0 for a cylinder and 1.33 for a
					// slab or box.
					int type = prefs.getInt("geometryType" + i, GeometryObject.SLAB);
					switch (type) {
					case GeometryObject.CYLINDER:
						geometryObject = new Cylinder(prefs.getDouble("nStatic" + i, 1.0), prefs.getDouble("muaStatic" + i, 0.0), prefs.getDouble("musStatic" + i, 0.0), pfStatic, prefs.getDouble(
								"partOfMSa" + i, 0.0), prefs.getDouble("partOfMSb" + i, 0.0), prefs.getDouble("partOfMSc" + i, 0.0), prefs.getDouble("nMS" + i, 1.0), prefs.getDouble("muaMS" + i, 0.0), prefs
								.getDouble("musMS" + i, 0.0), pfMS, prefs.getDouble("meanMSVela" + i, 0.0), prefs.getDouble("meanMSVelb" + i, 0.0), prefs.getDouble("meanMSVelc" + i, 0.0), prefs.getInt(
								"velocityType" + i, 0), prefs.get("geometryObjectName" + i, "No name"), prefs.getDouble("rMin" + i, 0.0), prefs.getDouble("rMax" + i, 0.0), prefs.getDouble("centerX" + i,
								0.0), prefs.getDouble("centerY" + i, 0.0), prefs.getDouble("centerZ" + i, 0.0), prefs.getDouble("length" + i, 0.0), prefs.getDouble("theta" + i, 0.0), prefs.getDouble("phi"
								+ i, 0.0), prefs.getBoolean("detector" + i, false), prefs.getDouble("detectorNA" + i, 1.0), prefs.getBoolean("forceDetection" + i, false), prefs.getBoolean("fdAbovePoint" + i,
								false), prefs.getInt("nRandomPoints" + i, 100), prefs.getDouble("minimumProbability" + i, 1e-6), prefs.getDouble("minimumPTheta" + i, 1e-5), prefs.getBoolean("autoChangeFD" + i,
								false), new Color(prefs.getInt("color" + i, color)));
						break;
					case GeometryObject.SLAB:
						geometryObject = new Slab(prefs.getDouble("nStatic" + i, 1.33), prefs.getDouble("muaStatic" + i, 1.0), prefs.getDouble("musStatic" + i, 10.0), pfStatic, prefs.getDouble("partOfMSa"
								+ i, 0.0), prefs.getDouble("partOfMSb" + i, 0.0), prefs.getDouble("partOfMSc" + i, 0.0), prefs.getDouble("nMS" + i, 1.4), prefs.getDouble("muaMS" + i, 0.0), prefs.getDouble(
								"musMS" + i, 0.0), pfMS, prefs.getDouble("meanMSVela" + i, 0.0), prefs.getDouble("meanMSVelb" + i, 0.0), prefs.getDouble("meanMSVelc" + i, 0.0), prefs.getInt("velocityType"
								+ i, 0), prefs.get("geometryObjectName" + i, "No name"), prefs.getDouble("centerZ" + i, 0.5), prefs.getDouble("length" + i, 1.0), prefs.getBoolean("detector" + i, false), prefs
								.getDouble("detectorNA" + i, 1.0), prefs.getBoolean("forceDetection" + i, false), prefs.getBoolean("fdAbovePoint" + i, false), prefs.getInt("nRandomPoints" + i, 100), prefs
								.getDouble("minimumProbability" + i, 1e-6), prefs.getDouble("minimumPTheta" + i, 1e-5), prefs.getBoolean("autoChangeFD" + i, false), new Color(prefs.getInt("color" + i, color)));
						break; 
					case GeometryObject.BOX:
						geometryObject = new Box(prefs.getDouble("nStatic" + i, 1.33), prefs.getDouble("muaStatic" + i, 1.0), prefs.getDouble("musStatic" + i, 10.0), pfStatic, prefs.getDouble("partOfMSa"
								+ i, 0.0), prefs.getDouble("partOfMSb" + i, 0.0), prefs.getDouble("partOfMSc" + i, 0.0), prefs.getDouble("nMS" + i, 1.4), prefs.getDouble("muaMS" + i, 0.0), prefs.getDouble(
								"musMS" + i, 0.0), pfMS, prefs.getDouble("meanMSVela" + i, 0.0), prefs.getDouble("meanMSVelb" + i, 0.0), prefs.getDouble("meanMSVelc" + i, 0.0), prefs.getInt("velocityType"
								+ i, 0), prefs.get("geometryObjectName" + i, "No name"), prefs.getDouble("minX" + i, -1.0), prefs.getDouble("maxX" + i, 1.0), prefs.getDouble("minY" + i, -1.0),
								prefs.getDouble("maxY" + i, 1.0), prefs.getDouble("minZ" + i, -1.0), prefs.getDouble("maxZ" + i, 1.0), prefs.getBoolean("detector" + i, false), prefs.getDouble("detectorNA" + i,
										1.0), prefs.getBoolean("forceDetection" + i, false), prefs.getBoolean("fdAbovePoint" + i, false), prefs.getInt("nRandomPoints" + i, 100), prefs.getDouble(
												"minimumProbability" + i, 1e-6), prefs.getDouble("minimumPTheta" + i, 1e-5), prefs.getBoolean("autoChangeFD" + i, false), new Color(prefs.getInt("color" + i, color)));
						break; 
					// An AIR object is built only at index 0. At any other index, and for any type
					// matched by no case, geometryObject stays null and is skipped, so the medium
					// can hold fewer objects than the stored count.
					case GeometryObject.AIR:
						if (i == 0) {
							geometryObject = new AirObject(prefs.getDouble("nStatic" + i, 1.0), prefs.getDouble("muaStatic" + i, 0.0), prefs.getDouble("musStatic" + i, 0.0), pfStatic, prefs.getDouble(
									"partOfMSa" + i, 0.0), prefs.getDouble("partOfMSb" + i, 0.0), prefs.getDouble("partOfMSc" + i, 0.0), prefs.getDouble("nMS" + i, 1.0), prefs.getDouble("muaMS" + i,
											0.0), prefs.getDouble("musMS" + i, 0.0), pfMS, prefs.getDouble("meanMSVela" + i, 0.0), prefs.getDouble("meanMSVelb" + i, 0.0), prefs.getDouble(
													"meanMSVelc" + i, 0.0), prefs.getInt("velocityType" + i, 0), prefs.get("geometryObjectName" + i, "No name"), prefs.getBoolean("detector" + i,
															false), prefs.getDouble("detectorNA" + i, 1.0), prefs.getBoolean("forceDetection" + i, false), prefs.getBoolean("fdAbovePoint" + i, false),
															prefs.getInt("nRandomPoints" + i, 100), prefs.getDouble("minimumProbability" + i, 1e-6), prefs.getDouble("minimumPTheta" + i, 1e-5), prefs.getBoolean(
																	"autoChangeFD" + i, false), new Color(prefs.getInt("color" + i, -4600653)));
						}
						break;
					}
					if (geometryObject != null) {
						medium.addLast(geometryObject);
					}
				}
			} else {
				medium = new Medium(new Slab("No name"));
			}
			// Set for every medium, since the spinner starts at 0 and a zero radius ends each photon
			// at its first step.
			tissueModelDialog.setUniverseRadius(prefs.getDouble("universeRadius", 1e6));

			// Runs after all objects are added and the radius is set; the combo box is then
			// rebuilt and its first entry selected.
			medium.updateMediumParameters();
			tissueModelDialog.updateGeometryObjectComboBox(-1);
			tissueModelDialog.setSelectedGeometryObjectIndex(0);
		}

		// Skipped while a macro runs, so the queue being worked on is not replaced. A missing path
		// key gives a MacroFile with an empty path.
		if (loadMacroFiles) {
			int nMacroFiles = prefs.getInt("nMacroFiles", 0);
			macroDialog.getMacroList().removeAllElements();
			for (int i = 0; i < nMacroFiles; i++) {
				macroDialog.getMacroList().addElement(new MacroFile(prefs.get("macroFile" + i, "")));
			}
		}

		// Earlier results are cleared before the redraw because they may belong to a different
		// medium or source.
		mainFrame.clearResults();
		mainFrame.doNotPaintDec();
		mainFrame.drawGeometryObjects();
		mainFrame.drawSource();
	}

	/**
	 * The only step before exit is saving the configuration; close mode of runMacro calls it
	 * before System.exit.
	 */
	public void beforeExit() {
		storeConfig();
	}

	/**
	 * Replaces the preferences with the contents of an exported preferences file, then reloads all
	 * dialogs from them.
	 */
	public void loadConfig(File file) {
		String fileName = file.getPath();
		Preferences prefs = Preferences.userNodeForPackage(this.getClass());

		try {
			// Clearing first means keys absent from the file fall back to loadConfig's defaults
			// instead of keeping old values. importPreferences writes to the nodes named inside
			// the file.
			prefs.clear();
			FileInputStream in = new FileInputStream(new File(fileName));
			try {
				Preferences.importPreferences(in);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			// Any failure, such as a missing file or malformed content, is shown in a dialog.
			// loadConfig still runs below, on whatever the node holds after the clear and any
			// partial import.
			JOptionPane.showMessageDialog(null, "Could not read from " + fileName + ".\r\n " + ex.getMessage(), "Error reading file", JOptionPane.ERROR_MESSAGE);
		}
		loadConfig();
		// Assigned after loadConfig, which resets configFile from the stored key, so the file just
		// imported is the one recorded.
		configFile = file;
	}

	public void stopSimulation() {
		// Precondition: at least one simulation must have been started, because simulationRunner
		// is used here without the null check that stopMacro has.
		simulationRunner.stop();
	}

	public void stopMacro() {
		// Stops the current run, and the flag prevents any further macro file from starting; files
		// not yet taken stay in the macro list.
		if (simulationRunner != null) simulationRunner.stop();

		this.stopMacro = true;
	}

	/**
	 * Runs the macro list on a new low-priority thread and returns it already started. With
	 * closeWhenFinished true the program saves its configuration and exits at the end; otherwise a
	 * log dialog is shown and the macro state is reset.
	 */
	public Thread runMacro(boolean closeWhenFinished) {
		final JFrame mainWindow = mainFrame;
		Thread thread = new Thread() {
			@Override
			public void run() {
				macroRunning = true;
				stopMacro = false;


				// Called on the worker thread before any file is taken from the list, so the
				// dialog is ready before the list starts shrinking.
				macroDialog.prepareMacro();


				// One HTML line is added per file: a time summary, an exception message or a
				// missing-file note.
				String log = "<html>";

				System.out.println("");
				// Keeps loadConfig(macroFile) from restoring the stored macro list over the queue
				// being processed; it is set back to true after the loop.
				loadMacroFiles = false;
				long startTime = new Date().getTime();

				while (!macroDialog.getMacroList().isEmpty() && !stopMacro) {
					// Files are taken from the head of the list, so the list shrinks as the macro
					// runs and shows what is left.
					MacroFile macroFile = macroDialog.getMacroList().remove(0);

					if (macroFile.exists()) {
						// Imports this file into the preferences and reloads every dialog and the
						// medium from it, so each file fully defines its run except for locked
						// dialogs.
						loadConfig(macroFile);

						// A result path with no existing parent directory is moved next to the
						// configuration file, keeping its name. For example, "results.bin" loaded
						// from "runs/a.xml" becomes "runs/results.bin".
						if ((resultFile.getParentFile() == null) || (!resultFile.getParentFile().exists())) {
							if (configFile != null) {
								resultFile = new File(configFile.getParent(), resultFile.getName());
							}
						}

						// Check if the resultFile already exist
						if (resultFile.exists() && (resultFile.length() != 0) && resultsDialog.getPromptBeforeOverwrite()) {
							int i = 2;
							String tmp = resultFile.getPath();
							File newResult;

							do {
								// The last four characters are always cut off, whatever the
								// extension, and "#i#.bin" is appended with i counting from 2. For
								// example, with "out.bin" present the name tried is "out#2#.bin",
								// then "out#3#.bin".
								newResult = new File(tmp.substring(0, tmp.length() - 4) + "#" + (i++) + "#.bin");
							} while (newResult.exists());

							resultFile = newResult;
						}

						mainFrame.setStatusLabelText("Simulating " + resultFile.getName());
						try {
							runSimulation();
							// The counts and time come from the main frame after runSimulation
							// returns, so they describe the run that just finished.
							String tmp = "Simulated " + mainFrame.getEmittedPhotons() + " photons in '" + macroFile.getName() + "' in " + mainFrame.getSimulationTime() + " seconds.";
							log = log + tmp + "<br>";
						} catch (IOException ioe) {
							System.err.println(ioe.getMessage());
							log = log + ioe.getMessage() + "<br>";
							mainFrame.setStatusLabelText("Input/output exception!");
						} 
						catch (Exception e) {
							System.err.println(e.getMessage());
							log = log + e + "<br>";
							mainFrame.setStatusLabelText(e.toString());
						}
					}
					else {
						// A missing file is only logged, and the loop goes on with the next one.
						String tmp = "The configuration file " + macroFile.getName() + " did not exist!";
						System.out.println(tmp);
						log = log + tmp + "<br>";
					}
				}

				loadMacroFiles = true;
				long time = new Date().getTime() - startTime;
				// The wall time covers the whole macro in milliseconds divided by 60000.0; for
				// example, 90000 ms prints as "1.5 minutes".
				String summary = "Total simulation time: " + standardNumberFormat1.format(time / 60000.0) + " minutes";

				if (closeWhenFinished) {
					System.out.println("");
					System.out.println("Done!");
					System.out.println("");
					System.out.println(summary);
					// In close mode the configuration is stored, the window hidden and the program
					// ended, since its dialogs would otherwise keep it running.
					beforeExit();
					mainWindow.setVisible(false);
					System.exit(0);
				} else {
					JPanel logPanel = new JPanel(new VerticalFlowLayout());
					// Drops the trailing "<br>" of the last entry, if any, before closing the HTML.
					log = log.replaceFirst("<br>$", "") + "</html>";
					JScrollPane scroll = new JScrollPane(new JLabel(log));
					// Adds 20 pixels of width to the scroll pane and caps its height at 250
					// pixels, so a long log scrolls instead of growing the dialog.
					scroll.setPreferredSize(new Dimension((int) scroll.getPreferredSize().getWidth() + 20, (int) Math.min(250, scroll.getPreferredSize().getHeight())));
					scroll.setBorder(null);
					logPanel.add(scroll);
					logPanel.add(new JLabel("<html><br>Done!<br>" + summary + "</html>"));

					// Blocks this worker thread until the user closes the dialog, so the flags
					// below are reset only after that.
					JOptionPane.showMessageDialog(mainWindow, logPanel, "Simulation macro finished", JOptionPane.PLAIN_MESSAGE);
					// The runner exists only if at least one simulation was started, hence the
					// null check.
					if (simulationRunner != null) simulationRunner.setMacroRunning(false);
					macroRunning = false;
					macroDialog.finishMacro();
				}
			}
		};
		// Low priority keeps the long simulation loop from starving the Swing event thread.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		return thread;
	}
}
