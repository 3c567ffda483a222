/*
 * Writes the results of a Monte Carlo run to one binary file: a text header that lists which
 * photon fields are stored, then one record per photon, then an optional summary. Callers set the
 * write flags through the setters, call writeHeader, call putPhoton for each photon, optionally
 * call writeSummary, and finally call close. The Doppler and frequency setters change their flags
 * only when MonteCarloMain.complexityLevel is 2. The header reports the flags as they are when it
 * is written, while putPhoton writes whatever the flags are at the time of each call, so the flags
 * should be settled before writeHeader. The public counters are updated by callers and read by
 * writeSummary.
 */
package se.ixvotia.imt.mc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Date;

import se.ixvotia.imt.util.DataArrayOutputStream;

/**
 * Each instance owns one open output stream, opened in the constructor and released by close, and
 * every write goes through that stream.
 */
public class Results{

	public boolean writePositionX;
	public boolean writePositionY;
	public boolean writePositionZ;
	public boolean writeFinalDirectionX;
	public boolean writeFinalDirectionY;
	public boolean writeFinalDirectionZ;
	public boolean writeEmittingDirectionX;
	public boolean writeEmittingDirectionY;
	public boolean writeEmittingDirectionZ;
	public boolean writeWeight;
	public boolean writeScatteringEvents;
	public boolean writePathLength;
	public boolean writePathLengthInMS;
	public boolean writePathLengthInObjects;
	/**
	 * The setter changes this flag only at complexity level 2, so at any other level it stays
	 * false unless the field is assigned directly.
	 */
	public boolean writeFrequency = false;
	public boolean writeDopplerShifts = false;
	public boolean writeScatteringPositionX;
	public boolean writeScatteringPositionY;
	public boolean writeScatteringPositionZ;
	public boolean writeScatteringAngleCosTheta;
	public boolean writeScatteringAngleCosPhi;
	public boolean writeWeightLeft;
	public boolean writeObjectNumbers;
	public	boolean writeDopplerShiftPositionX = false;
	public	boolean writeDopplerShiftPositionY = false;
	public	boolean writeDopplerShiftPositionZ = false;
	public	boolean writeEachDopplerFrequencyShift = false;
	public	boolean writeParticleVelocityX = false;
	public	boolean writeParticleVelocityY = false;
	public	boolean writeParticleVelocityZ = false;
	public	boolean writeDopplerIncomingDirectionX = false;
	public	boolean writeDopplerIncomingDirectionY = false;
	public	boolean writeDopplerIncomingDirectionZ = false;
	public	boolean writeDopplerScatteringAngleCosTheta = false;
	public	boolean writeDopplerScatteringAngleCosPhi = false;
	public boolean writeSummary;
	
	/**
	 * Derived by setWriteAnyDopplerData, and putPhoton checks it before any single Doppler flag. A
	 * Doppler flag assigned directly, without its setter, leaves this value stale, and that field
	 * is then skipped in every record.
	 */
	public	boolean writeAnyDopplerData = false;
	/**
	 * Derived by setWriteAnyScatteringData and used by putPhoton as a gate for the seven
	 * scattering fields, in the same way as writeAnyDopplerData.
	 */
	public boolean writeAnyScatteringData;

	
	private Medium medium;
	private File configFile;
	
	/**
	 * Callers update these counters during the run. Only emittedNo, detectedNo, detectedWeighted
	 * and absorbedWeighted reach the file, through writeSummary.
	 */
	public long emittedNo;
	public long detectedNo;
	public long dopplerShiftedNo; 
	
	public double detectedWeighted;	
	public double absorbedWeighted;
	public double dopplerShiftedWeighted;
	
	/**
	 * Stays null until one of the constructor's open attempts succeeds.
	 */
	private DataArrayOutputStream out;
	
