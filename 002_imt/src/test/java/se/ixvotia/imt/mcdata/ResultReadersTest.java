/*
 * Runs one short simulation with three geometry objects and nearly every output field on, parses
 * its file with ResultFile, and checks each mcdata reader against values recomputed from those raw
 * records. The program, the file path and the parsed file are static and set once before the
 * tests, so every test reads the same photons. Most tests rebuild a reader's expected output with
 * the binning and normalisation it should apply: frequency bins of F_STEP by rounding, position
 * bins by flooring, and sums divided by the total weight or the emitted count. A change to a
 * reader's binning must be matched in the test loop here. One test runs a second simulation with
 * final photon weights off.
 */
package se.ixvotia.imt.mcdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import se.ixvotia.imt.mc.Gui;
import se.ixvotia.imt.mc.MonteCarloMain;

/**
 * Each reader of mcdata reads a result file that a short simulation wrote with every field on, and
 * returns what the file holds.
 */
public class ResultReadersTest {
	/**
	 * Set once by simulate(); the unweighted test reuses it to load and run a second
	 * configuration.
	 */
	private static MonteCarloMain main;
	private static String path;
	/**
	 * The reference data for each reader: the records as read byte for byte by ResultFile.
	 */
	private static ResultFile written;

	@BeforeClass
	public static void simulate() throws Exception {
		Gui.usePreferencesIn("readers");
		main = new MonteCarloMain(new String[] {"2"});
		File result = new File("target", "readers.bin").getAbsoluteFile();
		// Name and value pairs; the three objects, numbered 0 to 2, are the reason MUA and
		// writePathLengthInObjects each have three entries.
		Object[] config = {"nGeometryObjects", 3, "stopEmitted", 400, "stopDetected", 0, "stopDopplerShifted", 0, "firstSplit", 3, "maxSplits", 2, "promptBeforeOverwrite", false, "resultFile", result,
				"wavelength", 780.0, "geometryType0", 0, "detector0", true,
				"geometryType1", 1, "centerZ1", 0.4, "length1", 0.8, "nStatic1", 1.4, "muaStatic1", 0.1, "musStatic1", 4.0, "gHGMS1", 0.999,
				"partOfMSa1", 0.2, "musMS1", 4.0, "nMS1", 1.4, "meanMSVela1", 1.0,
				"geometryType2", 3, "minX2", -0.2, "maxX2", 0.2, "minY2", -0.2, "maxY2", 0.2, "minZ2", 0.1, "maxZ2", 0.3,
				"nStatic2", 1.4, "muaStatic2", 0.5, "musStatic2", 4.0, "partOfMSa2", 1.0, "musMS2", 4.0, "nMS2", 1.4, "meanMSVela2", 15.0,
				"writeFinalPhotonPositionZ", true, "writeFinalPhotonDirectionX", true, "writeFinalPhotonDirectionY", true,
				"writeFinalPhotonDirectionZ", true, "writeEmittingPhotonDirectionX", true, "writeEmittingPhotonDirectionY", true,
				"writeEmittingPhotonDirectionZ", true, "writeScatteringEvents", true, "writePathLength", true, "writePathLengthInMS", true,
				"writePathLengthInObjects", true, "writeFrequency", true, "writeDopplerShifts", true, "writeScatteringPositionX", true,
				"writeScatteringPositionY", true, "writeScatteringPositionZ", true, "writeRemainingWeight", true,
				"writeGeometryObjectNumber", true, "writeEachScatteringTheta", true, "writeEachScatteringPhi", true,
				"writeEachDopplerPositionX", true, "writeEachDopplerPositionY", true, "writeEachDopplerPositionZ", true,
				"writeEachDopplerShift", true, "writeEachVelocityX", true, "writeEachVelocityY", true, "writeEachVelocityZ", true,
				"writeEachMux", true, "writeEachMuy", true, "writeEachMuz", true, "writeEachDopplerTheta", true, "writeEachDopplerPhi", true};
		main.loadConfig(Gui.config("readers.xml", config));
		main.runSimulation();
		path = result.getPath();
		written = new ResultFile(result);
		// The second summary value must equal the record count, so the reader tests compare
		// against every photon written.
		assertEquals(written.summary[1], written.records.size(), 0);
	}

