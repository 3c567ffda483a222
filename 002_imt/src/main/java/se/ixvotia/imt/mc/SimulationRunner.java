package se.ixvotia.imt.mc;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import se.ixvotia.imt.mcGUI.LightSourceDialog;
import se.ixvotia.imt.mcGUI.MainFrame;
import se.ixvotia.imt.mcGUI.ResultsDialog;

/**
 * Class that controls the Monte Carlo simulation by starting the
 * photon threads and, after the simulation, the summary of the results.
 */

public class SimulationRunner {
	private MainFrame mainFrame;
	private ResultsDialog resultsDialog;
	private LightSourceDialog lightSourceDialog;
	private Medium medium;
	private boolean stop, macroRunning;
	private int nThreads; //The number of threads to use.
	private PhotonThread[] photonThreads; //The threads.
	private int stopEmitted,stopDetected, stopDopplerShifted;
	private int progressFraction;
	private String status;
	private int statusLength, dots;
	private long startTime, lastUpdateTime;
	private Results results;
	private File resultFile;
	private int summaryStarted; //The number of threads that have finished.
	private boolean updating = false;
	
	public void stop(){ stop = true; }
	public void setMacroRunning(boolean b){ macroRunning = b; }

	public SimulationRunner(MainFrame mf, ResultsDialog rd, LightSourceDialog lsd, Medium m) {
		mainFrame = mf;
		resultsDialog = rd;
		lightSourceDialog = lsd;
		medium = m;
	}
	
