/*
 * Builds a Swing dialog where the user picks the binary result file and chooses which quantities
 * the simulation writes to it, along with line-drawing and thread-count settings. initDialog lays
 * out every control once. Some groups are shown only when MonteCarloMain.complexityLevel is above
 * 0 or equal to 2, and the matching getters test the same condition, so a box that is not shown
 * reads as false. Other code pushes stored settings in through the setters and reads the user's
 * choices back through the getters; the checkboxes, spinners, lockOutput flag and file chooser
 * hold all of that state. Action adapters route clicks to the protected handlers, which store the
 * chosen file in mcMain, lock or unlock the controls, restore defaults, or tick the
 * scattering-event and Doppler-shift counters when a related per-event box is ticked.
 */
package se.ixvotia.imt.mcGUI;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import se.ixvotia.imt.mc.ExtensionFileFilter;
import se.ixvotia.imt.mc.MonteCarloMain;

/**
 * This dialog is used to set up the result output options to the bin-file.
 * It also contains the settings for line drawing.
 *
 * @see MainFrame
 */
public class ResultsDialog extends MCDialog {

	/**
	 * Flipped only by jButtonLockOutput_actionPerformed and read through getLockOutput. The
	 * setters below do not check it, so calling code can still change values while the dialog is
	 * locked.
	 */
	private boolean lockOutput = false;
	/**
	 * One chooser is kept for the dialog's whole life, so it keeps its current directory between
	 * openings. setResultFile, the reset handler and the path button all update its selected file.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Built in initDialog. jButtonResultPath_actionPerformed compares the chooser's active filter
	 * against this exact instance by reference to decide whether to append ".bin".
	 */
	private ExtensionFileFilter binFilter;

	private JButton jButtonClose = new JButton();
	/**
	 * Its text switches between "Lock options" and "Unlock options" to show which action the next
	 * click performs.
	 */
	private JButton jButtonLockOutput = new JButton();
	private JButton jButtonDefaultOutput = new JButton();
	private JButton jButtonResultPath = new JButton();
	/**
	 * Shows only the file name. The directory lives in the File held by mcMain, and
	 * jTextFieldResultFile_actionPerformed reuses it when the user types a new name.
	 */
	private JTextField jTextFieldResultFile = new JTextField();
	/**
	 * Holds a Double between 0.0 and 1.0 once initDialog installs its model; getDrawWeight depends
	 * on that type.
	 */
	private JSpinner jSpinnerLineWeight = new JSpinner();
	/**
	 * Holds an Integer of at least 1. It is only placed in the dialog when complexityLevel is
	 * above 0, and getNThreads ignores it otherwise.
	 */
	private JSpinner jSpinnerNThreads = new JSpinner();

	/**
	 * Boxes in the three-axis and angle rows carry only a short axis or angle caption. The meaning
	 * of each row comes from the JLabel that initDialog places in front of it; for example, the
	 * Mux/Muy/Muz boxes sit behind "Incoming direction:".
	 */
	private JCheckBox
			jCheckBoxFinalPhotonPositionX = new JCheckBox("x"),
			jCheckBoxFinalPhotonPositionY = new JCheckBox("y"),
			jCheckBoxFinalPhotonPositionZ = new JCheckBox("z"),
			jCheckBoxFinalPhotonDirectionX = new JCheckBox("x"),
			jCheckBoxFinalPhotonDirectionY = new JCheckBox("y"),
			jCheckBoxFinalPhotonDirectionZ = new JCheckBox("z"),
			jCheckBoxEmittingPhotonDirectionX = new JCheckBox("x"),
			jCheckBoxEmittingPhotonDirectionY = new JCheckBox("y"),
			jCheckBoxEmittingPhotonDirectionZ = new JCheckBox("z"),
			jCheckBoxFinalPhotonWeight = new JCheckBox("Final weight"),
			jCheckBoxScatteringPositionX = new JCheckBox("x"),
			jCheckBoxScatteringPositionY = new JCheckBox("y"),
			jCheckBoxScatteringPositionZ = new JCheckBox("z"),
			jCheckBoxRemainingWeight = new JCheckBox("Remaining weight"),
			jCheckBoxGeometryObjectNumber = new JCheckBox("Geometry object number"),
			jCheckBoxScatteringEvents = new JCheckBox("Number of scattering events"),
			jCheckBoxPathLength = new JCheckBox("Path length"),
			jCheckBoxPathLengthInMS = new JCheckBox("Path length in moving media"),
			jCheckBoxPathLengthInObjects = new JCheckBox("Path length in each object"),
			jCheckBoxSummary = new JCheckBox("Summary"),
			jCheckBoxHeader = new JCheckBox("Header (recommended)"),
			jCheckBoxFrequency = new JCheckBox("Doppler frequency shift"),
			jCheckBoxDopplerShifts = new JCheckBox("Number of Doppler shifts"),
			jCheckBoxPromptBeforeOverwrite = new JCheckBox("Prompt me before overwrite"),
			jCheckBoxDrawResultLines = new JCheckBox("Draw lines between scattering points"),
			jCheckBoxLogEachVelocityX = new JCheckBox("x"),
			jCheckBoxLogEachVelocityY = new JCheckBox("y"),
			jCheckBoxLogEachVelocityZ = new JCheckBox("z"),
			jCheckBoxLogEachDopplerTheta = new JCheckBox("\u03B8"),
			jCheckBoxLogEachDopplerPhi = new JCheckBox("\u03C6"),
			jCheckBoxLogEachScatteringTheta = new JCheckBox("\u03B8"),
			jCheckBoxLogEachScatteringPhi = new JCheckBox("\u03C6"),
			jCheckBoxLogEachDopplerPositionX = new JCheckBox("x"),
			jCheckBoxLogEachDopplerPositionY = new JCheckBox("y"),
			jCheckBoxLogEachDopplerPositionZ = new JCheckBox("z"),
			jCheckBoxLogEachDopplerShift = new JCheckBox("Doppler frequency shift"),
			jCheckBoxLogEachDopplerMuz = new JCheckBox("z"),
			jCheckBoxLogEachDopplerMuy = new JCheckBox("y"),
			jCheckBoxLogEachDopplerMux = new JCheckBox("x");


	/**
	 * Builds every component at once, so the setters can be called before the dialog is first
	 * shown. The handlers below use the mcMain field that this class inherits from MCDialog.
	 */
	public ResultsDialog(MainFrame parent, MonteCarloMain main) throws HeadlessException {
		super(parent, main);
		initDialog();
	}