	@Test
	public void vectorDataReadsEachPhotonAndItsPathLengthsInObjects() throws Exception {
		VectorData data = new VectorData(path);
		assertArrayEquals(written.all("writeWeight"), data.getWeightArray(), 0);
		assertArrayEquals(written.all("writePathLength"), data.getPathlengthArray(), 0);
		assertArrayEquals(written.all("writePathLengthInObjects"), data.getPathlengthInObjectsArray(), 0);
		assertArrayEquals(written.all("writePositionX"), data.getXArray(), 0);
		assertArrayEquals(written.all("writePositionZ"), data.getZArray(), 0);
		assertArrayEquals(written.all("writeFinalDirectionZ"), data.getMuzDArray(), 0);
		assertArrayEquals(written.all("writeEmittingDirectionZ"), data.getMuzEArray(), 0);
		// The reader's emitted count must equal the file's first summary value.
		assertEquals(written.summary[0], data.emitted, 0);
	}

	@Test
	public void vectorDataRescalesEachPhotonsWeightByThePhaseFunctionRatioAtItsScatteringAngles() throws Exception {
		// Five relative phase-function values, one per cos theta bin of width 0.4 over [-1, 1].
		double[] pfRel = {0.5, 0.75, 1, 1.25, 1.5};
		List<Double> expected = new ArrayList<Double>();
		boolean unscattered = false, forward = false;
		for (Map<String, float[]> photon : written.records) {
			double weight = photon.get("writeWeight")[0];
			float[] cosines = photon.get("writeScatteringAngleCosTheta");
			unscattered |= cosines.length == 0;
			for (float cosine : cosines) {
				forward |= cosine == 1;
				// The bin index is (cos + 1) · 5 / 2; for example, cos 0.3 gives 3.25, so bin 3
				// and factor 1.25. Cos exactly 1 gives 5, which is clamped to bin 4.
				weight *= pfRel[Math.min((int) ((cosine + 1.0) * pfRel.length / 2.), pfRel.length - 1)];
			}
			// The product is rounded to float precision, as the exact comparison below requires.
			expected.add((double) (float) weight);
		}
		// The data must include an unscattered photon, whose factor product is empty, and a cosine
		// of exactly 1, which hits the clamp, so both cases are tested.
		assertTrue(unscattered && forward);
		assertArrayEquals(ResultFile.array(expected), new VectorData(path, pfRel).getWeightArray(), 0);
	}

	/** The slab's and the box's moving scatterers move every way, not only along +x, +y and +z. */
	@Test
	public void simulatedParticleVelocitiesPointEveryWay() throws Exception {
		for (String component : new String[] {"writeParticleVelocityX", "writeParticleVelocityY", "writeParticleVelocityZ"}) {
			double[] velocities = written.all(component);
			int negative = 0;
			for (double velocity : velocities) {
				if (velocity < 0) {
					negative++;
				}
			}
			// In each component, between 40% and 60% of the recorded velocities must be negative.
			assertEquals(component, 0.5, negative / (double) velocities.length, 0.1);
		}
	}

