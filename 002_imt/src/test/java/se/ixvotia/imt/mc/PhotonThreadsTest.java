package se.ixvotia.imt.mc;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import se.ixvotia.imt.mcdata.ResultFile;

/** Several photon threads of one simulation count into the same results. */
public class PhotonThreadsTest {

	@Test
	public void fourThreadsCountEveryPhotonTheyEmitAndDetect() throws Exception {
		Gui.usePreferencesIn("threads");
		// The number of threads is read from the preferences at the start only.
		Gui.config("start.xml", "nThreads", 4);
		MonteCarloMain main = new MonteCarloMain(new String[] {"2"});
		File result = new File("target", "threads.bin").getAbsoluteFile();
		// Nothing scatters or absorbs, so every photon crosses the slab and is detected.
		main.loadConfig(Gui.config("threads.xml", "nGeometryObjects", 2, "stopEmitted", 200000, "stopDetected", 0,
				"promptBeforeOverwrite", false, "resultFile", result, "geometryType0", 0, "detector0", true, "geometryType1", 1,
				"centerZ1", 0.5, "length1", 1.0, "nStatic1", 1.0, "muaStatic1", 0.0, "musStatic1", 0.0,
				"writeFinalPhotonPositionX", false, "writeFinalPhotonPositionY", false));
		main.runSimulation();
		ResultFile file = new ResultFile(result);
		int photons = file.records.size();
		// Four threads add into the same counts, yet each count must still equal the records
		// written, one per photon.
		assertEquals(photons, file.summary[0], 0);
		assertEquals(photons, file.summary[1], 0);
		assertEquals(photons, file.summary[2], 1e-3);
	}
}
