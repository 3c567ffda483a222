/*
 * Reads Monte Carlo result files made of a text header followed by a stream of big-endian floats,
 * and hands each float to a subclass together with the kind of value it is. openBinFile starts the
 * chain. run reads the header, which sets the write flags and the geometry object count. It then
 * decodes the floats, with changeValueType choosing each float's kind from those flags and from
 * the per-record counts of scattering events and Doppler shifts. When the header turns the summary
 * on, the last five floats are held back and added to the public totals; numbered sibling files
 * are read in turn with the same state, and postProcess runs once at the end.
 */
package se.ixvotia.imt.mcdata;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;

import se.ixvotia.imt.mc.ExtensionFileFilter;
import se.ixvotia.imt.mc.MCBufferedReader;

/**
 * Handles generic functionality, such as I/O.
 */
public abstract class MCData {
	/**
	 * Number of floats at the end of a file that form the summary, and the length of the ring
	 * buffer that holds them back.
	 */
	private static final int SUMMARY_SIZE = 5;
	
	/**
	 * emitted, detectedTotNo, detectedTotWeighted, absorbed and simulationTime are added to by
	 * readSummary once per file, so after several files they hold sums over all of them; this
	 * class never writes the other counters.
	 */
	public double emitted = 0;
	public double detectedTrueNo = 0;
	public double detectedTrueWeighted = 0;
	public double detectedTotNo = 0;
	public double detectedTotWeighted = 0;
	public double dopplerShiftedNo = 0;
	public double absorbed = 0;
	public double simulationTime = 0;

	/**
	 * Used only when openBinFile is given a directory.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	private DataInputStream dataIn;
	private File binFile;
	/**
	 * Starts at the header's byte count divided by four, then grows by one for each value returned
	 * by readDataValue.
	 */
	private int floatsRead = 0;
	
	/**
	 * Set by readMCHeaderRows; they are never reset, so a later file's header only overwrites the
	 * flags it lists.
	 */
	protected boolean writePositionX;
	protected boolean writePositionY;
	protected boolean writePositionZ;
	protected boolean writeFinalDirectionX;
	protected boolean writeFinalDirectionY;
	protected boolean writeFinalDirectionZ;
	protected boolean writeEmittingDirectionX;
	protected boolean writeEmittingDirectionY;
	protected boolean writeEmittingDirectionZ;
	protected boolean writeWeight;
	protected boolean writeScatteringEvents;
	protected boolean writePathLength;
	protected boolean writePathLengthInMS;
	protected boolean writePathLengthInObjects;
	protected boolean writeFrequency;
	protected boolean writeDopplerShifts;
	protected boolean writeScatteringPositionX;
	protected boolean writeScatteringPositionY;
	protected boolean writeScatteringPositionZ;
	protected boolean writeScatteringAngleCosTheta;
	protected boolean writeScatteringAngleCosPhi;
	protected boolean writeWeightLeft;
	protected boolean writeObjectNumbers;
	protected boolean writeDopplerShiftPositionX;
	protected boolean writeDopplerShiftPositionY;
	protected boolean writeDopplerShiftPositionZ;
	protected boolean writeEachDopplerFrequencyShift;
	protected boolean writeParticleVelocityX;
	protected boolean writeParticleVelocityY;
	protected boolean writeParticleVelocityZ;
	protected boolean writeDopplerIncomingDirectionX;
	protected boolean writeDopplerIncomingDirectionY;
	protected boolean writeDopplerIncomingDirectionZ;
	protected boolean writeDopplerScatteringAngleCosTheta;
	protected boolean writeDopplerScatteringAngleCosPhi;
	protected boolean writeSummary;
	
	/**
	 * Indexed by the type constants below, so its order must match theirs exactly.
	 */
	private boolean[] writeFields;

	/**
	 * scatteringEvents and dopplerShifts are taken from the current record and size the repeating
	 * groups; scatteringNumber and dopplerNumber count the values already read within the current
	 * field of a group.
	 */
	protected int scatteringEvents;
	protected int scatteringNumber = 0;
	protected int dopplerShifts;
	protected int dopplerNumber = 0;
	
	/**
	 * Stays 1 unless the header gives a count; it sets how many path-length-in-objects values each
	 * record carries.
	 */
	protected int nGeometryObjects = 1;
	protected int pathlengthObjectNumber;