	/**
	 * Every header line ends with the platform separator, so the header's byte length depends on
	 * the platform ("\r\n" on Windows, "\n" elsewhere). A reader should look for the "EOH" line
	 * rather than assume a fixed offset.
	 */
	private static final String lineSep = System.getProperty("line.separator");

	public Results(File resultFile, boolean macroRunning, File configF, Medium med)
	  throws IOException
	{
		configFile = configF;
		medium = med;
		//If the parent directory of the resultFile does not exist and its name looks like a drive-letter path,
		//keep only the part after the last backslash and place it in the directory of the config file
		//(or the working directory when there is none)
		if(resultFile.getParentFile() != null
		   && !resultFile.getParentFile().exists() && resultFile.getName().indexOf(':')==1) {
			// For example, with a name of "C:\\data\\out.bin", only "out.bin" is kept and placed
			// beside the config file.
			resultFile = new File(configFile == null ? null : configFile.getParent(), resultFile.getName().substring(resultFile.getName().lastIndexOf('\\')+1)); 				
		}
		//Open the resultFile
		try{
			// First attempt, using the path that may have been rewritten above.
			out = new DataArrayOutputStream(new BufferedOutputStream(new FileOutputStream(resultFile)));	
		}catch(IOException ioe){
			// If the first open fails and this condition is false, the exception is swallowed and
			// the working-directory fallback below is tried. If this second open also throws, the
			// exception propagates out of the constructor.
			if(macroRunning && (configFile != null)){//configFile may be null
				resultFile = new File(configFile.getParent(), resultFile.getName());
				out = new DataArrayOutputStream(new BufferedOutputStream(new FileOutputStream(resultFile)));
			}
		}
		// Last resort: the bare file name, resolved against the working directory. A failure here
		// propagates to the caller, so a constructed instance always has an open stream.
		if (out == null){
			resultFile = new File(resultFile.getName());
			out = new DataArrayOutputStream(
			      new BufferedOutputStream(new FileOutputStream(resultFile)));
		}
		// The counters start at zero for each result file.
		emittedNo = 0;
		detectedNo = 0;
		dopplerShiftedNo = 0;
		detectedWeighted = 0;
		absorbedWeighted = 0;
		dopplerShiftedWeighted = 0;
	}

	public void setWritePositions(boolean wPX, boolean wPY, boolean wPZ){
		writePositionX = wPX;
		writePositionY = wPY;
		writePositionZ = wPZ;
	}
	
	public void setWriteFinalDirections(boolean wDX, boolean wDY, boolean wDZ){
		writeFinalDirectionX = wDX;
		writeFinalDirectionY = wDY;
		writeFinalDirectionZ = wDZ;
	}
	
	public void setWriteEmittingDirections(boolean wDX, boolean wDY, boolean wDZ){
		writeEmittingDirectionX = wDX;
		writeEmittingDirectionY = wDY;
		writeEmittingDirectionZ = wDZ;
	}
	
	public void setWriteWeight(boolean wW){
		writeWeight = wW;
	}
	public void setWriteScatteringEvents(boolean wScatterEvents){
		writeScatteringEvents = wScatterEvents;
	}
	
	public void setWritePathLength(boolean wPathLength){
		writePathLength = wPathLength;
	}
	
	public void setWritePathLengthInMS(boolean wPathLengthInMS){
		writePathLengthInMS = wPathLengthInMS;
	}
	
	public void setWritePathLengthInObjects(boolean wPathLengthInObjects){
		writePathLengthInObjects = wPathLengthInObjects;
	}
	
	/**
	 * Ignored at any complexity level other than 2, so a call made at a lower level leaves
	 * frequency out of both the records and the header.
	 */
	public void setWriteFrequency(boolean wFrequency){
		if(MonteCarloMain.complexityLevel == 2)writeFrequency = wFrequency;
	}
	
	/**
	 * Gated on complexity level 2 in the same way as setWriteFrequency.
	 */
	public void setWriteDopplerShifts(boolean wDopplerShifts){
		if(MonteCarloMain.complexityLevel == 2)writeDopplerShifts = wDopplerShifts;
	}
	