	/**
	 * Initialise the dialog.
	 * Create all components and set placement and events.
	 */
	private void initDialog() {
		// Resizing is turned off because the layout depends on the fixed preferred sizes set
		// further down, followed by pack().
		setTitle("Result output");
		setResizable(false);

		//Creating panels
		getContentPane().setLayout(new BorderLayout());
		// These panels are local because nothing outside initDialog needs them. Only the controls
		// whose state is read or changed later are kept as fields.
		JPanel
				jPanelResultFile = new JPanel(),
				jPanelDrawType = new JPanel(),
				jPanelLineWeight = new JPanel(),
				jPanelNThreads = new JPanel(),
				jPanelMultiThreads = new JPanel(),
				jPanelEachPhoton = new JPanel(),
				jPanelFinalPhotonPosition = new JPanel(),
				jPanelFinalPhotonDirection = new JPanel(),
				jPanelEmittingPhotonDirection = new JPanel(),
				jPanelParticleVelocity = new JPanel(),
				jPanelEachDopplerPosition = new JPanel(),
				jPanelEachScatteringPosition = new JPanel(),
				jPanelIncomingDirection = new JPanel(),
				jPanelDopplerAngle = new JPanel(),
				jPanelScatteringAngle = new JPanel(),
				jPanelOutput = new JPanel(),
				jPanelOutputButtons = new JPanel(),
				jPanelEachScatteringEvent = new JPanel(),
				jPanelLeft = new JPanel(new VerticalFlowLayout()),
				jPanelRight = new JPanel(),
				jPanelEachDopplerShift = new JPanel(),
				jPanelHeaderSummary = new JPanel();

		JLabel
				finalPositionLabel = new JLabel("Final position:"),
				finalDirectionLabel = new JLabel("Final direction:"),
				emittingDirectionLabel = new JLabel("Emitting direction:"),
				jLabelLineWeight = new JLabel("Line weight:"),
				jLabelNThreads = new JLabel("# threads:"),
				logEachVelocity = new JLabel("Particle velocity:"),
				dopplerAngle = new JLabel("Scattering angle:"),
				scatteringAngle = new JLabel("Scattering angle:"),
				incomingDopplerDirection = new JLabel("Incoming direction:"),
				dopplerPosition = new JLabel("Doppler shift position:"),
				eachScatteringPosition = new JLabel("Scattering position:");

		// Right alignment keeps each caption close to its spinner within the fixed-width row.
		jLabelLineWeight.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelNThreads.setHorizontalAlignment(SwingConstants.RIGHT);

		//Create borders for panels
		Border borderEachScattering = new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"For each scattering event");
		Border borderEachPhoton = new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"For each detected photon");
		Border borderEachDoppler = new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"For each Doppler shift");
		Border borderGeneral = new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"General information");
		Border borderDraw = new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"Draw results as");
		Border borderMultiThreads = new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"Multiple threads");
		Border borderResultFile = new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"Result output file");
		// The other titled borders are attached to their panels further down; this is the only one
		// set here.
		jPanelOutput.setBorder(borderResultFile);

		//Set layout for sub panels
		jPanelResultFile.setLayout(new BoxLayout2());
		// The negative left inset pulls the checkbox two pixels to the left inside its panel.
		jCheckBoxPromptBeforeOverwrite.setMargin(new Insets(2, -2, 2, 2));
		FlowLayout flowLayoutRight = new FlowLayout();
		flowLayoutRight.setAlignment(FlowLayout.RIGHT);
		flowLayoutRight.setAlignment(FlowLayout.LEFT);
		// A single zero-gap vertical layout is shared by the titled sections so that their rows
		// stack tightly.
		VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout();
		verticalFlowLayout.setHgap(0);
		verticalFlowLayout.setVgap(0);
		// This left-aligned layout is replaced by a right-aligned FlowLayout near the end of
		// initDialog, before pack().
		jPanelOutputButtons.setLayout(flowLayoutRight);
		jPanelEachScatteringEvent.setLayout(verticalFlowLayout);
		jPanelEachDopplerShift.setLayout(verticalFlowLayout);
		jPanelHeaderSummary.setLayout(verticalFlowLayout);
		jPanelEachPhoton.setLayout(verticalFlowLayout);
		jPanelOutput.setLayout(new VerticalFlowLayout());
		jPanelRight.setLayout(new VerticalFlowLayout());
		jPanelDrawType.setLayout(verticalFlowLayout);
		jPanelMultiThreads.setLayout(verticalFlowLayout);

		//Set borders for sub panels
		jPanelEachScatteringEvent.setBorder(borderEachScattering);
		jPanelEachDopplerShift.setBorder(borderEachDoppler);
		jPanelHeaderSummary.setBorder(borderGeneral);
		jPanelEachPhoton.setBorder(borderEachPhoton);
		jPanelDrawType.setBorder(borderDraw);
		jPanelMultiThreads.setBorder(borderMultiThreads);

		//Adding components to panels
		jPanelOutputButtons.add(jButtonLockOutput);
		jPanelOutputButtons.add(jButtonDefaultOutput);
		jPanelOutputButtons.add(jButtonClose);
		jPanelFinalPhotonPosition.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanelFinalPhotonPosition.add(finalPositionLabel);
		jPanelFinalPhotonPosition.add(jCheckBoxFinalPhotonPositionX);
		jPanelFinalPhotonPosition.add(jCheckBoxFinalPhotonPositionY);
		jPanelFinalPhotonPosition.add(jCheckBoxFinalPhotonPositionZ);
		jPanelEachPhoton.add(jPanelFinalPhotonPosition);
		jPanelFinalPhotonDirection.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanelFinalPhotonDirection.add(finalDirectionLabel);
		jPanelFinalPhotonDirection.add(jCheckBoxFinalPhotonDirectionX);
		jPanelFinalPhotonDirection.add(jCheckBoxFinalPhotonDirectionY);
		jPanelFinalPhotonDirection.add(jCheckBoxFinalPhotonDirectionZ);
		jPanelEachPhoton.add(jPanelFinalPhotonDirection);
		jPanelEmittingPhotonDirection.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanelEmittingPhotonDirection.add(emittingDirectionLabel);
		jPanelEmittingPhotonDirection.add(jCheckBoxEmittingPhotonDirectionX);
		jPanelEmittingPhotonDirection.add(jCheckBoxEmittingPhotonDirectionY);
		jPanelEmittingPhotonDirection.add(jCheckBoxEmittingPhotonDirectionZ);
		// Rows are gated by complexityLevel. At level 0 the photon section shows only final
		// position, final direction and path length. Level 1 adds emitting direction, final
		// weight, path length in each object and scattering events. Level 2 also adds moving-media
		// path length, frequency shift and the number of Doppler shifts.
		if (MonteCarloMain.complexityLevel > 0) jPanelEachPhoton.add(jPanelEmittingPhotonDirection);
		if (MonteCarloMain.complexityLevel > 0) jPanelEachPhoton.add(jCheckBoxFinalPhotonWeight);
		jPanelEachPhoton.add(jCheckBoxPathLength);
		if (MonteCarloMain.complexityLevel == 2) jPanelEachPhoton.add(jCheckBoxPathLengthInMS);
		if (MonteCarloMain.complexityLevel > 0) jPanelEachPhoton.add(jCheckBoxPathLengthInObjects);
		if (MonteCarloMain.complexityLevel == 2) jPanelEachPhoton.add(jCheckBoxFrequency);
		if (MonteCarloMain.complexityLevel == 2) jPanelEachPhoton.add(jCheckBoxDopplerShifts);
		if (MonteCarloMain.complexityLevel > 0) jPanelEachPhoton.add(jCheckBoxScatteringEvents);
		// These boxes are always added to the scattering panel, but that panel only reaches the
		// dialog when complexityLevel is above 0 (see the right-column additions below).
		jPanelEachScatteringEvent.add(jCheckBoxRemainingWeight);
		jPanelEachScatteringEvent.add(jCheckBoxGeometryObjectNumber);
		// Add order sets the top-to-bottom order of the right column. At level 2 the order is
		// Doppler, scattering, draw options, threads. At level 1 it is scattering, draw options,
		// threads. At level 0 only the draw options appear.
		if (MonteCarloMain.complexityLevel == 2) jPanelRight.add(jPanelEachDopplerShift);
		jPanelLineWeight.add(jLabelLineWeight);
		jPanelLineWeight.add(jSpinnerLineWeight);
		jPanelNThreads.add(jLabelNThreads);
		jPanelNThreads.add(jSpinnerNThreads);
		// The left column stacks, from the top, the result file section, the header/summary
		// section and the per-photon section, in the order they are added below.
		jPanelLeft.add(jPanelOutput);
		jPanelDrawType.add(jCheckBoxDrawResultLines);
		jPanelDrawType.add(jPanelLineWeight);
		jPanelMultiThreads.add(jPanelNThreads);
		jPanelResultFile.add(jTextFieldResultFile);
		jPanelResultFile.add(jButtonResultPath);
		jPanelOutput.add(jPanelResultFile);
		jPanelOutput.add(jCheckBoxPromptBeforeOverwrite);
		jPanelLeft.add(jPanelHeaderSummary);
		jPanelHeaderSummary.add(jCheckBoxHeader);
		jPanelHeaderSummary.add(jCheckBoxSummary);
		jPanelLeft.add(jPanelEachPhoton);
		// Checkbox sections fill the centre, the buttons take the bottom edge, and the optional
		// sections sit on the right.
		getContentPane().add(jPanelLeft, BorderLayout.CENTER);
		getContentPane().add(jPanelOutputButtons, BorderLayout.SOUTH);
		getContentPane().add(jPanelRight, BorderLayout.EAST);
		if (MonteCarloMain.complexityLevel > 0) jPanelRight.add(jPanelEachScatteringEvent);
		jPanelRight.add(jPanelDrawType);
		if (MonteCarloMain.complexityLevel > 0) jPanelRight.add(jPanelMultiThreads);
		// The overall Doppler shift box comes first in its section. The position, velocity,
		// incoming direction and angle rows are appended after it below.
		jPanelEachDopplerShift.add(jCheckBoxLogEachDopplerShift);

		//Fix positions of checkboxes in different panels
		logEachVelocity.setPreferredSize(dopplerPosition.getPreferredSize());
		dopplerAngle.setPreferredSize(dopplerPosition.getPreferredSize());
		scatteringAngle.setPreferredSize(dopplerPosition.getPreferredSize());
		incomingDopplerDirection.setPreferredSize(dopplerPosition.getPreferredSize());
		eachScatteringPosition.setPreferredSize(dopplerPosition.getPreferredSize());
		// The photon rows are aligned the same way, using the width of the longest caption in that
		// section, "Emitting direction:".
		finalPositionLabel.setPreferredSize(emittingDirectionLabel.getPreferredSize());
		finalDirectionLabel.setPreferredSize(emittingDirectionLabel.getPreferredSize());

		jPanelEachScatteringPosition.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanelEachScatteringPosition.add(eachScatteringPosition);
		jPanelEachScatteringPosition.add(jCheckBoxScatteringPositionX);
		jPanelEachScatteringPosition.add(jCheckBoxScatteringPositionY);
		jPanelEachScatteringPosition.add(jCheckBoxScatteringPositionZ);
		// The scattering section ends up with these rows: remaining weight, object number,
		// position, then the angle row added further down.
		jPanelEachScatteringEvent.add(jPanelEachScatteringPosition);

		jPanelParticleVelocity.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanelEachDopplerPosition.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanelIncomingDirection.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanelDopplerAngle.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		jPanelScatteringAngle.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		jPanelEachDopplerPosition.add(dopplerPosition);
		jPanelEachDopplerPosition.add(jCheckBoxLogEachDopplerPositionX);
		jPanelEachDopplerPosition.add(jCheckBoxLogEachDopplerPositionY);
		jPanelEachDopplerPosition.add(jCheckBoxLogEachDopplerPositionZ);
		jPanelEachDopplerShift.add(jPanelEachDopplerPosition);

		jPanelParticleVelocity.add(logEachVelocity);
		jPanelParticleVelocity.add(jCheckBoxLogEachVelocityX);
		jPanelParticleVelocity.add(jCheckBoxLogEachVelocityY);
		jPanelParticleVelocity.add(jCheckBoxLogEachVelocityZ);
		jPanelEachDopplerShift.add(jPanelParticleVelocity);

		jPanelIncomingDirection.add(incomingDopplerDirection);
		jPanelIncomingDirection.add(jCheckBoxLogEachDopplerMux);
		jPanelIncomingDirection.add(jCheckBoxLogEachDopplerMuy);
		jPanelIncomingDirection.add(jCheckBoxLogEachDopplerMuz);
		jPanelEachDopplerShift.add(jPanelIncomingDirection);

		// This angle row is built here but added to the Doppler section only after the incoming
		// direction row, which makes it the last row in that section.
		jPanelDopplerAngle.add(dopplerAngle);
		jPanelDopplerAngle.add(jCheckBoxLogEachDopplerTheta);
		jPanelDopplerAngle.add(jCheckBoxLogEachDopplerPhi);

		jPanelScatteringAngle.add(scatteringAngle);
		jPanelScatteringAngle.add(jCheckBoxLogEachScatteringTheta);
		jPanelScatteringAngle.add(jCheckBoxLogEachScatteringPhi);
		// The scattering angle row goes below the position row in the scattering section.
		jPanelEachScatteringEvent.add(jPanelScatteringAngle);

		jPanelEachDopplerShift.add(jPanelDopplerAngle);

		//Set spinner models and add event listeners to components
		jSpinnerLineWeight.setModel(new SpinnerNumberModel(0.02, 0.0, 1.0, 0.01));
		// Because these arguments are ints, the value is an Integer, which getNThreads casts to.
		// The minimum of 1 prevents a zero thread count.
		jSpinnerNThreads.setModel(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		// Each adapter is constructed with a reference to this dialog. The button and text-field
		// handlers below run only when these events fire.
		jButtonClose.addActionListener(new ResultsDialog_jButtonClose_actionAdapter(this));
		jTextFieldResultFile.addActionListener(new ResultsDialog_jTextFieldResultFile_actionAdapter(this));
		jButtonResultPath.addActionListener(new ResultsDialog_jButtonResultPath_actionAdapter(this));
		jButtonDefaultOutput.addActionListener(new ResultsDialog_jButtonDefaultOutput_actionAdapter(this));
		jButtonLockOutput.addActionListener(new ResultsDialog_jButtonLockOutput_actionAdapter(this));
		jTextFieldResultFile.addFocusListener(new ResultsDialog_jTextFieldResultFile_focusAdapter(this));
		// Every per-scattering box gets its own adapter instance of the same kind. Any click,
		// whether ticking or unticking, re-runs the check that may tick the scattering-event
		// counter.
		jCheckBoxScatteringPositionX.addActionListener(new ResultsDialog_eachScattering_actionAdapter(this));
		jCheckBoxScatteringPositionY.addActionListener(new ResultsDialog_eachScattering_actionAdapter(this));
		jCheckBoxScatteringPositionZ.addActionListener(new ResultsDialog_eachScattering_actionAdapter(this));
		jCheckBoxRemainingWeight.addActionListener(new ResultsDialog_eachScattering_actionAdapter(this));
		jCheckBoxGeometryObjectNumber.addActionListener(new ResultsDialog_eachScattering_actionAdapter(this));
		jCheckBoxLogEachScatteringTheta.addActionListener(new ResultsDialog_eachScattering_actionAdapter(this));
		jCheckBoxLogEachScatteringPhi.addActionListener(new ResultsDialog_eachScattering_actionAdapter(this));
		// Every per-Doppler box is wired the same way, so that any click re-checks whether the
		// Doppler-shift counter must be ticked.
		jCheckBoxLogEachDopplerTheta.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachDopplerPhi.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachDopplerMux.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachDopplerMuy.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachDopplerMuz.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachDopplerPositionX.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachDopplerPositionY.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachDopplerPositionZ.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachDopplerShift.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachVelocityX.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachVelocityY.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));
		jCheckBoxLogEachVelocityZ.addActionListener(new ResultsDialog_eachDoppler_actionAdapter(this));

		//Create fileFilter for results file
		binFilter = new ExtensionFileFilter();
		binFilter.addExtension("bin");
		binFilter.setDescription("bin files");

		//Add file filter for result file
		fileChooser.addChoosableFileFilter(binFilter);

		//Set layouts
		jPanelOutputButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(jPanelOutputButtons, BorderLayout.SOUTH);

		//Resize components
		Dimension d = new Dimension(109, 24);
		jSpinnerLineWeight.setPreferredSize(d);
		jSpinnerNThreads.setPreferredSize(d);
		// A 259-pixel width is given to the longest checkboxes, which sets the width of their
		// sections.
		d = new Dimension(259, 24);
		jCheckBoxFinalPhotonWeight.setPreferredSize(d);
		jCheckBoxDrawResultLines.setPreferredSize(d);
		// Reuses the 24-pixel height for both sides, making the "..." button a 24×24 square that
		// matches the text field's row.
		d = new Dimension((int) d.getHeight(), (int) d.getHeight());
		jButtonResultPath.setPreferredSize(d);

		//Set text to components
		jButtonClose.setText("Close");
		jButtonLockOutput.setText("Lock options");
		jButtonDefaultOutput.setText("Reset to default");
		jButtonResultPath.setText("...");

		// pack() must run after every add and preferred size above, because it sizes the dialog
		// from them. center() is called once that final size is known.
		pack();
		center();
	}


	public boolean getPromptBeforeOverwrite() {
		return jCheckBoxPromptBeforeOverwrite.isSelected();
	}

	public boolean getDrawLines() {
		return jCheckBoxDrawResultLines.isSelected();
	}

	/**
	 * The cast holds because the model was built with doubles and setLineWeight only passes a
	 * double. Storing an Integer in this spinner would make the cast throw.
	 */
	public float getDrawWeight() {
		return ((Double) jSpinnerLineWeight.getValue()).floatValue();
	}

	/**
	 * Returns 1 whenever the thread section is hidden, whatever the spinner holds. For example,
	 * after setNThreads(4) at complexityLevel 0 this still returns 1.
	 */
	public int getNThreads() {
		if (MonteCarloMain.complexityLevel > 0) return (Integer) jSpinnerNThreads.getValue();
		else return 1;
	}

	public boolean getWriteFinalPhotonPositionX() {
		return jCheckBoxFinalPhotonPositionX.isSelected();
	}

	public boolean getWriteFinalPhotonPositionY() {
		return jCheckBoxFinalPhotonPositionY.isSelected();
	}

	public boolean getWriteFinalPhotonPositionZ() {
		return jCheckBoxFinalPhotonPositionZ.isSelected();
	}

	public boolean getWriteFinalPhotonDirectionX() {
		return jCheckBoxFinalPhotonDirectionX.isSelected();
	}

	public boolean getWriteFinalPhotonDirectionY() {
		return jCheckBoxFinalPhotonDirectionY.isSelected();
	}

	public boolean getWriteFinalPhotonDirectionZ() {
		return jCheckBoxFinalPhotonDirectionZ.isSelected();
	}

	/**
	 * This getter and the ones after it test the same complexityLevel condition that decided
	 * whether the box was added in initDialog. A hidden box therefore reports false even if a
	 * setter or the reset button ticked it.
	 */
	public boolean getWriteEmittingPhotonDirectionX() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxEmittingPhotonDirectionX.isSelected();
		else return false;
	}

	public boolean getWriteEmittingPhotonDirectionY() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxEmittingPhotonDirectionY.isSelected();
		else return false;
	}

	public boolean getWriteEmittingPhotonDirectionZ() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxEmittingPhotonDirectionZ.isSelected();
		else return false;
	}

	/**
	 * Example: the reset button ticks this box, but at complexityLevel 0 this still returns false
	 * because the row was never shown.
	 */
	public boolean getWriteFinalPhotonWeight() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxFinalPhotonWeight.isSelected();
		else return false;
	}

	public boolean getWriteScatteringEvents() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxScatteringEvents.isSelected();
		else return false;
	}

	public boolean getWritePathLength() {
		return jCheckBoxPathLength.isSelected();
	}

	public boolean getWritePathLengthInMS() {
		// This getter requires exactly level 2, matching the rows added only at that level; at
		// level 1 it returns false.
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxPathLengthInMS.isSelected();
		else return false;
	}

	public boolean getWritePathLengthInObjects() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxPathLengthInObjects.isSelected();
		else return false;
	}

	public boolean getWriteFrequency() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxFrequency.isSelected();
		else return false;
	}

	public boolean getWriteDopplerShifts() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxDopplerShifts.isSelected();
		else return false;
	}

	/**
	 * Scattering outputs follow the same rule as the scattering section itself, which is shown
	 * only when complexityLevel is above 0.
	 */
	public boolean getWriteScatteringPositionX() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxScatteringPositionX.isSelected();
		else return false;
	}

	public boolean getWriteScatteringPositionY() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxScatteringPositionY.isSelected();
		else return false;
	}

	public boolean getWriteScatteringPositionZ() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxScatteringPositionZ.isSelected();
		else return false;
	}

	public boolean getWriteRemainingWeight() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxRemainingWeight.isSelected();
		else return false;
	}

	public boolean getWriteObjectNumbers() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxGeometryObjectNumber.isSelected();
		else return false;
	}

	public boolean getWriteScatteringAngleTheta() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxLogEachScatteringTheta.isSelected();
		else return false;
	}

	public boolean getWriteScatteringAnglePhi() {
		if (MonteCarloMain.complexityLevel > 0) return jCheckBoxLogEachScatteringPhi.isSelected();
		else return false;
	}

	/**
	 * Per-Doppler outputs require complexityLevel equal to 2, the only level at which the Doppler
	 * section is added.
	 */
	public boolean getWriteDopplerPositionX() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerPositionX.isSelected();
		else return false;
	}

	public boolean getWriteDopplerPositionY() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerPositionY.isSelected();
		else return false;
	}

	public boolean getWriteDopplerPositionZ() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerPositionZ.isSelected();
		else return false;
	}

	public boolean getWriteEachDopplerShift() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerShift.isSelected();
		else return false;
	}

	public boolean getWriteEachVelocityX() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachVelocityX.isSelected();
		else return false;
	}

	public boolean getWriteEachVelocityY() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachVelocityY.isSelected();
		else return false;
	}

	public boolean getWriteEachVelocityZ() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachVelocityZ.isSelected();
		else return false;
	}

	public boolean getWriteEachDopplerMux() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerMux.isSelected();
		else return false;
	}

	public boolean getWriteEachDopplerMuy() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerMuy.isSelected();
		else return false;
	}

	public boolean getWriteEachDopplerMuz() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerMuz.isSelected();
		else return false;
	}

	public boolean getWriteEachDopplerTheta() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerTheta.isSelected();
		else return false;
	}

	public boolean getWriteEachDopplerPhi() {
		if (MonteCarloMain.complexityLevel == 2) return jCheckBoxLogEachDopplerPhi.isSelected();
		else return false;
	}

	public boolean getWriteSummary() {
		return jCheckBoxSummary.isSelected();
	}

	public boolean getWriteHeader() {
		return jCheckBoxHeader.isSelected();
	}

	/**
	 * Reports the state set by the lock button. Nothing in this class stops callers from changing
	 * options while it is true.
	 */
	public boolean getLockOutput() {
		return lockOutput;
	}

	/**
	 * The text field shows just the name, while the chooser keeps the full path so it opens in
	 * that file's directory. This method does not update mcMain's result file. A null file throws
	 * at getName.
	 */
	public void setResultFile(File file) {
		jTextFieldResultFile.setText(file.getName());
		fileChooser.setSelectedFile(file);
	}

	public void setDrawLines(boolean drawLines) {
		jCheckBoxDrawResultLines.setSelected(drawLines);
	}

	public void setPromptBeforeOverwrite(boolean promptBeforeOverwrite) {
		jCheckBoxPromptBeforeOverwrite.setSelected(promptBeforeOverwrite);
	}


	/**
	 * The double is boxed to Double, keeping the spinner value the type that getDrawWeight casts
	 * to.
	 */
	public void setLineWeight(double weight) {
		jSpinnerLineWeight.setValue(weight);
	}

	/**
	 * The int is boxed to Integer, which matches the cast in getNThreads.
	 */
	public void setNThreads(int threads) {
		jSpinnerNThreads.setValue(threads);
	}


	/**
	 * These setters only change the checkbox state. They ignore complexityLevel and the lock flag,
	 * and a programmatic setSelected fires no action event, so the handlers that tick the counters
	 * do not run.
	 */
	public void setWriteFinalPositionX(boolean selected) {
		jCheckBoxFinalPhotonPositionX.setSelected(selected);
	}

	public void setWriteFinalPositionY(boolean selected) {
		jCheckBoxFinalPhotonPositionY.setSelected(selected);
	}

	public void setWriteFinalPositionZ(boolean selected) {
		jCheckBoxFinalPhotonPositionZ.setSelected(selected);
	}

	public void setWriteFinalDirectionX(boolean selected) {
		jCheckBoxFinalPhotonDirectionX.setSelected(selected);
	}

	public void setWriteFinalDirectionY(boolean selected) {
		jCheckBoxFinalPhotonDirectionY.setSelected(selected);
	}

	public void setWriteFinalDirectionZ(boolean selected) {
		jCheckBoxFinalPhotonDirectionZ.setSelected(selected);
	}

	public void setWriteEmittingDirectionX(boolean selected) {
		jCheckBoxEmittingPhotonDirectionX.setSelected(selected);
	}

	public void setWriteEmittingDirectionY(boolean selected) {
		jCheckBoxEmittingPhotonDirectionY.setSelected(selected);
	}

	public void setWriteEmittingDirectionZ(boolean selected) {
		jCheckBoxEmittingPhotonDirectionZ.setSelected(selected);
	}

	public void setWritePhotonWeight(boolean selected) {
		jCheckBoxFinalPhotonWeight.setSelected(selected);
	}

	public void setWriteScatteringEvents(boolean selected) {
		jCheckBoxScatteringEvents.setSelected(selected);
	}

	/**
	 * Ticking a scattering output here does not tick the scattering-event counter; the caller must
	 * set that box itself if it needs it.
	 */
	public void setWriteScatteringPositionX(boolean selected) {
		jCheckBoxScatteringPositionX.setSelected(selected);
	}

	public void setWriteScatteringPositionY(boolean selected) {
		jCheckBoxScatteringPositionY.setSelected(selected);
	}

	public void setWriteScatteringPositionZ(boolean selected) {
		jCheckBoxScatteringPositionZ.setSelected(selected);
	}

	public void setWriteRemainingWeight(boolean selected) {
		jCheckBoxRemainingWeight.setSelected(selected);
	}

	public void setWriteObjectNumber(boolean selected) {
		jCheckBoxGeometryObjectNumber.setSelected(selected);
	}

	public void setWriteScatteringTheta(boolean selected) {
		jCheckBoxLogEachScatteringTheta.setSelected(selected);
	}

	public void setWriteScatteringPhi(boolean selected) {
		jCheckBoxLogEachScatteringPhi.setSelected(selected);
	}

	public void setWritePathlength(boolean selected) {
		jCheckBoxPathLength.setSelected(selected);
	}

	public void setWritePathlengthInMS(boolean selected) {
		jCheckBoxPathLengthInMS.setSelected(selected);
	}

	public void setWritePathlengthInObjects(boolean selected) {
		jCheckBoxPathLengthInObjects.setSelected(selected);
	}

	public void setWriteFrequency(boolean selected) {
		jCheckBoxFrequency.setSelected(selected);
	}

	public void setWriteDopplerShifts(boolean selected) {
		jCheckBoxDopplerShifts.setSelected(selected);
	}

	/**
	 * Likewise, setting per-Doppler outputs here leaves the Doppler-shift count box unchanged.
	 */
	public void setWriteEachDopplerPositionX(boolean selected) {
		jCheckBoxLogEachDopplerPositionX.setSelected(selected);
	}

	public void setWriteEachDopplerPositionY(boolean selected) {
		jCheckBoxLogEachDopplerPositionY.setSelected(selected);
	}

	public void setWriteEachDopplerPositionZ(boolean selected) {
		jCheckBoxLogEachDopplerPositionZ.setSelected(selected);
	}

	public void setWriteEachDopplerShift(boolean selected) {
		jCheckBoxLogEachDopplerShift.setSelected(selected);
	}

	public void setWriteEachVelocityX(boolean selected) {
		jCheckBoxLogEachVelocityX.setSelected(selected);
	}

	public void setWriteEachVelocityY(boolean selected) {
		jCheckBoxLogEachVelocityY.setSelected(selected);
	}

	public void setWriteEachVelocityZ(boolean selected) {
		jCheckBoxLogEachVelocityZ.setSelected(selected);
	}

	public void setWriteEachDopplerMux(boolean selected) {
		jCheckBoxLogEachDopplerMux.setSelected(selected);
	}

	public void setWriteEachDopplerMuy(boolean selected) {
		jCheckBoxLogEachDopplerMuy.setSelected(selected);
	}

	public void setWriteEachDopplerMuz(boolean selected) {
		jCheckBoxLogEachDopplerMuz.setSelected(selected);
	}

	public void setWriteEachDopplerTheta(boolean selected) {
		jCheckBoxLogEachDopplerTheta.setSelected(selected);
	}

	public void setWriteEachDopplerPhi(boolean selected) {
		jCheckBoxLogEachDopplerPhi.setSelected(selected);
	}

	public void setWriteSummary(boolean selected) {
		jCheckBoxSummary.setSelected(selected);
	}

	public void setWriteHeader(boolean selected) {
		jCheckBoxHeader.setSelected(selected);
	}


	/**
	 * Only hides the dialog. All control states remain, so the getters still return the user's
	 * choices after it closes.
	 */
	protected void jButtonClose_actionPerformed(ActionEvent actionEvent) {
		setVisible(false);
	}

	/**
	 * Enforces one rule: if any per-Doppler box is ticked, the "Number of Doppler shifts" box is
	 * ticked too. It never unticks it. For example, ticking velocity x ticks the count; unticking
	 * velocity x again leaves the count ticked.
	 */
	protected void eachDoppler_actionPerformed() {
		if (jCheckBoxLogEachDopplerPositionX.isSelected() ||
				jCheckBoxLogEachDopplerPositionY.isSelected() ||
				jCheckBoxLogEachDopplerPositionZ.isSelected() ||
				jCheckBoxLogEachDopplerMux.isSelected() ||
				jCheckBoxLogEachDopplerMuy.isSelected() ||
				jCheckBoxLogEachDopplerMuz.isSelected() ||
				jCheckBoxLogEachDopplerPhi.isSelected() ||
				jCheckBoxLogEachDopplerTheta.isSelected() ||
				jCheckBoxLogEachDopplerShift.isSelected() ||
				jCheckBoxLogEachVelocityX.isSelected() ||
				jCheckBoxLogEachVelocityY.isSelected() ||
				jCheckBoxLogEachVelocityZ.isSelected())
			jCheckBoxDopplerShifts.setSelected(true);
	}

	/**
	 * Same rule for scattering: ticking any scattering position, angle, remaining weight or object
	 * number box forces "Number of scattering events" on, and unticking them never clears it.
	 */
	protected void eachScattering_actionPerformed() {
		if (jCheckBoxScatteringPositionX.isSelected() ||
				jCheckBoxScatteringPositionY.isSelected() ||
				jCheckBoxScatteringPositionZ.isSelected() ||
				jCheckBoxLogEachScatteringTheta.isSelected() ||
				jCheckBoxLogEachScatteringPhi.isSelected() ||
				jCheckBoxRemainingWeight.isSelected() ||
				jCheckBoxGeometryObjectNumber.isSelected())
			jCheckBoxScatteringEvents.setSelected(true);
	}


	/**
	 * Toggles the lock flag and the enabled state of each output control and the reset button
	 * together, so their state always matches the button text. The file name field, the "..."
	 * button and the thread spinner are not in either list, so they stay editable in both states.
	 */
	protected void jButtonLockOutput_actionPerformed() {
		if (lockOutput) {
			lockOutput = false;
			jButtonLockOutput.setText("Lock options");
			jCheckBoxPromptBeforeOverwrite.setEnabled(true);
			jSpinnerLineWeight.setEnabled(true);
			jCheckBoxFinalPhotonPositionX.setEnabled(true);
			jCheckBoxFinalPhotonPositionY.setEnabled(true);
			jCheckBoxFinalPhotonPositionZ.setEnabled(true);
			jCheckBoxFinalPhotonDirectionX.setEnabled(true);
			jCheckBoxFinalPhotonDirectionY.setEnabled(true);
			jCheckBoxFinalPhotonDirectionZ.setEnabled(true);
			jCheckBoxEmittingPhotonDirectionX.setEnabled(true);
			jCheckBoxEmittingPhotonDirectionY.setEnabled(true);
			jCheckBoxEmittingPhotonDirectionZ.setEnabled(true);
			jCheckBoxFinalPhotonWeight.setEnabled(true);
			jCheckBoxScatteringEvents.setEnabled(true);
			jCheckBoxPathLength.setEnabled(true);
			jCheckBoxPathLengthInMS.setEnabled(true);
			jCheckBoxPathLengthInObjects.setEnabled(true);
			jCheckBoxFrequency.setEnabled(true);
			jCheckBoxDopplerShifts.setEnabled(true);
			jCheckBoxScatteringPositionX.setEnabled(true);
			jCheckBoxScatteringPositionY.setEnabled(true);
			jCheckBoxScatteringPositionZ.setEnabled(true);
			jCheckBoxRemainingWeight.setEnabled(true);
			jCheckBoxGeometryObjectNumber.setEnabled(true);
			jCheckBoxLogEachScatteringTheta.setEnabled(true);
			jCheckBoxLogEachScatteringPhi.setEnabled(true);
			jCheckBoxLogEachDopplerPositionX.setEnabled(true);
			jCheckBoxLogEachDopplerPositionY.setEnabled(true);
			jCheckBoxLogEachDopplerPositionZ.setEnabled(true);
			jCheckBoxLogEachDopplerShift.setEnabled(true);
			jCheckBoxLogEachVelocityX.setEnabled(true);
			jCheckBoxLogEachVelocityY.setEnabled(true);
			jCheckBoxLogEachVelocityZ.setEnabled(true);
			jCheckBoxLogEachDopplerMux.setEnabled(true);
			jCheckBoxLogEachDopplerMuy.setEnabled(true);
			jCheckBoxLogEachDopplerMuz.setEnabled(true);
			jCheckBoxLogEachDopplerTheta.setEnabled(true);
			jCheckBoxLogEachDopplerPhi.setEnabled(true);
			jCheckBoxHeader.setEnabled(true);
			jCheckBoxSummary.setEnabled(true);
			jButtonDefaultOutput.setEnabled(true);
			jCheckBoxDrawResultLines.setEnabled(true);
		} else {
			// Locking disables the reset button as well, so defaults cannot overwrite the frozen
			// choices until the options are unlocked.
			lockOutput = true;
			jButtonLockOutput.setText("Unlock options");
			jCheckBoxPromptBeforeOverwrite.setEnabled(false);
			jSpinnerLineWeight.setEnabled(false);
			jCheckBoxFinalPhotonPositionX.setEnabled(false);
			jCheckBoxFinalPhotonPositionY.setEnabled(false);
			jCheckBoxFinalPhotonPositionZ.setEnabled(false);
			jCheckBoxFinalPhotonDirectionX.setEnabled(false);
			jCheckBoxFinalPhotonDirectionY.setEnabled(false);
			jCheckBoxFinalPhotonDirectionZ.setEnabled(false);
			jCheckBoxEmittingPhotonDirectionX.setEnabled(false);
			jCheckBoxEmittingPhotonDirectionY.setEnabled(false);
			jCheckBoxEmittingPhotonDirectionZ.setEnabled(false);
			jCheckBoxFinalPhotonWeight.setEnabled(false);
			jCheckBoxScatteringEvents.setEnabled(false);
			jCheckBoxPathLength.setEnabled(false);
			jCheckBoxPathLengthInMS.setEnabled(false);
			jCheckBoxPathLengthInObjects.setEnabled(false);
			jCheckBoxFrequency.setEnabled(false);
			jCheckBoxDopplerShifts.setEnabled(false);
			jCheckBoxScatteringPositionX.setEnabled(false);
			jCheckBoxScatteringPositionY.setEnabled(false);
			jCheckBoxScatteringPositionZ.setEnabled(false);
			jCheckBoxRemainingWeight.setEnabled(false);
			jCheckBoxGeometryObjectNumber.setEnabled(false);
			jCheckBoxLogEachScatteringTheta.setEnabled(false);
			jCheckBoxLogEachScatteringPhi.setEnabled(false);
			jCheckBoxLogEachDopplerPositionX.setEnabled(false);
			jCheckBoxLogEachDopplerPositionY.setEnabled(false);
			jCheckBoxLogEachDopplerPositionZ.setEnabled(false);
			jCheckBoxLogEachDopplerShift.setEnabled(false);
			jCheckBoxLogEachVelocityX.setEnabled(false);
			jCheckBoxLogEachVelocityY.setEnabled(false);
			jCheckBoxLogEachVelocityZ.setEnabled(false);
			jCheckBoxLogEachDopplerMux.setEnabled(false);
			jCheckBoxLogEachDopplerMuy.setEnabled(false);
			jCheckBoxLogEachDopplerMuz.setEnabled(false);
			jCheckBoxLogEachDopplerTheta.setEnabled(false);
			jCheckBoxLogEachDopplerPhi.setEnabled(false);
			jCheckBoxHeader.setEnabled(false);
			jCheckBoxSummary.setEnabled(false);
			jButtonDefaultOutput.setEnabled(false);
			jCheckBoxDrawResultLines.setEnabled(false);
		}
	}


	/**
	 * Stores the default files in mcMain first, then reads the result file back so that the text
	 * field and the chooser show what mcMain holds. Both defaults are bare relative names, so the
	 * field shows "results.bin".
	 */
	protected void jButtonDefaultOutput_actionPerformed() {
		mcMain.setResultFile(new File("results.bin"));
		mcMain.setConfigFile(new File("config.xml"));
		jTextFieldResultFile.setText(mcMain.getResultFile().getName());
		fileChooser.setSelectedFile(mcMain.getResultFile());
		jCheckBoxPromptBeforeOverwrite.setSelected(true);
		// The reset line weight is 0.1, not the spinner's initial 0.02.
		jSpinnerLineWeight.setValue(0.1);
		// By default only final x and y, final weight, header, summary and the overwrite prompt
		// are on. Every per-event box is off, so the counter rules in the handlers above are
		// already met. The thread count is left unchanged.
		jCheckBoxFinalPhotonPositionX.setSelected(true);
		jCheckBoxFinalPhotonPositionY.setSelected(true);
		jCheckBoxFinalPhotonPositionZ.setSelected(false);
		jCheckBoxFinalPhotonDirectionX.setSelected(false);
		jCheckBoxFinalPhotonDirectionY.setSelected(false);
		jCheckBoxFinalPhotonDirectionZ.setSelected(false);
		jCheckBoxEmittingPhotonDirectionX.setSelected(false);
		jCheckBoxEmittingPhotonDirectionY.setSelected(false);
		jCheckBoxEmittingPhotonDirectionZ.setSelected(false);
		jCheckBoxFinalPhotonWeight.setSelected(true);
		jCheckBoxScatteringEvents.setSelected(false);
		jCheckBoxPathLength.setSelected(false);
		jCheckBoxPathLengthInMS.setSelected(false);
		jCheckBoxPathLengthInObjects.setSelected(false);
		jCheckBoxFrequency.setSelected(false);
		jCheckBoxDopplerShifts.setSelected(false);
		jCheckBoxScatteringPositionX.setSelected(false);
		jCheckBoxScatteringPositionY.setSelected(false);
		jCheckBoxScatteringPositionZ.setSelected(false);
		jCheckBoxRemainingWeight.setSelected(false);
		jCheckBoxGeometryObjectNumber.setSelected(false);
		jCheckBoxLogEachScatteringTheta.setSelected(false);
		jCheckBoxLogEachScatteringPhi.setSelected(false);
		jCheckBoxLogEachDopplerPositionX.setSelected(false);
		jCheckBoxLogEachDopplerPositionY.setSelected(false);
		jCheckBoxLogEachDopplerPositionZ.setSelected(false);
		jCheckBoxLogEachDopplerShift.setSelected(false);
		jCheckBoxLogEachVelocityX.setSelected(false);
		jCheckBoxLogEachVelocityY.setSelected(false);
		jCheckBoxLogEachVelocityZ.setSelected(false);
		jCheckBoxLogEachDopplerMux.setSelected(false);
		jCheckBoxLogEachDopplerMuy.setSelected(false);
		jCheckBoxLogEachDopplerMuz.setSelected(false);
		jCheckBoxLogEachDopplerTheta.setSelected(false);
		jCheckBoxLogEachDopplerPhi.setSelected(false);
		jCheckBoxHeader.setSelected(true);
		jCheckBoxSummary.setSelected(true);
		jCheckBoxDrawResultLines.setSelected(false);
	}

	/**
	 * Preselects mcMain's current result file, then does nothing unless the user approves a file.
	 * On approval it may add ".bin", may ask before overwriting, replaces the file with an empty
	 * one, stores it in mcMain and shows its name.
	 */
	protected void jButtonResultPath_actionPerformed() {
		fileChooser.setSelectedFile(mcMain.getResultFile());

		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			String fileName = file.getPath();
			// ".bin" is added only while the bin filter is active and the path contains ".bin"
			// nowhere, in any letter case. Examples: "run1" becomes "run1.bin"; "Run.BIN" stays as
			// is; "a.bin.old" also stays, because the substring is found. Under the all-files
			// filter, "run1" is kept as typed.
			if (fileChooser.getFileFilter() == binFilter && fileName.toLowerCase().indexOf(".bin") == -1) {
				fileName += ".bin";
				file = new File(fileName);
			}
			// The prompt appears only for an existing non-empty file while the prompt box is
			// ticked. An empty existing file, or an unticked box, goes straight on to deletion.
			if (file.exists() && file.length() != 0 && jCheckBoxPromptBeforeOverwrite.isSelected()) {
				if (JOptionPane.showConfirmDialog(null, "The file " + fileName +
						" already exists. Overwrite?", "File exists", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					// Answering No leaves mcMain's result file and the text field as they were.
					return;
				}
			}
			// Deleting and then creating the file leaves an empty file at the chosen path before
			// any simulation runs. delete simply returns false when the file does not exist.
			file.delete();
			mcMain.setResultFile(file);
			// If creation fails, an error dialog is shown, but mcMain already holds the new file
			// and the text field is still updated below.
			try {
				file.createNewFile();
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(null, ioe.getMessage(), "I/O exception", JOptionPane.ERROR_MESSAGE);
			}
			fileName = file.getName();

			jTextFieldResultFile.setText(fileName);
		}
	}

	/**
	 * Runs when Enter is pressed in the field. It adds ".bin" when the typed name lacks it
	 * anywhere, then keeps the current result file's directory. For example, with /data/old.bin
	 * current, typing "run2" gives /data/run2.bin. When the current file has no parent, such as
	 * "results.bin" after a reset, getParentFile is null and the new name is resolved on its own.
	 * No file is created or checked, and no overwrite prompt is shown.
	 */
	protected void jTextFieldResultFile_actionPerformed() {
		String fileName = jTextFieldResultFile.getText();
		if (fileName.toLowerCase().indexOf(".bin") == -1) {
			fileName += ".bin";
			jTextFieldResultFile.setText(fileName);
		}
		mcMain.setResultFile(new File(mcMain.getResultFile().getParentFile(), fileName));
	}
}