	/**
	 * Values appear in a record in this order. changeValueType relies on WEIGHT_LEFT to
	 * SCATTERING_ANGLE_PHI repeating per scattering event and DOPPLER_POS_X to DOPPLER_ANGLE_PHI
	 * repeating per Doppler shift, each block contiguous.
	 */
	protected static final int WEIGHT = 0;
	protected static final int PATHLENGTH = 1;
	protected static final int PATHLENGTHINMS = 2;
	protected static final int PATHLENGHTINOBJECTS = 3;
	protected static final int SCATTERING_EVENTS = 4; 
	protected static final int X_POS = 5;
	protected static final int Y_POS = 6;
	protected static final int Z_POS = 7;
	protected static final int X_DIR = 8;
	protected static final int Y_DIR = 9;
	protected static final int Z_DIR = 10;
	protected static final int E_X_DIR = 11;
	protected static final int E_Y_DIR = 12;
	protected static final int E_Z_DIR = 13;
	protected static final int DOPPLER_FREQUENCY = 14; 
	protected static final int DOPPLER_SHIFTS = 15; 
	protected static final int WEIGHT_LEFT = 16;
	protected static final int OBJECT_NUMBERS = 17;
	protected static final int SCATTERINGPOS_X = 18; 
	protected static final int SCATTERINGPOS_Y = 19; 
	protected static final int SCATTERINGPOS_Z = 20;
	protected static final int SCATTERING_ANGLE_THETA = 21;
	protected static final int SCATTERING_ANGLE_PHI = 22;
	
	protected static final int DOPPLER_POS_X = 23;
	protected static final int DOPPLER_POS_Y = 24;
	protected static final int DOPPLER_POS_Z = 25;
	protected static final int EACH_DOPPLER_SHIFT = 26; 
	protected static final int PARTICLE_VEL_X = 27;
	protected static final int PARTICLE_VEL_Y = 28;
	protected static final int PARTICLE_VEL_Z = 29;
	protected static final int DOPPLER_INCOMING_DIRECTION_X = 30;
	protected static final int DOPPLER_INCOMING_DIRECTION_Y = 31;
	protected static final int DOPPLER_INCOMING_DIRECTION_Z = 32;
	protected static final int DOPPLER_ANGLE_THETA = 33;
	protected static final int DOPPLER_ANGLE_PHI = 34;
	
	protected static final int LAST_TYPE = 34;
	
	protected int currentValueType = LAST_TYPE;
	/**
	 * Ring buffer of the last SUMMARY_SIZE floats read from the stream; dataQueuePosition marks
	 * the oldest one, which is the next to be returned.
	 */
	private float[] dataQueue = new float[SUMMARY_SIZE];
	private int dataQueuePosition;
	
	/**
	 * With no limit, every numbered sibling file that exists is read.
	 */
	protected void openBinFile(String fileName) throws IOException{
		openBinFile(fileName, Integer.MAX_VALUE);
	}
	
	/**
	 * A directory opens a chooser filtered to .bin files, starting there; if the dialog is
	 * cancelled the directory stays selected and fails the isFile test. A file of 10 bytes or
	 * fewer is ignored without calling postProcess. maxFiles counts the first file too.
	 */
	protected void openBinFile(String fileName, int maxFiles) throws IOException{
		binFile = new File(fileName);

		if (binFile.isDirectory()){
			ExtensionFileFilter binFilter = new ExtensionFileFilter();
			binFilter.addExtension("bin");
			binFilter.setDescription("bin files");
			fileChooser.addChoosableFileFilter(binFilter);
			fileChooser.setSelectedFile(binFile);
			
			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
				binFile = fileChooser.getSelectedFile();
			}
		}
		
