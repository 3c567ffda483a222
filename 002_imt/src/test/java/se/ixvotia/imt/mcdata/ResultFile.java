/*
 * Reads a result file in two parts. A text header ends at the line EOH; in it, the objects line is
 * followed by the object count, and each write flag is followed by a line that is Yes when the
 * field is on. Then come binary float records, one per photon, and an optional summary of five
 * floats at the end. Each record maps a flag name to its values, so the tests can compare an
 * mcdata reader against the raw floats with all() and array().
 */
package se.ixvotia.imt.mcdata;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Test support: a result file read field by field in the order that mc.Results writes it. */
public class ResultFile {
	/**
	 * Fields written once per photon, in record order; writePathLengthInObjects is the exception
	 * and holds one float per geometry object.
	 */
	private static final String[] PER_PHOTON = {"writeWeight", "writePathLength", "writePathLengthInMS", "writePathLengthInObjects",
			"writeScatteringEvents", "writePositionX", "writePositionY", "writePositionZ", "writeFinalDirectionX", "writeFinalDirectionY",
			"writeFinalDirectionZ", "writeEmittingDirectionX", "writeEmittingDirectionY", "writeEmittingDirectionZ", "writeFrequency",
			"writeDopplerShifts"};
	/**
	 * Each of these fields holds as many floats as the record's writeScatteringEvents value.
	 */
	private static final String[] PER_SCATTERING = {"writeWeightLeft", "writeObjectNumbers", "writeScatteringPositionX",
			"writeScatteringPositionY", "writeScatteringPositionZ", "writeScatteringAngleCosTheta", "writeScatteringAngleCosPhi"};
	/**
	 * Each of these fields holds as many floats as the record's writeDopplerShifts value.
	 */
	private static final String[] PER_SHIFT = {"writeDopplerShiftPositionX", "writeDopplerShiftPositionY", "writeDopplerShiftPositionZ",
			"writeEachDopplerFrequencyShift", "writeParticleVelocityX", "writeParticleVelocityY", "writeParticleVelocityZ",
			"writeDopplerIncomingDirectionX", "writeDopplerIncomingDirectionY", "writeDopplerIncomingDirectionZ",
			"writeDopplerScatteringAngleCosTheta", "writeDopplerScatteringAngleCosPhi"};

	public final List<Map<String, float[]>> records = new ArrayList<Map<String, float[]>>();
	public final float[] summary = new float[5];
	/**
	 * The object count from the header sizes writePathLengthInObjects; if the header has no
	 * objects line it stays 0 and that field reads no floats.
	 */
	int objects;

	public ResultFile(File file) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		Set<String> written = new HashSet<String>();
		String line;
		// A header with no EOH line makes readLine return null at end of file, and equals then
		// throws.
		while (!(line = in.readLine()).equals("EOH")) {
			if (line.startsWith("Number of geometry objects")) {
				objects = Integer.parseInt(in.readLine());
			} else if (line.startsWith("write") && in.readLine().equals("Yes")) {
				written.add(line);
			}
		}
		// The summary is five 4-byte floats, 20 bytes, so records are read while more than that
		// remains, as reported by available().
		int summarySize = written.contains("writeSummary") ? 20 : 0;
		while (in.available() > summarySize) {
			Map<String, float[]> record = new HashMap<String, float[]>();
			read(in, record, written, PER_PHOTON, 1);
			// The counts come from floats already read into this record, so PER_PHOTON must be
			// read first; if the count field is off, n is 0 and each written field gets an empty
			// array.
			read(in, record, written, PER_SCATTERING, count(record, "writeScatteringEvents"));
			read(in, record, written, PER_SHIFT, count(record, "writeDopplerShifts"));
			records.add(record);
		}
		// summarySize / 4 is 5 with a summary and 0 without it; with no summary the array stays
		// all zeros.
		for (int i = 0; i < summarySize / 4; i++) {
			summary[i] = in.readFloat();
		}
		in.close();
	}

	/**
	 * The float count is truncated to int; for example, 3.0 gives three floats per scattering
	 * field.
	 */
	private static int count(Map<String, float[]> record, String field) {
		return record.containsKey(field) ? (int) record.get(field)[0] : 0;
	}

	private void read(DataInputStream in, Map<String, float[]> record, Set<String> written, String[] fields, int n) throws IOException {
		for (String field : fields) {
			if (written.contains(field)) {
				// With 3 objects and n = 1, writePathLengthInObjects reads 3 floats and every
				// other per-photon field reads 1.
				float[] values = new float[field.equals("writePathLengthInObjects") ? objects : n];
				for (int i = 0; i < values.length; i++) {
					values[i] = in.readFloat();
				}
				record.put(field, values);
			}
		}
	}

	/** The field's values over all photons, one after the other. */
	public double[] all(String field) {
		// Every record must hold the field, or get returns null and the loop throws; empty arrays
		// add nothing, so the result holds the field's values from all photons, one after another.
		List<Double> values = new ArrayList<Double>();
		for (Map<String, float[]> record : records) {
			for (float value : record.get(field)) {
				values.add((double) value);
			}
		}
		return array(values);
	}

	/**
	 * Unboxes the list so it can be compared with assertArrayEquals; the tests use it for expected
	 * arrays they build themselves.
	 */
	static double[] array(List<Double> values) {
		double[] array = new double[values.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = values.get(i);
		}
		return array;
	}
}