	public void setWriteScatteringPositions(boolean wScatteringPosX, boolean wScatteringPosY, boolean wScatteringPosZ){
		writeScatteringPositionX = wScatteringPosX;
		writeScatteringPositionY = wScatteringPosY;
		writeScatteringPositionZ = wScatteringPosZ;
		// Each scattering setter recomputes the group flag, so putPhoton's gate always matches the
		// last values set through these setters.
		setWriteAnyScatteringData();
	}

	public void setWriteScatteringAngle(boolean wSATheta, boolean wSAPhi){
		writeScatteringAngleCosTheta = wSATheta;
		writeScatteringAngleCosPhi = wSAPhi;
		setWriteAnyScatteringData();
	}
	
	public void setWriteWeightLeft(boolean wWeightLeft){
		writeWeightLeft = wWeightLeft;
		setWriteAnyScatteringData();
	}
	
	public void setWriteObjectNumbers(boolean wObjectNumbers){
		writeObjectNumbers = wObjectNumbers;
		setWriteAnyScatteringData();
	}
	
	/**
	 * At levels other than 2 the whole body is skipped, including the group recompute, so the
	 * flags and writeAnyDopplerData keep their earlier values.
	 */
	public void setWriteDopplerShiftPositions(boolean wDSPX, boolean wDSPY, boolean wDSPZ){
		if(MonteCarloMain.complexityLevel == 2){
			writeDopplerShiftPositionX = wDSPX;
			writeDopplerShiftPositionY = wDSPY;
			writeDopplerShiftPositionZ = wDSPZ;
			setWriteAnyDopplerData();
		}
	}
	
	public void setWriteEachDopplerFrequencyShift(boolean wDopplerFShift){
		if(MonteCarloMain.complexityLevel == 2){
			writeEachDopplerFrequencyShift = wDopplerFShift;
			setWriteAnyDopplerData();
		}
	}
	
	public void setWriteParticleVelocity(boolean wDPVX, boolean wDPVY, boolean wDPVZ){
		if(MonteCarloMain.complexityLevel == 2){
			writeParticleVelocityX = wDPVX;
			writeParticleVelocityY = wDPVY;
			writeParticleVelocityZ = wDPVZ;
			setWriteAnyDopplerData();
		}
	}
	
	public void setWriteDopplerIncomingDirection(boolean wDIDX, boolean wDIDY, boolean wDIDZ){
		if(MonteCarloMain.complexityLevel == 2){
			writeDopplerIncomingDirectionX = wDIDX;
			writeDopplerIncomingDirectionY = wDIDY;
			writeDopplerIncomingDirectionZ = wDIDZ;
			setWriteAnyDopplerData();
		}
	}
	
	public void setWriteDopplerScatteringAngle(boolean wDSATheta, boolean wDSAPhi){
		if(MonteCarloMain.complexityLevel == 2){
			writeDopplerScatteringAngleCosTheta = wDSATheta;
			writeDopplerScatteringAngleCosPhi = wDSAPhi;
			setWriteAnyDopplerData();
		}
	}
	
	public void setWriteSummary(boolean wSummary){
		writeSummary = wSummary;
	}
	
	/**
	 * An OR of the seven scattering flags. For example, enabling only writeWeightLeft sets it
	 * true; disabling writeWeightLeft again with the other six false sets it back to false.
	 */
	private void setWriteAnyScatteringData(){
		writeAnyScatteringData = writeScatteringPositionX
				|| writeScatteringPositionY
				|| writeScatteringPositionZ
				|| writeScatteringAngleCosTheta
				|| writeScatteringAngleCosPhi
				|| writeWeightLeft
				|| writeObjectNumbers;
	}
	