	/**
	 * Runs the Monte Carlo simulation using the {@link Medium} of this runner.
	 * @param resultFile The file to write result to.
	 * @param macroRunning Whether a macro is running.
	 * @param configFile The file to write the configuration to.
	 */
	public void runSimulation(File resultFile, boolean macroRunning, File configFile) throws IOException {
		mainFrame.prepareSimulation(resultsDialog.getDrawLines(), resultsDialog.getDrawWeight());
		stop = false;
		this.resultFile = resultFile;
		
		for (int i=0;i<medium.getNumberOfGeometryObjects();i++){
			//Udate the phase functions:
			medium.getGeometryObject(i).getPhaseFunctionStatic().calculatePhaseFunction();
			medium.getGeometryObject(i).getPhaseFunctionMS().calculatePhaseFunction();
		}
		
		startTime = System.currentTimeMillis();
		stopEmitted = mainFrame.getStopEmitted();
		stopDetected = mainFrame.getStopDetected();
		stopDopplerShifted = mainFrame.getStopDopplerShifted();
		// A limit of 0 means no limit: it becomes Integer.MAX_VALUE, so the stop test can never
		// trigger on it and the progress percentage for it stays at 0.
		if(stopEmitted == 0)
			stopEmitted = Integer.MAX_VALUE;
		if(stopDetected == 0)
			stopDetected = Integer.MAX_VALUE;
		// The Doppler-shift limit applies only at complexity level 2; at any other level it is
		// disabled, whatever value was entered.
		if(stopDopplerShifted == 0 || MonteCarloMain.complexityLevel != 2)
			stopDopplerShifted = Integer.MAX_VALUE;
		
		//Pass the appropriate light source settings to the photons:
		//Convert wave length to meters:
		Photon.setLaserWaveLength(lightSourceDialog.getLaserWavelength()*10e-10);
		Photon.setRouletteLimit(lightSourceDialog.getRouletteLimit());
		Photon.setRouletteOdds(lightSourceDialog.getRouletteOdds());
		Photon.setUseWeights(lightSourceDialog.getUseWeights());
		
		Photon.setMaxSplits(lightSourceDialog.getMaxSplits());
		Photon.setSplitRadius(lightSourceDialog.getSplitRadius());
		Photon.setFirstSplit(lightSourceDialog.getFirstSplit());
		Photon.setSplitFrequency(lightSourceDialog.getSplitFrequency());
		Photon.setSplitDopplerAndNonDoppler(lightSourceDialog.getSplitDopplerAndNonDopplerPhotons());
		
		Photon.setSourceRadius(lightSourceDialog.getSourceRadius());
		// The source angle is taken in units of PI, so 0.5 gives a 90 degree angle.
		Photon.setCosSourceAngle(Math.cos(lightSourceDialog.getSourceAngle() * Math.PI));
		Photon.setSinSourceAngle(Math.sin(lightSourceDialog.getSourceAngle() * Math.PI));
		Photon.setSquareSource(lightSourceDialog.isSquareSource());
		
		Photon.setZStart(lightSourceDialog.getSourceZ());
		
		double sourceNA = lightSourceDialog.getSourceNA();
		double nSource = lightSourceDialog.getSourceN();
		Photon.setNSource(nSource);
		
		//Compute the cosine of the maximum source angle (the one which makes the photons
		//hit the surface with the same angle as a plane wave with angle NA):
		double sourceDeltaAngle;
		// A negative NA flags light leaving towards negative y. asin of a negative ratio is
		// negative, so PI/2 minus it gives an angle above PI/2. Example: NA -0.5, n 1.0 gives PI/2
		// + PI/6.
		if(sourceNA >= 0)
			sourceDeltaAngle = Math.asin(sourceNA/nSource);
		else //Ligtht leaving the source towards negative y, which is indicated by minus sign
			 //before the value of NA.
			sourceDeltaAngle = Math.PI/2 - Math.asin(sourceNA/nSource);
		Photon.setCosDeltaAngle(Math.cos(sourceDeltaAngle));
		
		medium.prepareForcedDetection(); //Finds the normals
										 //for forced detections:
		GeometryObject[] fdObj = medium.getForcedDetectors(); //Find the forced detection objects:
		// Reset first, so a setting left from an earlier run cannot carry over; one forced
		// detector with auto change is enough to turn it on.
		Photon.setAutoChangeFD(false);
		for (int i=0;i<fdObj.length;i++)
			if(fdObj[i].getAutoChangeFD()) //At least one of the forced detection objects should get
								 //random detector points.
				Photon.setAutoChangeFD(true);
		
		//Set the medium to be used (a clone to prevent changing the original medium etc.). The
		//runner goes on with the clone, so the detector points it generates are the photons':
		Photon.setMedium(medium = (Medium)medium.clone());
		
		Photon.setDrawPath(resultsDialog.getDrawLines()); //Draw photon paths?
		
		//Creating an object to hold all result data, writing to file etc.:
		results = new Results(resultFile, macroRunning, configFile, medium);
		//Pass the settings for what data to be written to file:
		results.setWritePositions(resultsDialog.getWriteFinalPhotonPositionX(),resultsDialog.getWriteFinalPhotonPositionY(),resultsDialog.getWriteFinalPhotonPositionZ());
		results.setWriteFinalDirections(resultsDialog.getWriteFinalPhotonDirectionX(), resultsDialog.getWriteFinalPhotonDirectionY(), resultsDialog.getWriteFinalPhotonDirectionZ());
		results.setWriteEmittingDirections(resultsDialog.getWriteEmittingPhotonDirectionX(), resultsDialog.getWriteEmittingPhotonDirectionY(), resultsDialog.getWriteEmittingPhotonDirectionZ());
		results.setWriteWeight(resultsDialog.getWriteFinalPhotonWeight());
		results.setWriteScatteringEvents(resultsDialog.getWriteScatteringEvents());
		results.setWritePathLength(resultsDialog.getWritePathLength());
		results.setWritePathLengthInMS(resultsDialog.getWritePathLengthInMS());
        results.setWritePathLengthInObjects(resultsDialog.getWritePathLengthInObjects());		
		results.setWriteFrequency(resultsDialog.getWriteFrequency());
		results.setWriteDopplerShifts(resultsDialog.getWriteDopplerShifts());
		results.setWriteScatteringPositions(resultsDialog.getWriteScatteringPositionX(), resultsDialog.getWriteScatteringPositionY(), resultsDialog.getWriteScatteringPositionZ());
		results.setWriteWeightLeft(resultsDialog.getWriteRemainingWeight());
		results.setWriteObjectNumbers(resultsDialog.getWriteObjectNumbers());
		results.setWriteScatteringAngle(resultsDialog.getWriteScatteringAngleTheta(), resultsDialog.getWriteScatteringAnglePhi());
		results.setWriteDopplerShiftPositions(resultsDialog.getWriteDopplerPositionX(), resultsDialog.getWriteDopplerPositionY(), resultsDialog.getWriteDopplerPositionZ());
		results.setWriteEachDopplerFrequencyShift(resultsDialog.getWriteEachDopplerShift());
		results.setWriteParticleVelocity(resultsDialog.getWriteEachVelocityX(), resultsDialog.getWriteEachVelocityY(), resultsDialog.getWriteEachVelocityZ());
		results.setWriteDopplerIncomingDirection(resultsDialog.getWriteEachDopplerMux(), resultsDialog.getWriteEachDopplerMuy(), resultsDialog.getWriteEachDopplerMuz());
		results.setWriteDopplerScatteringAngle(resultsDialog.getWriteEachDopplerTheta(), resultsDialog.getWriteEachDopplerPhi());
		results.setWriteSummary(resultsDialog.getWriteSummary());			
		if(resultsDialog.getWriteHeader())
			results.writeHeader();
		Photon.setResults(results); //Pass the reference to the photons.
		
		progressFraction = 1;
		status = mainFrame.getStatusLabelText() + ".....";
		statusLength = status.length();
		dots = 5;
		lastUpdateTime = startTime;
		
		nThreads = resultsDialog.getNThreads();
		photonThreads = new PhotonThread[nThreads];
		summaryStarted = 0;

		PhotonThread.setMainFrame(mainFrame); //Pass the reference to the main frame to the threads.
		PhotonThread.setParent(this); //Pass the reference to this object to the threads.
		
		PhotonThread.setResults(results);
		
		//Initial progress update before the threads start:
		newPhoton();
		//Start all threads:
		for (int i=0;i<nThreads;i++){ //For all threads...
			photonThreads[i] = new PhotonThread();
			photonThreads[i].start();
		}
		//Wait for all threads to finish:
		for (int i=0;i<nThreads;i++){ //For all threads
			try {
				photonThreads[i].join(); //Wait for the treads to finish
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks the conditions for stopping the simulation and
	 * updates the progress when appropriate.
	 * @return true if more photons can be created, else false
	 * @throws IOException If writing to results file fails.
	 */
	protected boolean newPhoton() throws IOException{
		try {
			if(stop)
				return false;
			
			// Progress is refreshed only when the emitted count is a multiple of progressFraction.
			// The updating flag keeps a second update from starting while one is still running.
			if(!updating && results.emittedNo%progressFraction == 0)
				update();
			if(results.emittedNo >= stopEmitted || results.detectedNo >= stopDetected || 
					results.dopplerShiftedNo >= stopDopplerShifted)
				return false;
		} catch(OutOfMemoryError oome){
			// After an out-of-memory error no more photons are created, and progress can be
			// updated again.
			updating = false;
			if(!macroRunning)
				JOptionPane.showMessageDialog(mainFrame,"Out of memory! Possible solutions: decrease the model volume and/or increase the absorption.","Error",JOptionPane.ERROR_MESSAGE);
			else
				//Only print the error message when running a macro:
				System.err.println(oome.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Update the progress bar and status row.
	 */
	private void update(){
		updating = true;
		medium.generateRandomDetectorPoints();
		
		//Check performance, i.e. call this method often enough, but not too often:
		long time = System.currentTimeMillis() - lastUpdateTime;
		// The update interval is adapted to stay between 0.5 s and 2 s. The count is rounded down
		// to one significant digit, e.g. 1 doubles to 2, 4, 8, then 16 becomes 10, then 20.
		if(time < 500){
			progressFraction *= 2;
			int tmp = (int)Math.pow(10,Math.floor(Math.log10(progressFraction)));
			progressFraction = tmp*(progressFraction/tmp); //Just keep 1 significant digit
		}else if(time > 2000){
			// Halving is rounded, so progressFraction never drops below 1. Example: 1 gives
			// round(0.5) = 1.
			progressFraction = Math.round(progressFraction/2f);
			int tmp = (int)Math.pow(10,Math.floor(Math.log10(progressFraction)));
			progressFraction = tmp*(progressFraction/tmp); //Just keep 1 significant digit
		}
		lastUpdateTime = System.currentTimeMillis();
		
		//Update the progress bar:
		mainFrame.setProgresBarValue(Math.max((int)(results.emittedNo*100/stopEmitted),Math.max((int)(results.detectedNo*100/stopDetected),(int)(results.dopplerShiftedNo*100/stopDopplerShifted))));
		//Update the status label:
		mainFrame.setStatusLabelText(status.substring(0, statusLength-dots));
		if(--dots < 0)
			dots = 5;
		mainFrame.printResults(results.emittedNo,System.currentTimeMillis() - startTime,results.detectedWeighted, results.detectedNo, results.absorbedWeighted, results.dopplerShiftedWeighted, results.dopplerShiftedNo);
		updating = false;
	}
	
	/**
	 * When the last thread is finished,
	 * this method is called to summarize the results.
	 */
	protected synchronized void summarize() throws IOException{
		// Each thread calls this once as it ends. Only the call that brings the count up to
		// nThreads does the summary, after which results are closed.
		if(++summaryStarted < nThreads) //Wait for all threads to finish...
			return;

		System.out.println("Detected: "+results.detectedWeighted/results.emittedNo*100+"%");
		mainFrame.setStatusLabelText("Drawing resulting image...");		
		//Draw the image of the generated photon paths:
		mainFrame.drawPathImage();
		long time = System.currentTimeMillis() - startTime;
		mainFrame.setStatusLabelText("Storing the result in " + resultFile.getName());
		mainFrame.printResults(results.emittedNo, time,results.detectedWeighted, results.detectedNo, results.absorbedWeighted, results.dopplerShiftedWeighted, results.dopplerShiftedNo);
		results.writeSummary(time);
		results.close();
		mainFrame.finishSimulation();
		//Reset the phase functions:
		for (int i=0;i<medium.getNumberOfGeometryObjects();i++){
			medium.getGeometryObject(i).getPhaseFunctionStatic().clearPhaseFunction();
			medium.getGeometryObject(i).getPhaseFunctionMS().clearPhaseFunction();
		}
	}
}
