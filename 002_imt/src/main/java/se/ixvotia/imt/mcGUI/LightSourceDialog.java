/*
 * Builds a fixed-size Swing dialog for the light source and photon weighting settings, and exposes
 * each control's value through typed getters and setters. The constructor runs initDialog once.
 * That method lays out the rows, attaches listeners, installs number models and packs the dialog.
 * MonteCarloMain.complexityLevel decides which rows appear: level 0 leaves out the weights panel,
 * and level 2 adds the wavelength and Doppler split rows. The lockSource flag, flipped by the lock
 * button, works with the use-weights check box to decide which controls are enabled. The reset,
 * angle and lock handlers call back into the inherited mainFrame.
 */
package se.ixvotia.imt.mcGUI;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import se.ixvotia.imt.mc.MonteCarloMain;

public class LightSourceDialog extends MCDialog {

    /**
     * True while the options are locked. Only the lock button handler changes it, and the weights
     * handler reads it so that a locked dialog keeps the weight spinners disabled.
     */
    private boolean lockSource = false;
    /**
     * Its selection decides which weight spinners are enabled. It sits in the weights panel, which
     * is only shown when complexityLevel is above 0.
     */
    private JCheckBox jCheckBoxUseWeights = new JCheckBox("Use photon weights");
    private JCheckBox jCheckBoxSquareSource = new JCheckBox("Square shaped source");
    /**
     * Only added to the dialog at complexityLevel 2, yet the accessors still read and set its
     * state at every level.
     */
    private JCheckBox jCheckBoxSplitDopplerAndNonDoppler = new JCheckBox("Split Doppler shifted and non Doppler shifted photons");

    private JButton jButtonClose = new JButton("Close");
    private JButton jButtonDefaultLightSource = new JButton("Reset to default");
    private JButton jButtonLockSource = new JButton("Lock options");

    /**
     * Each spinner gets a SpinnerNumberModel in initDialog. Models built from double literals hold
     * Double values and models built from int literals hold Integer values, and each getter casts
     * to exactly that type, so building a model with the other literal type would make its getter
     * throw ClassCastException.
     */
    private JSpinner jSpinnerSourceRadius = new JSpinner();
    private JSpinner jSpinnerSourceAngle = new JSpinner();
    private JSpinner jSpinnerSourceNA = new JSpinner();
    private JSpinner jSpinnerRouletteLimit = new JSpinner();
    private JSpinner jSpinnerRouletteOdds = new JSpinner();
    private JSpinner jSpinnerMaxSplits = new JSpinner();
    private JSpinner jSpinnerSplitRadius = new JSpinner();
    private JSpinner jSpinnerFirstSplit = new JSpinner();
    private JSpinner jSpinnerSplitFrequency = new JSpinner();
    private JSpinner jSpinnerWavelength = new JSpinner();

    private JSpinner jSpinnerSourceZ = new JSpinner();

    private JSpinner jSpinnerSourceN = new JSpinner();


                     /**
                      * The superclass is built first so that inherited members used later,
                      * mainFrame and center(), are available when initDialog and the handlers run.
                      */
                     public
    LightSourceDialog(MainFrame parent, MonteCarloMain main)
                              throws HeadlessException {
        super(parent,main);
        initDialog();
    }

