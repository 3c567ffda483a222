package se.ixvotia.imt.mc;

import ec.util.MersenneTwisterFast;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Stack;

import se.ixvotia.imt.mcGUI.MainFrame;
import se.ixvotia.imt.util.MCMath;

/**
 * The engine that runs a <code>Photon</code> object
 */
public class PhotonThread extends Thread {
    private static Results results;
    private static MainFrame mainFrame;
    private static SimulationRunner parent;
    private static int threadNumber = 0;

    /**
     * Each thread has its own generator, so threads do not contend on a shared random source.
     */
    private final MersenneTwisterFast mtf = new MersenneTwisterFast(new Random().nextInt());

    public PhotonThread() {
        // The shared counter is incremented without synchronization.
        super("PhotonThread" + threadNumber++);
    }

    public static double currentPhotonThreadRand() {
        Thread ct = Thread.currentThread();
        // An exact class match: subclasses of PhotonThread fall back to MCMath.rand.
        if (ct.getClass() == PhotonThread.class) {
            return ((PhotonThread) ct).rand();
        } else {
            return MCMath.rand();
        }
    }

    private double rand() {
        return mtf.nextDouble();
    }

    public static void setParent(SimulationRunner parent) {
        PhotonThread.parent = parent;
    }

    public static void setResults(Results results) {
        PhotonThread.results = results;
    }

    public static void setMainFrame(MainFrame mf) {
        mainFrame = mf;
    }

    /**
     * Launches new Photon objects and summarizes the result from that
     * in the static Results object until <code>SimulationRunner.newPhoton()</code>
     * returns false. When the latter has occured, the PhotonThread object's run-method
     * calls SimulationRunner.summarize().
     */
    @Override
    public void run() {
        // The static results, parent and mainFrame must be set before start(), otherwise the loop
        // throws NullPointerException.
        try {
            do {
                // The counters on the shared Results are updated while holding its lock, as
                // putPhoton is.
                synchronized (results) { results.emittedNo++; }

                Stack<Photon> launchQueue = new Stack<Photon>();

                //The original photon:
                launchQueue.push(new Photon());

                do {
                    //Get the next split photon to launch.
                    Photon p = launchQueue.pop();

                    // Detected and escaped photons are finished and not launched again. Split
                    // photons go on a stack, so the newest split is handled first.
                    if (p.getState() != Photon.DETECTED && p.getState() != Photon.ESCAPED) {
                        p.launch();
                        //Any new split photons are added to launchQueue.
                        launchQueue.addAll(p.getSplittedPhotons());
                    }

                    if (p.getState() == Photon.DETECTED) synchronized (results) {
                        results.putPhoton(p);

                        if (p.getDopplerShifts() > 0) {
                            results.dopplerShiftedWeighted += p.getWeight();
                            results.dopplerShiftedNo++;
                        }

                        mainFrame.drawLine(p);
                        results.detectedWeighted += p.getWeight();
                        results.detectedNo++;

                    }

                    // Waiting photons add no absorbed weight.
                    if (p.getState() != Photon.WAITING) synchronized (results) {
                        results.absorbedWeighted += p.getAbsorbedWeight();
                    }
                } while (!launchQueue.isEmpty());

            } while (parent.newPhoton());

            // This runs only after newPhoton() returns false, so each thread calls summarize once
            // when it finishes normally.
            parent.summarize();

        } catch (OutOfMemoryError oome) {
            long gcTime = System.currentTimeMillis();
            System.out.println("Running garbage collector at " + DateFormat.getDateInstance().format(new Date(gcTime)));
            gcTime = System.currentTimeMillis();
            System.gc();
            System.out.println("Garbage collectoin done in " + (System.currentTimeMillis() - gcTime) +
                    " milliseconds.");
            // Takes back the emitted count for the interrupted photon. The thread then ends
            // without calling summarize.
            results.emittedNo--;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            mainFrame.setStatusLabelText("Input/output exception!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}//class PhotonThread