		if (binFile.isFile() && binFile.exists() && binFile.length() > 10){
			run(maxFiles);
		}
	}

	/**
	 * Opens the stream at byte 0; readMCHeader calls this again to restart after text parsing.
	 */
	private void openBinFile() throws IOException {
		dataIn = new DataInputStream(new BufferedInputStream(new FileInputStream(binFile)));
	}
	
	/**
	 * Only the first file gets initDataStructures, so later files add to the structures it set up.
	 */
	private void run(int maxFiles) throws IOException {
		openBinFile();
		try {
		readMCHeader(); 
		fillDataQueue();
		initDataStructures();
		readAllDataAndSummary();
		} finally {
		closeBinFile();
		}
			
		String fileName = binFile.getAbsolutePath();
		// Numbered siblings start at 2; the last four characters of the path are dropped, so
		// "run.bin" is followed by "run#2#.bin", "run#3#.bin" and so on.
		int nr = 1 + 1;
		binFile = new File(fileName.substring(0, fileName.length()-4) + "#" + nr + "#.bin");
		
		// nr is tested before it grows: with maxFiles 2, "#2#" passes as 2 <= 2 and nr becomes 3,
		// then "#3#" fails, so two files are read in all. The first missing number ends the chain.
		while(binFile.exists() && nr++ <= maxFiles){
			System.out.println(binFile.getName());
			openBinFile();
			try {
			readMCHeader(); 
			fillDataQueue();

			// An IllegalStateException from one sibling is printed and skipped; that file's
			// summary is then not added, since readSummary runs only on end of file.
			try{
				readAllDataAndSummary();
			} catch (IllegalStateException ise){
				System.err.println("Error in " + binFile + ", " + ise.getMessage());
			}
			} finally {
			closeBinFile();
			}
			binFile = new File(fileName.substring(0, fileName.length()-4) + "#" + nr + "#.bin");
		}
		
		// Runs once, after every file has been read.
		postProcess();
	}

	// Implement this method to process data
	protected abstract void postProcess(); 
	
	private void closeBinFile() throws IOException{ 
		dataIn.close();	
	}
	
	
	/**
	 * With a summary, the first five floats are preloaded so each later read returns a value five
	 * floats behind the stream. A file shorter than that throws EOFException out of run.
	 */
	private void fillDataQueue() throws IOException, EOFException {
		if (writeSummary){
			for (int i = 0; i < SUMMARY_SIZE; i++){
				dataQueue[i] = dataIn.readFloat();
			}
		}
		
		dataQueuePosition = 0;
	}
	
	// With a summary, values are returned SUMMARY_SIZE floats behind the stream,
	// so that the summary is left in the queue at end of file
	private float readDataValue() throws IOException, EOFException{
		float value;
		
		if (writeSummary){
			value = dataQueue[dataQueuePosition];
			// Java evaluates the index, and so the increment, before readFloat; at end of file the
			// exception leaves dataQueuePosition one past the slot just emptied, before any wrap
			// to 0.
			dataQueue[dataQueuePosition++] = dataIn.readFloat();
			if (dataQueuePosition >= SUMMARY_SIZE){
				dataQueuePosition = 0;
			}
		}else{
			value = dataIn.readFloat();
		}
		
		floatsRead++;
		return value;
	}
	
	private void readAllDataAndSummary() throws IOException {
		currentValueType = LAST_TYPE;
		// Primes the counters so the first changeValueType call, entering the DOPPLER_ANGLE_PHI
		// case, overflows the count at once and wraps to WEIGHT whatever dopplerShifts holds from
		// an earlier file.
		dopplerNumber = Integer.MAX_VALUE - 1;
		scatteringNumber = 0;
		pathlengthObjectNumber = 0;
		
		try{
			while (true){ 
				// The type is advanced before each read, so it always names the float read next.
				changeValueType();
				float value = readDataValue();
				putValueBasic(value);
				putValue(value);
			}
		
		} catch (EOFException eofe){
			// Undoes the increment made before the failed read, so the position again points at
			// the oldest held float, the first of the five summary values.
			dataQueuePosition--;
			readSummary();
		}
	}
	
	/**
	 * Advances currentValueType past the value just read. Single fields step once; repeating
	 * fields stay put until their counter reaches the record's count, so each repeating field's
	 * values for all events are read together before the next field starts.
	 */
	private void changeValueType(){
		switch (currentValueType){
		case WEIGHT:
		case PATHLENGTH:
		case PATHLENGTHINMS:
		case SCATTERING_EVENTS:
		case X_POS:
		case Y_POS:
		case Z_POS:
		case X_DIR:
		case Y_DIR:
		case Z_DIR:
		case E_X_DIR:
		case E_Y_DIR:
		case E_Z_DIR:
		case DOPPLER_FREQUENCY:
		case DOPPLER_SHIFTS:
			currentValueType++;
			break;
		
		case PATHLENGHTINOBJECTS:
			// Path length in objects repeats once per geometry object; pathlengthObjectNumber is
			// the object of the value about to be read.
			if (++pathlengthObjectNumber >= nGeometryObjects){
				currentValueType++;
				pathlengthObjectNumber = 0;
			}
			break;
			
		case WEIGHT_LEFT:
		case OBJECT_NUMBERS:
		case SCATTERINGPOS_X:
		case SCATTERINGPOS_Y:
		case SCATTERINGPOS_Z:
		case SCATTERING_ANGLE_THETA:
		case SCATTERING_ANGLE_PHI:
			if (++scatteringNumber >= scatteringEvents){
				scatteringNumber = 0;
				currentValueType++;
			}
			break;
			
		case DOPPLER_POS_X:
		case DOPPLER_POS_Y:
		case DOPPLER_POS_Z:
		case EACH_DOPPLER_SHIFT:
		case PARTICLE_VEL_X:
		case PARTICLE_VEL_Y:
		case PARTICLE_VEL_Z:
		case DOPPLER_INCOMING_DIRECTION_X:
		case DOPPLER_INCOMING_DIRECTION_Y:
		case DOPPLER_INCOMING_DIRECTION_Z:
		case DOPPLER_ANGLE_THETA:
		case DOPPLER_ANGLE_PHI:
			if (++dopplerNumber >= dopplerShifts){
				dopplerNumber = 0;
				currentValueType++;
			}
			break;
		}

		if (currentValueType > LAST_TYPE){
			currentValueType = WEIGHT;
		}
		
		// Skips every type the header did not flag. With scatteringEvents 0 the scattering block
		// is jumped, and with dopplerShifts 0 the Doppler block wraps to the next record. The loop
		// exits only on a flagged field, so the header must flag at least one. Example: flags for
		// weight, scattering events and scattering position X with a count of 2 give records of
		// four floats: weight, 2, posX, posX.
		while (true){
			if (currentValueType >= WEIGHT_LEFT && currentValueType < DOPPLER_POS_X && scatteringEvents == 0){
				currentValueType = DOPPLER_POS_X;
			}
			
			if (currentValueType >= DOPPLER_POS_X && dopplerShifts == 0){
				currentValueType = WEIGHT;
			}
			if (writeFields[currentValueType]){
				break;
			}
			if (++currentValueType > LAST_TYPE){
				currentValueType = WEIGHT;
			}
		}
	}

	/**
	 * Runs before putValue, so the subclass already sees the new count when it gets the count
	 * value itself.
	 */
	private void putValueBasic(float value) {
		switch (currentValueType){
		
		case SCATTERING_EVENTS:
			scatteringEvents = (int)value;
			break;
			
		case DOPPLER_SHIFTS:
			dopplerShifts = (int)value;
			break;
		}
	}

	// Implement this method to store the values in data structures
	protected abstract void putValue(float value);
	/**
	 * Called only for the first file, after its header is parsed and its summary buffer is filled.
	 */
	protected abstract void initDataStructures();
	
	/**
	 * The first row must be recognized or the file is rejected; rows are then read until one ends
	 * the header.
	 */
	private void readMCHeader() throws IOException{
		MCBufferedReader textIn = new MCBufferedReader(new InputStreamReader(dataIn));

		if (!readMCHeaderRows(textIn)){
			throw new IOException("No header in file");
		}
		while (readMCHeaderRows(textIn)){};

		writeFields = new boolean[]{writeWeight, writePathLength, writePathLengthInMS, writePathLengthInObjects, writeScatteringEvents,
				writePositionX, writePositionY, writePositionZ, 
				writeFinalDirectionX, writeFinalDirectionY, writeFinalDirectionZ, 
				writeEmittingDirectionX, writeEmittingDirectionY, writeEmittingDirectionZ,
				writeFrequency, writeDopplerShifts, writeWeightLeft, writeObjectNumbers, 
				writeScatteringPositionX, writeScatteringPositionY, writeScatteringPositionZ, 
				writeScatteringAngleCosTheta, writeScatteringAngleCosPhi, writeDopplerShiftPositionX, 
				writeDopplerShiftPositionY, writeDopplerShiftPositionZ, writeEachDopplerFrequencyShift,
				writeParticleVelocityX, writeParticleVelocityY, writeParticleVelocityZ, writeDopplerIncomingDirectionX,
				writeDopplerIncomingDirectionY, writeDopplerIncomingDirectionZ, writeDopplerScatteringAngleCosTheta, 
				writeDopplerScatteringAngleCosPhi};

		// The text reader consumes bytes from dataIn beyond the header, so the stream is reopened
		// at byte 0 and skipped forward by the reader's byte count to land on the first float.
		closeBinFile();
		openBinFile();

		floatsRead = textIn.getBytesRead() / 4;
		dataIn.skipBytes(textIn.getBytesRead());
	}

	
	/**
	 * Each key row is followed by a value row, and a flag is true only when that row is exactly
	 * "Yes", since String.matches must match the whole line. Returns true while rows belong to the
	 * header. writePosition, writeDirection, writeScatteringPositions, writeDopplerFrequencyShift
	 * and writeAmountAbsorbed are other names that set the same flags as their specific keys.
	 */
	private boolean readMCHeaderRows(MCBufferedReader textIn) throws IOException {
		String tmp = textIn.readLine();
		if (tmp.matches("Monte Carlo Simulation in Java.*")) {return true;}
		else if (tmp.matches("Result file created.*")) {return true;}
		else if (tmp.matches("The simulation was configured in the file:")){textIn.readLine(); return true;}
		else if (tmp.matches("Number of geometry objects in the simulated model:")){ nGeometryObjects = Integer.parseInt(textIn.readLine()); return true;}
		else if (tmp.matches("The following fields were written to the file:")){return true;}
		else if (tmp.matches("writePositionX")) {writePositionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writePositionY")) {writePositionY = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writePositionZ")) {writePositionZ = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDirectionX")) {writeFinalDirectionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDirectionY")) {writeFinalDirectionY = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDirectionZ")) {writeFinalDirectionZ = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeEmittingDirectionX")) {writeEmittingDirectionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeEmittingDirectionY")) {writeEmittingDirectionY = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeEmittingDirectionZ")) {writeEmittingDirectionZ = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeFinalDirectionX")) {writeFinalDirectionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeFinalDirectionY")) {writeFinalDirectionY = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeFinalDirectionZ")) {writeFinalDirectionZ = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeWeight")) {writeWeight = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writePathLength")) {writePathLength = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writePathLengthInMS")) {writePathLengthInMS = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writePathLengthInObjects")) {writePathLengthInObjects = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeFrequency")) {writeFrequency = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerShifts")) {writeDopplerShifts = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeScatteringEvents")) {writeScatteringEvents = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeScatteringPositionX")) {writeScatteringPositionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeScatteringPositionY")) {writeScatteringPositionY = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeScatteringPositionZ")) {writeScatteringPositionZ = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeWeightLeft")) {writeWeightLeft = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeObjectNumbers")) {writeObjectNumbers = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeScatteringAngleCosTheta")) {writeScatteringAngleCosTheta = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeScatteringAngleCosPhi")) {writeScatteringAngleCosPhi = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerShiftPositionX")) {writeDopplerShiftPositionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerShiftPositionY")) {writeDopplerShiftPositionY = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerShiftPositionZ")) {writeDopplerShiftPositionZ = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeEachDopplerFrequencyShift")) {writeEachDopplerFrequencyShift = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeParticleVelocityX")) {writeParticleVelocityX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeParticleVelocityY")) {writeParticleVelocityY = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeParticleVelocityZ")) {writeParticleVelocityZ = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerIncomingDirectionX")) {writeDopplerIncomingDirectionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerIncomingDirectionY")) {writeDopplerIncomingDirectionY = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerIncomingDirectionZ")) {writeDopplerIncomingDirectionZ = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerScatteringAngleCosTheta")) {writeDopplerScatteringAngleCosTheta = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerScatteringAngleCosPhi")) {writeDopplerScatteringAngleCosPhi = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeSummary")) {writeSummary = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("EOH")) {return false;}
		else if (tmp.matches("writePosition")) {writePositionY = writePositionZ = writePositionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDirection")) {writeFinalDirectionY = writeFinalDirectionZ = writeFinalDirectionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeDopplerFrequencyShift")) {writeFrequency = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeScatteringPositions")) {writeScatteringPositionY = writeScatteringPositionZ = writeScatteringPositionX = textIn.readLine().matches("Yes"); return true;}
		else if (tmp.matches("writeAmountAbsorbed")) {writeWeightLeft = textIn.readLine().matches("Yes"); return true;}
		// An unrecognized row also ends the header; backBytesRead is called on the reader before
		// returning, between the two printed byte counts.
		System.out.println(textIn.getBytesRead());
		textIn.backBytesRead();
		
		System.out.println(textIn.getBytesRead());
		return false;
	}
	
	/**
	 * The summary floats sit in ring order starting at dataQueuePosition: emitted, detected count,
	 * detected weight, absorbed, then simulation time; each is added to its running total across
	 * files.
	 */
	private void readSummary() {
		if (writeSummary){
			emitted += dataQueue[dataQueuePosition];
			detectedTotNo += dataQueue[(dataQueuePosition + 1) % SUMMARY_SIZE];
			detectedTotWeighted += dataQueue[(dataQueuePosition + 2) % SUMMARY_SIZE];
			absorbed += dataQueue[(dataQueuePosition + 3) % SUMMARY_SIZE];
			simulationTime += dataQueue[(dataQueuePosition + 4) % SUMMARY_SIZE];
		}		
	}
}