    /**
     * Runs once from the constructor. It builds one label-plus-spinner panel per row, stacks the
     * rows into the general and weights panels, then wires listeners, models and sizes before
     * packing.
     */
    private void initDialog() {
        JPanel jPanelSource = new JPanel();
        getContentPane().add(jPanelSource);
        // The dialog cannot be resized, so its size comes only from the pack() call at the end.
        this.setResizable(false);
        this.setTitle("Light source");

        JPanel jPanelSourceRadius = new JPanel();
        JPanel jPanelSourceAngle = new JPanel();
        JPanel jPanelSourceNA = new JPanel();
        JPanel jPanelSourceN = new JPanel();
        JPanel jPanelRouletteLimit = new JPanel();
        JPanel jPanelRouletteOdds = new JPanel();
        JPanel jPanelFirstSplit = new JPanel();
        JPanel jPanelSplitFrequency = new JPanel();
        JPanel jPanelSplitRadius = new JPanel();
	JPanel jPanelMaxSplits = new JPanel();
        JPanel jPanelWeights = new JPanel();
        JPanel jPanelWavelength = new JPanel();
        JPanel jPanelSourceButtons = new JPanel();
        JPanel jPanelSourceZ = new JPanel();
        JPanel jPanelUseWeights = new JPanel();
        JPanel jPanelSourceProperties = new JPanel();
        JPanel jPanelSquareSource = new JPanel();

        JLabel jLabelSourceRadius = new JLabel("Radius (mm):");
        JLabel jLabelSourceAngle = new JLabel("Angle (pi \u00D7 ):");
        JLabel jLabelSourceNA = new JLabel("Numerical aperture:");
        JLabel jLabelSourceN = new JLabel("Refractive index:");
        JLabel jLabelRouletteLimit = new JLabel("Roulette limit:");
        JLabel jLabelRouletteOdds = new JLabel("Roulette odds:");
        JLabel jLabelFirstSplit = new JLabel("#Splits at 1:st dopplershift:");
        JLabel jLabelSplitFrequency = new JLabel("Maximum split frequency (Hz):");
        JLabel jLabelSplitRadius = new JLabel("Maximum split radius (mm):");
	JLabel jLabelMaxSplits = new JLabel("Maximum number of splits:");
        JLabel jLabelWavelength = new JLabel("Wavelength (nm):");
        JLabel jLabelSourceZ = new JLabel("z position (mm):");
	
        jLabelWavelength.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabelRouletteLimit.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelRouletteOdds.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFirstSplit.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSplitFrequency.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSplitRadius.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMaxSplits.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabelSourceZ.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSourceRadius.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSourceAngle.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSourceNA.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSourceN.setHorizontalAlignment(SwingConstants.RIGHT);

        FlowLayout flowLayoutRight = new FlowLayout();
        flowLayoutRight.setAlignment(FlowLayout.RIGHT);

        FlowLayout flowLayoutLeft = new FlowLayout();
        flowLayoutLeft.setAlignment(FlowLayout.LEFT);
        flowLayoutLeft.setHgap(0);
        flowLayoutLeft.setVgap(0);

        VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout();
        verticalFlowLayout.setVgap(0);

        // The same VerticalFlowLayout instance is also given to jPanelWeights below, so changing
        // its gap affects both panels.
        jPanelSourceProperties.setLayout(verticalFlowLayout);
        jPanelSourceButtons.setLayout(flowLayoutRight);
        jPanelUseWeights.setLayout(flowLayoutLeft);

        jPanelSourceProperties.setBorder(BorderFactory.createCompoundBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(168,170,145)), "General properties"),
            BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        // The title is a single space, and the inner empty border's top inset of -25 takes 25
        // pixels off the combined top inset, so the rows start higher.
        jPanelWeights.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
                            BorderFactory.createEtchedBorder(Color.white,new Color(168,170,145)), " "),
                            BorderFactory.createEmptyBorder(-25, 0, 0, 0)));

        jPanelWeights.setLayout(verticalFlowLayout);
        jPanelSource.setLayout(new VerticalFlowLayout());
        jLabelSourceRadius.setMinimumSize(new Dimension(34,15));
        jPanelSquareSource.setLayout(flowLayoutLeft);
        jPanelUseWeights.setOpaque(false);


        jPanelSourceNA.add(jLabelSourceNA);
        jPanelSourceNA.add(jSpinnerSourceNA);
        jPanelSourceN.add(jLabelSourceN);
        jPanelSourceN.add(jSpinnerSourceN);
		// At levels 0 and 1 the wavelength row is never added, but getLaserWavelength still
		// returns the spinner's value, which is 700.0 from its model unless something sets it.
		if (MonteCarloMain.complexityLevel == 2)
	        jPanelSourceProperties.add(jPanelWavelength);
        jPanelSourceProperties.add(jPanelSourceRadius);
        jPanelSourceProperties.add(jPanelSourceZ);
        jPanelSourceProperties.add(jPanelSourceAngle);
        jPanelSourceProperties.add(jPanelSourceNA);
        jPanelSourceProperties.add(jPanelSourceN);
	jPanelSourceProperties.add(jPanelSquareSource);
	jPanelSquareSource.add(jCheckBoxSquareSource);
        jPanelUseWeights.add(jCheckBoxUseWeights);
        jPanelWeights.add(jPanelUseWeights);
        jPanelWeights.add(jPanelRouletteLimit);
        jPanelWeights.add(jPanelRouletteOdds);
        jPanelWeights.add(jPanelMaxSplits);
        jPanelWeights.add(jPanelSplitRadius);
	// Levels below 2 leave out the first-split row, the split-frequency row and the Doppler split
	// box. Their getters still return the model values, 20 and 12000 at start.
	if (MonteCarloMain.complexityLevel == 2) {
            jPanelWeights.add(jPanelFirstSplit);
            jPanelWeights.add(jPanelSplitFrequency);
	    jPanelWeights.add(jCheckBoxSplitDopplerAndNonDoppler);
	}
        jPanelSource.add(jPanelSourceProperties);
		// At level 0 the whole weights panel is left out, and getUseWeights returns false to
		// match.
		if (MonteCarloMain.complexityLevel > 0)
			jPanelSource.add(jPanelWeights);
        jPanelSource.add(jPanelSourceButtons);
        jPanelSourceAngle.add(jLabelSourceAngle);
        jPanelSourceAngle.add(jSpinnerSourceAngle);
        jPanelSourceRadius.add(jLabelSourceRadius);
        jPanelSourceRadius.add(jSpinnerSourceRadius);
        jPanelRouletteLimit.add(jLabelRouletteLimit);
        jPanelRouletteOdds.add(jLabelRouletteOdds);
        jPanelFirstSplit.add(jLabelFirstSplit);
        jPanelSplitFrequency.add(jLabelSplitFrequency);
        jPanelSplitRadius.add(jLabelSplitRadius);
        jPanelMaxSplits.add(jLabelMaxSplits);
        jPanelSourceZ.add(jLabelSourceZ);
        jPanelSourceZ.add(jSpinnerSourceZ);
        jPanelSourceButtons.add(jButtonLockSource);
        jPanelSourceButtons.add(jButtonDefaultLightSource);
        jPanelSourceButtons.add(jButtonClose);
        jPanelWavelength.add(jLabelWavelength);
        jPanelWavelength.add(jSpinnerWavelength);
        jPanelRouletteLimit.add(jSpinnerRouletteLimit);
        jPanelRouletteOdds.add(jSpinnerRouletteOdds);
        jPanelFirstSplit.add(jSpinnerFirstSplit);
        jPanelSplitFrequency.add(jSpinnerSplitFrequency);
        jPanelMaxSplits.add(jSpinnerMaxSplits);
        jPanelSplitRadius.add(jSpinnerSplitRadius);

        // Listeners go only on the weights check box, the three buttons, and the z, radius and
        // angle spinners. Changes to any other spinner are seen only when its getter is called.
        jCheckBoxUseWeights.addActionListener(new LightSourceDialog_jCheckBoxUseWeights_actionAdapter(this));
        jButtonClose.addActionListener(new LightSourceDialog_jButtonClose_actionAdapter(this));
        jButtonDefaultLightSource.addActionListener(new LightSourceDialog_jButtonDefaultLightSource_actionAdapter(this));
        jButtonLockSource.addActionListener(new LightSourceDialog_jButtonLockSource_actionAdapter(this));
        jSpinnerSourceZ.addChangeListener(new LightSourceDialog_sourceListener(this));
        // The roulette limit is bounded to 0..1 and starts at 0.001. The roulette odds start at 10
        // and have a minimum of 2.
        jSpinnerRouletteLimit.setModel(new SpinnerNumberModel(0.001,0.0,1.0,0.01));
        jSpinnerRouletteOdds.setModel(new SpinnerNumberModel(10.0,2.0,Double.MAX_VALUE,1.0));
        // These int models produce Integer values, which match the Integer casts in getFirstSplit,
        // getSplitFrequency and getMaxSplits.
        jSpinnerFirstSplit.setModel(new SpinnerNumberModel(20,0,10000,10));
        jSpinnerSplitFrequency.setModel(new SpinnerNumberModel(12000,0,Integer.MAX_VALUE,1000));
	jSpinnerMaxSplits.setModel(new SpinnerNumberModel(6,0,Integer.MAX_VALUE,1));
	jSpinnerSplitRadius.setModel(new SpinnerNumberModel(1.0,0.0,Double.MAX_VALUE,0.1));
        // NA ranges from -1 to 1. The refractive index starts at 0.0 here, while the reset button
        // sets it to 1.0.
        jSpinnerSourceNA.setModel(new SpinnerNumberModel(0.0,-1.0,1.0,0.1));
        jSpinnerSourceN.setModel(new SpinnerNumberModel(0.0,0.0,Double.MAX_VALUE,0.1));
        jSpinnerSourceZ.setModel(new SpinnerNumberModel(0.0,-Double.MAX_VALUE,Double.MAX_VALUE,0.01));
        jSpinnerSourceRadius.setModel(new SpinnerNumberModel(0.0,0.0,Double.MAX_VALUE,0.01));
        jSpinnerSourceRadius.addChangeListener(new LightSourceDialog_sourceListener(this));
        jSpinnerWavelength.setModel(new SpinnerNumberModel(700.0,0.0,Double.MAX_VALUE,10.0));
        // The angle model has no real bounds. The only range handling for the angle is in
        // jSpinnerSourceAngle_stateChanged.
        jSpinnerSourceAngle.setModel(new SpinnerNumberModel(0.0,-Double.MAX_VALUE,Double.MAX_VALUE,0.1));
        jSpinnerSourceAngle.addChangeListener(new LightSourceDialog_jSpinnerSourceAngle_changeAdapter(this));

        // Every spinner gets the same 109x24 preferred size so the fields line up.
        Dimension size = new Dimension(109,24);
        jSpinnerWavelength.setPreferredSize(size);
        jSpinnerSourceAngle.setPreferredSize(size);
        jSpinnerSourceZ.setPreferredSize(size);
        jSpinnerSourceNA.setPreferredSize(size);
        jSpinnerSourceN.setPreferredSize(size);
        jSpinnerRouletteLimit.setPreferredSize(size);
        jSpinnerRouletteOdds.setPreferredSize(size);
        jSpinnerFirstSplit.setPreferredSize(size);
        jSpinnerSplitFrequency.setPreferredSize(size);
        jSpinnerMaxSplits.setPreferredSize(size);
	jSpinnerSplitRadius.setPreferredSize(size);
        jSpinnerSourceRadius.setPreferredSize(size);

        // This is read before any label is resized, so every label, including this one, takes the
        // split-frequency label's natural size and the spinners line up in one column.
        size = jLabelSplitFrequency.getPreferredSize();
	jLabelRouletteLimit.setPreferredSize(size);
        jLabelRouletteOdds.setPreferredSize(size);
        jLabelFirstSplit.setPreferredSize(size);
        jLabelSplitFrequency.setPreferredSize(size);
        jLabelSplitRadius.setPreferredSize(size);
        jLabelMaxSplits.setPreferredSize(size);
	jLabelSourceRadius.setPreferredSize(size);
	jLabelWavelength.setPreferredSize(size);
	jLabelSourceAngle.setPreferredSize(size);
	jLabelSourceZ.setPreferredSize(size);
	jLabelSourceNA.setPreferredSize(size);
	jLabelSourceN.setPreferredSize(size);


        // pack() runs after all preferred sizes are set, so the fixed-size dialog fits them, and
        // center() follows once that size exists.
        this.pack();
        center();
    }

    /**
     * This and the other double getters cast to Double because their models were built from double
     * literals in initDialog.
     */
    public double getSourceRadius() {
        return ((Double)jSpinnerSourceRadius.getValue()).doubleValue();
    }

    public double getSourceAngle() {
        return ((Double)jSpinnerSourceAngle.getValue()).doubleValue();
    }

    public double getSourceNA() {
        return ((Double)jSpinnerSourceNA.getValue()).doubleValue();
    }

    public double getSourceN() {
        return ((Double)jSpinnerSourceN.getValue()).doubleValue();
    }

    public boolean isSquareSource() {
	return jCheckBoxSquareSource.isSelected();
    }

    public double getRouletteLimit() {
        return ((Double)jSpinnerRouletteLimit.getValue()).doubleValue();
    }

    public double getRouletteOdds() {
        return ((Double)jSpinnerRouletteOdds.getValue()).doubleValue();
    }

    /**
     * The Integer cast matches the int model built in initDialog.
     */
    public int getFirstSplit() {
        return ((Integer)jSpinnerFirstSplit.getValue()).intValue();
    }

    public int getSplitFrequency() {
        return ((Integer)jSpinnerSplitFrequency.getValue()).intValue();
    }

    public int getMaxSplits() {
        return ((Integer)jSpinnerMaxSplits.getValue()).intValue();
    }

    public double getSplitRadius() {
        return ((Double)jSpinnerSplitRadius.getValue()).doubleValue();
    }

    public double getSourceZ() {
        return ((Double)jSpinnerSourceZ.getValue()).doubleValue();
    }

    public double getLaserWavelength() {
        return ((Double)jSpinnerWavelength.getValue()).doubleValue();
    }

    /**
     * Returns false at complexityLevel 0, where the check box is not on screen, whatever its
     * selection is.
     */
    public boolean getUseWeights() {
    	if (MonteCarloMain.complexityLevel > 0)
        	return jCheckBoxUseWeights.isSelected();
    	return false;
    }

    /**
     * Unlike getUseWeights this ignores complexityLevel, so it reports the box's state even when
     * the box is not shown.
     */
    public boolean getSplitDopplerAndNonDopplerPhotons() {
	return jCheckBoxSplitDopplerAndNonDoppler.isSelected();
    }

    public boolean getLockSource() {
        return lockSource;
    }

    /**
     * A change of value fires the spinner's change listeners, so the source listener registered
     * for radius in initDialog runs.
     */
    public void setSourceRadius(double radius) {
        jSpinnerSourceRadius.setValue(Double.valueOf(radius));
    }

    /**
     * Like the radius setter, a changed value reaches the source listener registered on the z
     * spinner.
     */
    public void setSourceZ(double z) {
        jSpinnerSourceZ.setValue(Double.valueOf(z));
    }

    public void setWavelength(double wavelength) {
        jSpinnerWavelength.setValue(Double.valueOf(wavelength));
    }

    /**
     * A changed value fires the angle spinner's own change adapter.
     */
    public void setSourceAngle(double angle) {
        jSpinnerSourceAngle.setValue(Double.valueOf(angle));
    }

    public void setSourceNA(double na) {
        jSpinnerSourceNA.setValue(Double.valueOf(na));
    }

    public void setSourceN(double n) {
        jSpinnerSourceN.setValue(Double.valueOf(n));
    }

    public void setRouletteLimit(double limit) {
        jSpinnerRouletteLimit.setValue(Double.valueOf(limit));
    }

    public void setRouletteOdds(double odds) {
        jSpinnerRouletteOdds.setValue(Double.valueOf(odds));
    }

    /**
     * Must pass Integer, not Double, to match the int model and the cast in getFirstSplit.
     */
    public void setFirstSplit(int firstSplit) {
        jSpinnerFirstSplit.setValue(Integer.valueOf(firstSplit));
    }

    public void setSplitFrequency(int frequency) {
        jSpinnerSplitFrequency.setValue(Integer.valueOf(frequency));
    }

    public void setSplitRadius(double radius) {
        jSpinnerSplitRadius.setValue(Double.valueOf(radius));
    }

    public void setMaxSplits(int maxSplits) {
        jSpinnerMaxSplits.setValue(Integer.valueOf(maxSplits));
    }

    /**
     * setSelected fires no ActionEvent, so the handler is called directly. This brings the weight
     * spinners' enabled state in line with the new selection and the lock.
     */
    public void setUseWeights(boolean useWeights) {
        jCheckBoxUseWeights.setSelected(useWeights);
	jCheckBoxUseWeights_actionPerformed();
    }

    public void setSplitDopplerAndNonDopplerPhotons(boolean split) {
	jCheckBoxSplitDopplerAndNonDoppler.setSelected(split);
    }

    public void setSquareSource(boolean squareSource) {
	jCheckBoxSquareSource.setSelected(squareSource);
    }

    /**
     * Only hides the dialog. The controls keep their values, so the getters keep working and
     * showing the dialog again restores the last state.
     */
    protected void jButtonClose_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    /**
     * Forwards to mainFrame.drawSource(), the same call the reset and angle handlers make.
     */
    protected void sourceUpdate() {
        mainFrame.drawSource();
    }

    /**
     * Restores the defaults: radius, angle, z and NA to 0, wavelength to 633, refractive index to
     * 1.0, roulette limit and odds to 0.001 and 10, first splits to 20, split frequency to 12000,
     * split radius to 0.0 and max splits to 6. It also passes 50000, 5000 and 500 to the frame's
     * setStopEmitted, setStopDetected and setStopDopplerShifted.
     */
    protected void jButtonDefaultLightSource_actionPerformed() {

        // Paired with doNotPaintDec at the end. The spinner changes between the two calls may fire
        // source listeners, and the pair must stay balanced on every path.
        mainFrame.doNotPaintInc();

        jSpinnerSourceRadius.setValue(new Double(0));
        jSpinnerWavelength.setValue(new Double(633));
        jSpinnerSourceAngle.setValue(new Double(0));
        jSpinnerSourceZ.setValue(new Double(0));
        jSpinnerSourceNA.setValue(new Double(0));
        jSpinnerSourceN.setValue(new Double(1.0));
        jSpinnerRouletteLimit.setValue(new Double(0.001));
        jSpinnerRouletteOdds.setValue(new Double(10.0));
        jSpinnerFirstSplit.setValue(new Integer(20));
        jSpinnerSplitFrequency.setValue(new Integer(12000));
        jSpinnerSplitRadius.setValue(new Double(0.0));
        jSpinnerMaxSplits.setValue(new Integer(6));
        mainFrame.setStopEmitted(50000);
        mainFrame.setStopDetected(5000);
        mainFrame.setStopDopplerShifted(500);
        // setUseWeights also enables the weight spinners again.
        setUseWeights(true);
        jCheckBoxSquareSource.setSelected(false);

        mainFrame.doNotPaintDec();
        // A single drawSource after the decrement covers all the resets above.
        mainFrame.drawSource();
    }

    // Toggles whether the source options can be edited
    protected void jButtonLockSource_actionPerformed() {
        // Both branches touch the same controls, so any new control must go into both lists to be
        // locked and unlocked.
        if (lockSource == true) {
            lockSource = false;
            jButtonLockSource.setText("Lock options");
            jSpinnerSourceRadius.setEnabled(true);
            jSpinnerSourceZ.setEnabled(true);
            jSpinnerWavelength.setEnabled(true);
            jSpinnerSourceAngle.setEnabled(true);
            jSpinnerSourceNA.setEnabled(true);
            jSpinnerSourceN.setEnabled(true);
            jSpinnerRouletteLimit.setEnabled(true);
            jSpinnerRouletteOdds.setEnabled(true);
            jSpinnerFirstSplit.setEnabled(true);
            jSpinnerSplitFrequency.setEnabled(true);
            jSpinnerSplitRadius.setEnabled(true);
            jSpinnerMaxSplits.setEnabled(true);
            jCheckBoxUseWeights.setEnabled(true);
            jButtonDefaultLightSource.setEnabled(true);
            jCheckBoxSquareSource.setEnabled(true);
            jCheckBoxSplitDopplerAndNonDoppler.setEnabled(true);
            // The weight spinners follow the weights box again.
            jCheckBoxUseWeights_actionPerformed();
            // Passes true when unlocking and false when locking, the inverse of the new lockSource
            // value.
            mainFrame.setLockSourceControls(true);
        }
        else {
            lockSource = true;
            jButtonLockSource.setText("Unlock options");
            jSpinnerSourceRadius.setEnabled(false);
            jSpinnerSourceZ.setEnabled(false);
            jSpinnerWavelength.setEnabled(false);
            jSpinnerSourceAngle.setEnabled(false);
            jSpinnerSourceNA.setEnabled(false);
            jSpinnerSourceN.setEnabled(false);
            jSpinnerRouletteLimit.setEnabled(false);
            jSpinnerRouletteOdds.setEnabled(false);
            jSpinnerFirstSplit.setEnabled(false);
            jSpinnerSplitFrequency.setEnabled(false);
            jSpinnerSplitRadius.setEnabled(false);
            jSpinnerMaxSplits.setEnabled(false);
            jCheckBoxUseWeights.setEnabled(false);
            // The reset button is disabled too, so a locked dialog cannot change values through
            // it.
            jButtonDefaultLightSource.setEnabled(false);
            jCheckBoxSquareSource.setEnabled(false);
            jCheckBoxSplitDopplerAndNonDoppler.setEnabled(false);
            mainFrame.setLockSourceControls(false);
        }
    }

    // When this box is checked, allow the weight control stuff
    protected void jCheckBoxUseWeights_actionPerformed() {
        // The lock wins: while locked, the weight spinners stay disabled even if the box is
        // checked, for example after setUseWeights changes the box in code. The Doppler split box
        // is not touched here.
        if (jCheckBoxUseWeights.isSelected() && !lockSource) {
            jSpinnerRouletteLimit.setEnabled(true);
            jSpinnerRouletteOdds.setEnabled(true);
            jSpinnerFirstSplit.setEnabled(true);
            jSpinnerSplitFrequency.setEnabled(true);
            jSpinnerMaxSplits.setEnabled(true);
	    jSpinnerSplitRadius.setEnabled(true);
	}
        else {
            jSpinnerRouletteLimit.setEnabled(false);
            jSpinnerRouletteOdds.setEnabled(false);
            jSpinnerFirstSplit.setEnabled(false);
            jSpinnerSplitFrequency.setEnabled(false);
            jSpinnerMaxSplits.setEnabled(false);
	    jSpinnerSplitRadius.setEnabled(false);
        }
    }

    /**
     * The label gives the angle in multiples of pi, so a shift of 2 is one full turn. One call
     * shifts only once: 1.3 becomes -0.7 and -1.5 becomes 0.5, but 5.0 becomes 3.0, which is still
     * above 1. Values of exactly 1 or -1 are kept. Each setValue fires this spinner's change
     * listeners again, because the value changes.
     */
    protected void jSpinnerSourceAngle_stateChanged() {
	double value = ((Double)jSpinnerSourceAngle.getValue()).doubleValue();
	if (value > 1)
	    jSpinnerSourceAngle.setValue(new Double(value-2));
	else if (value < -1)
	    jSpinnerSourceAngle.setValue(new Double(value+2));
	// Runs after any shift, so the spinner already holds the shifted value.
	mainFrame.drawSource();
    }
}