	@Test
	public void vectorDataWithoutWeightsCountsEachPhotonAsOneInTheIntensityAtARadius() throws Exception {
		File result = new File("target", "unweighted.bin").getAbsoluteFile();
		main.loadConfig(Gui.config("unweighted.xml", "nGeometryObjects", 2, "stopEmitted", 300, "stopDetected", 0, "promptBeforeOverwrite", false,
				"resultFile", result, "geometryType0", 0, "detector0", true, "geometryType1", 1, "centerZ1", 0.5, "length1", 1.0,
				"muaStatic1", 0.0, "musStatic1", 3.0, "writeFinalPhotonWeight", false, "writePathLength", true));
		main.runSimulation();
		ResultFile unweighted = new ResultFile(result);
		double[] x = unweighted.all("writePositionX"), y = unweighted.all("writePositionY"), length = unweighted.all("writePathLength");
		double[] rings = new double[4];
		double annulus = 0;
		for (int i = 0; i < x.length; i++) {
			// With final weights off, each photon counts as 1 times exp(-0.5 · path length), the
			// same 0.5 passed as the last argument to getIntensityAtRadius.
			double r = Math.sqrt(x[i] * x[i] + y[i] * y[i]), weight = Math.exp(-0.5 * length[i]);
			if (r < 2) {
				// Rings are 0.5 wide, so r = 1.3 falls in ring 2; photons at r of 2 or more are
				// left out.
				rings[(int) Math.floor(r / 0.5)] += weight;
			}
			if (r > 0.5 && r < 1) {
				annulus += weight;
			}
		}
		VectorData data = new VectorData(result.getPath());
		// The weight array is empty because the file holds no final weights.
		assertEquals(0, data.getWeightArray().length);
		double[] intensity = data.getIntensityAtRadius(4, 0.5, 1, 0.5);
		for (int i = 0; i < 4; i++) {
			// Ring i spans 0.5i to 0.5(i + 1), with area 0.25π(2i + 1), and the sum is divided by
			// 300 emitted photons; for example, ring 1 has area 0.75π.
			assertEquals(rings[i] / (300 * 0.25 * Math.PI * (2 * i + 1)), intensity[i], 1e-9);
		}
		assertTrue(annulus > 0);
		// The 0.5 to 1 annulus has area π(1 − 0.25) = 0.75π, the same as ring 1 above.
		assertEquals(annulus / (300 * Math.PI * 0.75), data.getIntensityAtRadius(0.5, 1, 1, 0.5), 1e-9);
	}

	@Test
	public void vectorDataSimpleModeReadsPositionsDirectionsAndPathLengths() throws Exception {
		VectorDataSimpleMode data = new VectorDataSimpleMode(path);
		assertArrayEquals(written.all("writePathLength"), data.getPathlengthArray(), 0);
		assertArrayEquals(written.all("writePositionY"), data.getYArray(), 0);
		assertArrayEquals(written.all("writeFinalDirectionX"), data.getMuxArray(), 0);
		assertArrayEquals(written.all("writeFinalDirectionY"), data.getMuyArray(), 0);
		assertArrayEquals(written.all("writeFinalDirectionZ"), data.getMuzArray(), 0);
	}

	@Test
	public void imageDataBinsTheExitPointsPerEmittedPhoton() throws Exception {
		double[][] expected = new double[4][4];
		for (Map<String, float[]> photon : written.records) {
			float x = photon.get("writePositionX")[0], y = photon.get("writePositionY")[0];
			if (x > -1 && x < 1 && y > -1 && y < 1) {
				// 4 × 4 bins, each 0.5 wide, over [-1, 1]; x = 0.3 gives (1.3) / 0.5 = 2.6, so bin
				// 2. Edge points are left out by the strict bounds, and each weight is divided by
				// the emitted count.
				expected[(int) Math.floor((x + 1) / 0.5)][(int) Math.floor((y + 1) / 0.5)] += photon.get("writeWeight")[0] / written.summary[0];
			}
		}
		double[][] image = new ImageData(path, -1, 1, 4).getImage();
		for (int i = 0; i < 4; i++) {
			assertArrayEquals(expected[i], image[i], 1e-6);
		}
	}

