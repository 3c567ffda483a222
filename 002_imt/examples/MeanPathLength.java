import se.ixvotia.imt.mcdata.VectorData;

/** Prints how many photons a result file holds and their mean path length. */
public class MeanPathLength {
	/**
	 * args[0] is the result file; with no detected photons the mean prints as NaN.
	 */
	public static void main(String[] args) throws Exception {
		VectorData data = new VectorData(args[0]);
		double[] pathLengths = data.getPathlengthArray();
		double sum = 0;
		for (double pathLength : pathLengths) {
			sum += pathLength;
		}
		// The cast prints the emitted count without a fraction.
		System.out.println("Detected " + pathLengths.length + " of " + (long) data.emitted + " emitted photons");
		System.out.println("Mean path length: " + sum / pathLengths.length + " mm");
	}
}