	/**
	 * Also requires complexity level 2 at the moment of the call, so even a true Doppler flag
	 * yields false here at another level.
	 */
	private void setWriteAnyDopplerData(){
		writeAnyDopplerData = MonteCarloMain.complexityLevel == 2
				&& (writeDopplerShiftPositionX
				|| writeDopplerShiftPositionY
				|| writeDopplerShiftPositionZ
				|| writeEachDopplerFrequencyShift
				|| writeParticleVelocityX
				|| writeParticleVelocityY
				|| writeParticleVelocityZ
				|| writeDopplerIncomingDirectionX
				|| writeDopplerIncomingDirectionY
				|| writeDopplerIncomingDirectionZ
				|| writeDopplerScatteringAngleCosTheta
				|| writeDopplerScatteringAngleCosPhi);
	}

	/**
	 * Appends one record whose layout is fixed by the order of these checks, not by the order of
	 * names in the header; for example, weight comes first here but appears later in the header
	 * list. Synchronization keeps records from concurrent putPhoton calls from interleaving.
	 */
	public synchronized void putPhoton(Photon p) throws IOException
	{
		//Output the data on disk in the binary file
		if(writeWeight)out.writeFloat((float)p.getWeight());
		if(writePathLength)out.writeFloat((float)p.getPathLength());
		if(writePathLengthInMS)out.writeFloat((float)p.getPathLengthInMS());
		if(writePathLengthInObjects)out.writeFloatArray(p.getPathLengthInObjects());
		if(writeScatteringEvents)out.writeFloat(p.getScatterEvents());
		if(writePositionX)out.writeFloat((float)p.getX());
		if(writePositionY)out.writeFloat((float)p.getY());
		if(writePositionZ)out.writeFloat((float)p.getZ());
		if(writeFinalDirectionX)out.writeFloat((float)p.getMux());
		if(writeFinalDirectionY)out.writeFloat((float)p.getMuy());
		if(writeFinalDirectionZ)out.writeFloat((float)p.getMuz());
		if(writeEmittingDirectionX)out.writeFloat((float)p.getEmittingMux());
		if(writeEmittingDirectionY)out.writeFloat((float)p.getEmittingMuy());
		if(writeEmittingDirectionZ)out.writeFloat((float)p.getEmittingMuz());
		if(writeFrequency)out.writeFloat((float)p.getFrequency());
		if(writeDopplerShifts)out.writeFloat(p.getDopplerShifts());
		// The array fields are written only when the group flag is set, which depends on the
		// setters having been used.
		if(writeAnyScatteringData){
			if(writeWeightLeft)out.writeFloatArray(p.weightLeft.getArray());
			if(writeObjectNumbers)out.writeFloatArray(p.objectNumbers.getArray());
			if(writeScatteringPositionX)out.writeFloatArray(p.scatteringPositionX.getArray());
			if(writeScatteringPositionY)out.writeFloatArray(p.scatteringPositionY.getArray());
			if(writeScatteringPositionZ)out.writeFloatArray(p.scatteringPositionZ.getArray());
			if(writeScatteringAngleCosTheta)out.writeFloatArray(p.scatteringAngleCosTheta.getArray());
			if(writeScatteringAngleCosPhi)out.writeFloatArray(p.scatteringAngleCosPhi.getArray());
		}
		if(writeAnyDopplerData){
			if(writeDopplerShiftPositionX)out.writeFloatArray(p.dopplerShiftPositionX.getArray());
			if(writeDopplerShiftPositionY)out.writeFloatArray(p.dopplerShiftPositionY.getArray());
			if(writeDopplerShiftPositionZ)out.writeFloatArray(p.dopplerShiftPositionZ.getArray());
			if(writeEachDopplerFrequencyShift)out.writeFloatArray(p.eachDopplerFrequencyShift.getArray());
			if(writeParticleVelocityX)out.writeFloatArray(p.particleVelocityX.getArray());
			if(writeParticleVelocityY)out.writeFloatArray(p.particleVelocityY.getArray());
			if(writeParticleVelocityZ)out.writeFloatArray(p.particleVelocityZ.getArray());
			if(writeDopplerIncomingDirectionX)out.writeFloatArray(p.dopplerIncomingDirectionX.getArray());
			if(writeDopplerIncomingDirectionY)out.writeFloatArray(p.dopplerIncomingDirectionY.getArray());
			if(writeDopplerIncomingDirectionZ)out.writeFloatArray(p.dopplerIncomingDirectionZ.getArray());
			if(writeDopplerScatteringAngleCosTheta)out.writeFloatArray(p.dopplerScatteringAngleCosTheta.getArray());
			if(writeDopplerScatteringAngleCosPhi)out.writeFloatArray(p.dopplerScatteringAngleCosPhi.getArray());
		}
	}
		