	@Test
	public void everyScatteringDataTakesTheDepthsOfEachPhotonsScatteringEvents() throws Exception {
		List<Double> max = new ArrayList<Double>(), median = new ArrayList<Double>(), mean = new ArrayList<Double>();
		for (Map<String, float[]> photon : written.records) {
			// The array is cloned because sorting in place would reorder the values stored in
			// written, which other tests read.
			float[] depths = photon.get("writeScatteringPositionZ").clone();
			if (depths.length > 0) {
				Arrays.sort(depths);
				float sum = 0;
				for (float depth : depths) {
					sum += depth;
				}
				max.add((double) depths[depths.length - 1]);
				// For an even count this takes the upper middle value; with 4 depths it takes
				// index 2.
				median.add((double) depths[depths.length / 2]);
				mean.add((double) (sum / depths.length));
			}
		}
		EveryScatteringData data = new EveryScatteringData(path);
		assertArrayEquals(written.all("writeWeight"), data.getWeightArray(), 0);
		assertArrayEquals(written.all("writePositionZ"), data.getZArray(), 0);
		assertArrayEquals(ResultFile.array(max), data.getMaxDepthArray(), 0);
		assertArrayEquals(ResultFile.array(median), data.getMedianDepthArray(), 0);
		assertArrayEquals(ResultFile.array(mean), data.getMeanDepthArray(), 1e-6);
	}

	/**
	 * F_STEP is computed in float and then widened; MAX_F is 2098.5 steps, so rounded bins run
	 * from 0 to 2098 and need 2099 entries.
	 */
	private static final double F_STEP = 25000 / 2048f;
	private static final double MAX_F = (2048 + 50 + 0.5) * F_STEP;
	/**
	 * One absorption coefficient per geometry object, in object order; object 0 absorbs nothing.
	 */
	private static final double[] MUA = {0, 0.2, 0.3};

	/** The photon's weight after absorption by MUA along its path lengths in the objects. */
	private static double absorbed(Map<String, float[]> photon) {
		double weight = photon.get("writeWeight")[0];
		for (int j = 0; j < MUA.length; j++) {
			// Each object's path length is attenuated by its own coefficient, so the weight is
			// multiplied by exp(-Σ μa_j L_j).
			weight *= Math.exp(-photon.get("writePathLengthInObjects")[j] * MUA[j]);
		}
		return weight;
	}

	@Test
	public void dopplerDataGivesSpectrumAndShiftDistributionOfTheAbsorbedWeights() throws Exception {
		double total = 0;
		double[] spectrum = new double[(int) (MAX_F / F_STEP) + 1];
		double[] shiftDistribution = new double[100];
		for (Map<String, float[]> photon : written.records) {
			double weight = absorbed(photon);
			// The absolute value puts negative and positive frequencies in the same bin.
			float frequency = Math.abs(photon.get("writeFrequency")[0]);
			total += weight;
			if (frequency < MAX_F) {
				spectrum[(int) Math.round(frequency / F_STEP)] += weight;
			}
			// The index is the photon's shift count, so the expected array has room for counts
			// below 100.
			shiftDistribution[(int) photon.get("writeDopplerShifts")[0]] += weight;
		}
		DopplerData data = new DopplerData(path, MUA);
		for (int i = 0; i < spectrum.length; i++) {
			assertEquals(spectrum[i] / total, data.oneSidedOpticalDopplerSpectrum[i], 1e-9);
		}
		for (int i = 0; i < data.shiftDist.length; i++) {
			assertEquals(shiftDistribution[i] / total, data.shiftDist[i], 1e-9);
		}
		// The unshifted value must equal the weight share of photons with zero shifts, and it must
		// lie strictly between 0 and 1, so both kinds of photon occur.
		assertEquals(shiftDistribution[0] / total, data.unshifted, 1e-9);
		assertTrue(data.unshifted > 0 && data.unshifted < 1);
	}

