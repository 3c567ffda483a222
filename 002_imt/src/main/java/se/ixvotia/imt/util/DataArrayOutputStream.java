package se.ixvotia.imt.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutputStream that also writes whole arrays. Each element is written as a 4-byte float,
 * with no length and no terminator: readers take the counts from elsewhere in the record.
 */
public class DataArrayOutputStream extends DataOutputStream {

	public DataArrayOutputStream(OutputStream out) {
		super(out);
	}

	public void writeFloatArray(float[] array) throws IOException {
		for (int i = 0; i < array.length; i++) {
			writeFloat(array[i]);
		}
	}

	/**
	 * Each double is narrowed to float, losing precision; values beyond the float range become
	 * infinity, and each element still takes four bytes.
	 */
	public void writeFloatArray(double[] array) throws IOException {
		for (int i = 0; i < array.length; i++) {
			writeFloat((float) array[i]);
		}
	}
}