	/**
	 * Does nothing unless the summary flag is set; otherwise appends five floats after the photon
	 * records.
	 */
	public void writeSummary(long time) throws IOException{
		if(!writeSummary)return;
		// The long values are converted to float, so counts above 16,777,216 (2^24) may lose
		// exactness; for example, 16,777,217 is stored as 16,777,216.
		out.writeFloat(emittedNo);
		out.writeFloat(detectedNo);
		out.writeFloat((float)detectedWeighted);
		out.writeFloat((float)absorbedWeighted);
		// The elapsed time supplied by the caller is also converted from long to float.
		out.writeFloat(time);
	}
	
	/**
	 * Writes human-readable lines ahead of the binary records; it needs medium to be non-null, and
	 * it should be called once, before the first putPhoton.
	 */
	public void writeHeader() throws IOException
	{
		out.writeBytes("Monte Carlo Simulation in Java v6.4.0" + lineSep);
		// The date uses the default locale's format. The host-name lookup can throw
		// UnknownHostException, a subclass of IOException, and it propagates to the caller.
		out.writeBytes("Result file created " + DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())) + 
					   " by " + InetAddress.getLocalHost().getHostName() + lineSep);

		out.writeBytes("The simulation was configured in the file:" + lineSep);
		// A null config file, which the constructor accepts, is written as "null".
		out.writeBytes(configFile + lineSep);
		out.writeBytes("Number of geometry objects in the simulated model:" + lineSep);
		out.writeBytes(medium.getNumberOfGeometryObjects() + lineSep);

		// Each flag name is written on one line and its Yes or No answer on the next, which lets a
		// reader rebuild the record layout.
		out.writeBytes("The following fields were written to the file:" + lineSep);
		out.writeBytes("writePositionX" + lineSep);
		out.writeBytes(boolean2YesNo(writePositionX));
		out.writeBytes("writePositionY" + lineSep);
		out.writeBytes(boolean2YesNo(writePositionY));
		out.writeBytes("writePositionZ" + lineSep);
		out.writeBytes(boolean2YesNo(writePositionZ));
		out.writeBytes("writeFinalDirectionX" + lineSep);
		out.writeBytes(boolean2YesNo(writeFinalDirectionX));
		out.writeBytes("writeFinalDirectionY" + lineSep);
		out.writeBytes(boolean2YesNo(writeFinalDirectionY));
		out.writeBytes("writeFinalDirectionZ" + lineSep);
		out.writeBytes(boolean2YesNo(writeFinalDirectionZ));
		out.writeBytes("writeEmittingDirectionX" + lineSep);
		out.writeBytes(boolean2YesNo(writeEmittingDirectionX));
		out.writeBytes("writeEmittingDirectionY" + lineSep);
		out.writeBytes(boolean2YesNo(writeEmittingDirectionY));
		out.writeBytes("writeEmittingDirectionZ" + lineSep);
		out.writeBytes(boolean2YesNo(writeEmittingDirectionZ));
		out.writeBytes("writeWeight" + lineSep);
		out.writeBytes(boolean2YesNo(writeWeight));
		out.writeBytes("writePathLength" + lineSep);
		out.writeBytes(boolean2YesNo(writePathLength));
		out.writeBytes("writePathLengthInMS" + lineSep);
		out.writeBytes(boolean2YesNo(writePathLengthInMS));
		out.writeBytes("writePathLengthInObjects" + lineSep);
		out.writeBytes(boolean2YesNo(writePathLengthInObjects));
		out.writeBytes("writeFrequency" + lineSep);
		out.writeBytes(boolean2YesNo(writeFrequency));
		out.writeBytes("writeDopplerShifts" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerShifts));
		out.writeBytes("writeScatteringEvents" + lineSep);
		out.writeBytes(boolean2YesNo(writeScatteringEvents));
		out.writeBytes("writeScatteringPositionX" + lineSep);
		out.writeBytes(boolean2YesNo(writeScatteringPositionX));
		out.writeBytes("writeScatteringPositionY" + lineSep);
		out.writeBytes(boolean2YesNo(writeScatteringPositionY));
		out.writeBytes("writeScatteringPositionZ" + lineSep);
		out.writeBytes(boolean2YesNo(writeScatteringPositionZ));
		out.writeBytes("writeScatteringAngleCosTheta" + lineSep);
		out.writeBytes(boolean2YesNo(writeScatteringAngleCosTheta));
		out.writeBytes("writeScatteringAngleCosPhi" + lineSep);
		out.writeBytes(boolean2YesNo(writeScatteringAngleCosPhi));
		out.writeBytes("writeWeightLeft" + lineSep);
		out.writeBytes(boolean2YesNo(writeWeightLeft));
		out.writeBytes("writeObjectNumbers" + lineSep);
		out.writeBytes(boolean2YesNo(writeObjectNumbers));
		out.writeBytes("writeDopplerShiftPositionX" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerShiftPositionX));
		out.writeBytes("writeDopplerShiftPositionY" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerShiftPositionY));
		out.writeBytes("writeDopplerShiftPositionZ" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerShiftPositionZ));
		out.writeBytes("writeEachDopplerFrequencyShift" + lineSep);
		out.writeBytes(boolean2YesNo(writeEachDopplerFrequencyShift));
		out.writeBytes("writeParticleVelocityX" + lineSep);
		out.writeBytes(boolean2YesNo(writeParticleVelocityX));
		out.writeBytes("writeParticleVelocityY" + lineSep);
		out.writeBytes(boolean2YesNo(writeParticleVelocityY));
		out.writeBytes("writeParticleVelocityZ" + lineSep);
		out.writeBytes(boolean2YesNo(writeParticleVelocityZ));
		out.writeBytes("writeDopplerIncomingDirectionX" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerIncomingDirectionX));
		out.writeBytes("writeDopplerIncomingDirectionY" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerIncomingDirectionY));
		out.writeBytes("writeDopplerIncomingDirectionZ" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerIncomingDirectionZ));
		out.writeBytes("writeDopplerScatteringAngleCosTheta" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerScatteringAngleCosTheta));
		out.writeBytes("writeDopplerScatteringAngleCosPhi" + lineSep);
		out.writeBytes(boolean2YesNo(writeDopplerScatteringAngleCosPhi));
		out.writeBytes("writeSummary" + lineSep);
		out.writeBytes(boolean2YesNo(writeSummary));
		// Marks the end of the text header; binary data begins directly after this line.
		out.writeBytes("EOH" + lineSep);
	}
	
	/**
	 * Appends the line separator so each answer ends its own header line.
	 */
	private String boolean2YesNo(boolean b){
		if(b)return "Yes" + lineSep;
		return "No" + lineSep;
	}
	
	/**
	 * Records still held in the buffered stream reach the file only when the stream is flushed or
	 * closed, so this must be called after the last write.
	 */
	public void close() throws IOException {
		out.close();
	}
}