	@Test
	public void dopplerVectorDataPairsEachPhotonsWeightWithItsOwnFrequency() throws Exception {
		double total = 0, weightAbove = 0;
		double[] pathLengthsAbove = new double[MUA.length];
		// Frequencies are doubled before binning, matching the factor 2 passed to getOptical; the
		// spectrum loop is bounded by optical's length.
		double[] spectrum = new double[(int) (MAX_F / F_STEP * 2) + 1];
		double[] shifts = new double[100];
		for (Map<String, float[]> photon : written.records) {
			float frequency = Math.abs(photon.get("writeFrequency")[0]);
			float weight = photon.get("writeWeight")[0];
			// Photons at or above 2·MAX_F add to neither the spectrum nor the histogram; they
			// enter the total once, as their summed raw weight times exp of minus μa times the
			// weight-averaged path lengths.
			if (frequency >= MAX_F * 2) {
				// Above the spectrum: counted with the weight-averaged path lengths only.
				weightAbove += weight;
				for (int j = 0; j < MUA.length; j++) {
					pathLengthsAbove[j] += photon.get("writePathLengthInObjects")[j] * weight;
				}
				continue;
			}
			total += absorbed(photon);
			// Photons whose doubled frequency lies between MAX_F and 2·MAX_F still count in the
			// total, but in no spectrum bin.
			if (frequency * 2 < MAX_F) {
				spectrum[(int) Math.round(frequency * 2 / F_STEP)] += absorbed(photon);
			}
			// The histogram uses raw weights, with no absorption applied.
			shifts[(int) photon.get("writeDopplerShifts")[0]] += weight;
		}
		// Ensures the above-range branch is exercised.
		assertTrue(weightAbove > 0);
		double attenuation = 0;
		for (int j = 0; j < MUA.length; j++) {
			attenuation -= MUA[j] * pathLengthsAbove[j] / weightAbove;
		}
		total += weightAbove * Math.exp(attenuation);
		DopplerVectorData data = new DopplerVectorData(path);
		double[] optical = data.getOptical(MUA, 2);
		for (int i = 0; i < optical.length; i++) {
			assertEquals(spectrum[i] / total, optical[i], 1e-9);
		}
		double[] histogram = data.getDopplerShiftsHistogram();
		for (int i = 0; i < histogram.length; i++) {
			assertEquals(shifts[i], histogram[i], 1e-3);
		}
	}

	@Test
	public void dopplerVectorDataBuiltFromArraysGivesTheSpectrumOfThosePhotons() throws Exception {
		// The expected values treat these arrays as weights 1 and 3, path lengths 0.5 and 0 under
		// coefficient 2, and frequencies 0 and 1000. That gives exp(-1) in bin 0 and 3 in bin
		// round(1000 / F_STEP) = round(81.92) = 82.
		DopplerVectorData data = new DopplerVectorData(new double[] {1, 3}, new double[] {0.5, 0}, new double[] {0, 1000}, new double[] {0}, 0);
		double[] optical = data.getOptical(new double[] {2});
		double total = Math.exp(-1) + 3;
		assertEquals(Math.exp(-1) / total, optical[0], 1e-9);
		assertEquals(3 / total, optical[(int) Math.round(1000 / F_STEP)], 1e-9);
	}

	@Test
	public void dopplerEveryShiftDataMapsEachShiftWhereItHappened() throws Exception {
		int bins = 20;
		double[][] expected = new double[bins][bins];
		double total = 0;
		for (Map<String, float[]> photon : written.records) {
			float[] shifts = photon.get("writeEachDopplerFrequencyShift");
			// As an imager: exit point moved 350 mm back along the exit direction.
			double x = photon.get("writePositionX")[0] - photon.get("writeFinalDirectionX")[0] * 350;
			double y = photon.get("writePositionY")[0] - photon.get("writeFinalDirectionY")[0] * 350;
			// Each weight is divided by the squared distance of the back-projected point from the
			// axis.
			double weight = photon.get("writeWeight")[0] / (x * x + y * y);
			double sum = 0;
			for (float shift : shifts) {
				sum += Math.abs(shift);
			}
			for (int i = 0; i < shifts.length; i++) {
				// Each shift takes its share |shift| / Σ|shift| of the photon's |frequency| ×
				// weight, rounded to float.
				float value = (float) (Math.abs(shifts[i]) / sum * Math.abs(photon.get("writeFrequency")[0]) * weight);
				// 20 bins of 0.1 over [-1, 1]; x = −0.25 gives 7.5, so bin 7.
				int ix = (int) Math.floor((photon.get("writeDopplerShiftPositionX")[i] + 1) * bins / 2);
				int iy = (int) Math.floor((photon.get("writeDopplerShiftPositionY")[i] + 1) * bins / 2);
				if (ix >= 0 && ix < bins && iy >= 0 && iy < bins) {
					expected[ix][iy] += value;
				}
				// Shares that fall outside the grid still count in the total, so the bins are
				// normalised over all shifts.
				total += value;
			}
		}
		DopplerEveryShiftData data = new DopplerEveryShiftData(path);
		data.setImager();
		data.analyzeXY(bins, 2);
		for (int i = 0; i < bins; i++) {
			for (int j = 0; j < bins; j++) {
				assertEquals(expected[i][j] / total, data.getShiftBinsXY()[0][i][j], 1e-6);
			}
		}
		// The first XY bin coordinate must be the grid's lower edge, −1.
		assertEquals(-1.0, data.getXYVector()[0], 0);
	}

	@Test
	public void dopplerEveryShiftDataInFibreModeKeepsEachPhotonsWeight() throws Exception {
		int bins = 20;
		double[] spectrum = new double[(int) (MAX_F / F_STEP) + 1];
		double[] depths = new double[bins];
		double total = 0, shares = 0;
		for (Map<String, float[]> photon : written.records) {
			double weight = photon.get("writeWeight")[0];
			float frequency = Math.abs(photon.get("writeFrequency")[0]);
			total += weight;
			if (frequency < MAX_F) {
				spectrum[(int) Math.round(frequency / F_STEP)] += weight;
			}
			float[] shifts = photon.get("writeEachDopplerFrequencyShift");
			double sum = 0;
			for (float shift : shifts) {
				sum += Math.abs(shift);
			}
			for (int i = 0; i < shifts.length; i++) {
				// Unlike the imager case, the weight is not divided by a distance.
				float value = (float) (Math.abs(shifts[i]) / sum * (frequency * weight));
				// 20 depth bins of 0.1 over [0, 2]; z = 0.25 gives bin 2. Only the upper bound is
				// checked.
				int iz = (int) Math.floor((double) photon.get("writeDopplerShiftPositionZ")[i] * bins / 2);
				if (iz < bins) {
					depths[iz] += value;
				}
				shares += value;
			}
		}
		DopplerEveryShiftData data = new DopplerEveryShiftData(path);
		data.analyzeZ(bins, 2);
		for (int i = 0; i < spectrum.length; i++) {
			assertEquals(spectrum[i] / total, data.getOptical()[0][i], 1e-9);
		}
		for (int i = 0; i < bins; i++) {
			assertEquals(depths[i] / shares, data.getShiftBinsZ()[0][i], 1e-6);
		}
	}

	@Test
	public void dopplerDataWithoutCoefficientsGivesTheMeanPathLengthInEachObjectAtEachFrequency() throws Exception {
		double[][] lengths = new double[MUA.length][(int) (MAX_F / F_STEP) + 1];
		double[][] weights = new double[MUA.length][lengths[0].length];
		for (Map<String, float[]> photon : written.records) {
			float frequency = Math.abs(photon.get("writeFrequency")[0]);
			double weight = photon.get("writeWeight")[0];
			if (frequency < MAX_F) {
				int bin = (int) Math.round(frequency / F_STEP);
				for (int j = 0; j < MUA.length; j++) {
					lengths[j][bin] += photon.get("writePathLengthInObjects")[j] * weight;
					// The weight sum is the same for every object; it is kept per object so the
					// division below stays one expression.
					weights[j][bin] += weight;
				}
			}
		}
		double[][] mean = new DopplerData(path).getPathLengthInObjectsAtFrequency();
		for (int j = 0; j < MUA.length; j++) {
			for (int i = 0; i < lengths[j].length; i++) {
				// A bin with no photons expects 0/0 = NaN; JUnit passes only when the reader also
				// gives NaN there.
				assertEquals(lengths[j][i] / weights[j][i], mean[j][i], 1e-6);
			}
		}
	}
}
