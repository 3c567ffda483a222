/*
 * Builds the main window of a Monte Carlo photon simulation. It has controls on the right for view
 * scale and center, stop limits, results and configuration, a central drawing panel, and a bottom
 * bar with Start, Stop, progress and status. Background threads render an x-z cross-section of the
 * medium at y = centerViewY and the light source into two images, which are handed to jPanelDraw.
 * During a run the expected order of calls is prepareSimulation, then drawLine for each photon,
 * then drawPathImage, then finishSimulation, with printResults filling the result fields. Every
 * pixel/mm mapping uses the cached scale and center fields and the same origin formula, and the
 * doNotPaint counter suppresses all drawing.
 */
package se.ixvotia.imt.mcGUI;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import se.ixvotia.imt.mc.ExtensionFileFilter;
import se.ixvotia.imt.mc.GeometryObject;
import se.ixvotia.imt.mc.MonteCarloMain;
import se.ixvotia.imt.mc.Photon;

/**
 * <p>Title: MainFrame</p>
 * <p>Description: The main frame in the Monte Carlo program from which the
 * simulation is started and interactively configured</p>
 */
public class MainFrame extends JFrame {

  /**
   * Possible values of drawType. Only DRAWLINES makes drawLine and drawPathImage do anything.
   */
  private static final int DRAWNOTHING = 0;
  private static final int DRAWLINES = 2;
  /**
   * Supplies the medium, the result and config files, and starts and stops runs. It is set once,
   * in the constructor.
   */
  MonteCarloMain mcMain;
  /**
   * The four sub-dialogs stay null until setSubDialogs is called. drawSource checks
   * lightSourceDialog for null, but the button handlers and the geometry drawing use the dialogs
   * directly.
   */
  LightSourceDialog lightSourceDialog;
  MacroDialog macroDialog;
  ResultsDialog resultsDialog;
  TissueModelDialog tissueModelDialog;

  /**
   * Nesting counter: paint, drawGeometryObjects and drawSource do nothing while it is above zero.
   * Each doNotPaintInc needs a matching doNotPaintDec, otherwise drawing stays off.
   */
  private int doNotPaint = 0;

  /**
   * xOrigin and zOrigin are the pixel where model x = 0 mm and z = 0 mm fall. prepareSimulation
   * sets them for drawLine, which stores its current path pixel in x and z.
   */
  private int x, z, xOrigin, zOrigin, drawType;
  /**
   * Draws directly onto tempImage, the geometry image taken in prepareSimulation. When no image
   * exists it is null and drawType is forced to DRAWNOTHING.
   */
  Graphics2D tempGraphics;
  /**
   * Multiplied by each path point's weight in drawLine to give the alpha of that segment.
   */
  float drawWeight;
  BufferedImage tempImage;

  /**
   * Static and shared by all instances; their fraction digits are set in initDialog. They use the
   * default locale, so grouping and decimal separators vary.
   */
  private static NumberFormat integerNumberFormat = NumberFormat.getNumberInstance();
  private static NumberFormat oneDecimalNumberFormat = NumberFormat.getNumberInstance();

  /**
   * Cached copies of the view spinners, refreshed only in jSpinnerScale_stateChanged. scale is
   * pixels per mm, and 200.0 matches the scale spinner's initial value so the first drawing agrees
   * with the control.
   */
  private double scale = 200.0;
  private double centerViewX = 0.0;
  private double centerViewY = 0.0;
  private double centerViewZ = 0.0;

  private JFileChooser fileChooser = new JFileChooser();
  private ExtensionFileFilter xmlFilter;

  /**
   * Stays null if the resource cannot be read, in which case drawSource skips the overlay.
   */
  private BufferedImage coordinateImg;

  private JButton jButtonAbout = new JButton("About");
  private JButton jButtonStart = new JButton("Start");
  private JButton jButtonStop = new JButton("Stop");
  private JButton jButtonExit = new JButton("Exit");
  private JButton jButtonStoreConfig = new JButton("Store configuration");
  private JButton jButtonLoadConfig = new JButton("Load configuration");
  private JButton jButtonTissueModel = new JButton("Configure tissue model");
  private JButton jButtonLightSource = new JButton("Configure light source");
  private JButton jButtonOutput = new JButton("Configure result output");
  private JButton jButtonMacro = new JButton("Macro manager");

  private JSpinner jSpinnerStopEmitted = new JSpinner();
  private JSpinner jSpinnerStopDetected = new JSpinner();
  private JSpinner jSpinnerStopDopplerShifted = new JSpinner();
  private JSpinner jSpinnerScale = new JSpinner();
  private JSpinner jSpinnerCenterViewX = new JSpinner();
  private JSpinner jSpinnerCenterViewY = new JSpinner();
  private JSpinner jSpinnerCenterViewZ = new JSpinner();

  /**
   * Shows the geometry image and the source image produced by the drawing threads, and receives
   * the clicks handled by jPanelDraw_mouseClicked.
   */
  private JPanelDraw jPanelDraw = new JPanelDraw();
  private JPanel jPanelCenter = new JPanel();

  private JTextField jTextFieldPhotonsEmitted = new JTextField();
  private JTextField jTextFieldPhotonsAbsorbedWeighted = new JTextField();
  private JTextField jTextFieldPhotonsDopplerShiftedWeighted = new JTextField();
  private JTextField jTextFieldPhotonsDetected = new JTextField();
  private JTextField jTextFieldTime = new JTextField();

  private JProgressBar jProgressBar = new JProgressBar();
  private JLabel jLabelStatus = new JLabel();

  /**
   * MainFrame constructor
   */
  public MainFrame(MonteCarloMain main) {
    // Assigned before initDialog because the drawing calls at the end of initDialog can read
    // mcMain.getMedium().
    mcMain = main;
    initDialog();
  }

  /**
   * setSubDialogs
   */
  public void setSubDialogs(LightSourceDialog lsd, MacroDialog md,
      ResultsDialog rd, TissueModelDialog tmd) {
    // Must run before the tissue model, light source, output and macro buttons are used, and
    // before a non-empty medium is drawn, because those paths call the dialogs without null
    // checks.
    lightSourceDialog = lsd;
    macroDialog = md;
    resultsDialog = rd;
    tissueModelDialog = tmd;
  }

  /**
   * center
   */
  protected void center() {
    // Centers horizontally and puts one third of the spare height above the frame. Example: a
    // 1080-pixel screen and a 600-pixel frame give y = 160.
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int x = (screen.width - getWidth()) / 2;
    int y = (screen.height - getHeight()) / 3;
    setLocation(x, y);
  }

  /**
   * initDialog
   */
  private void initDialog() {
    // Closing the window ends the process once the window listeners have run.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setLocale(Locale.getDefault());
    setState(Frame.NORMAL);

    this.setTitle("Monte Carlo simulation in Java v6.4.0");

    JPanel jPanelControls = new JPanel();

    JPanel jPanelButtons = new JPanel();
    JPanel jPanelStopCondGl = new JPanel();

    JPanel jPanelStopEmitted = new JPanel();
    JPanel jPanelStopDetected = new JPanel();
    JPanel jPanelStopDopplerShifted = new JPanel();
    JPanel jPanelPixelsPerUnit = new JPanel();

    JPanel jPanelResults = new JPanel();

    JPanel jPanelPhotonsEmitted = new JPanel();
    JPanel jPanelPhotonsAbsorbedWeighted = new JPanel();
    JPanel jPanelPhotonsDopplerShiftedWeighted = new JPanel();
    JPanel jPanelPhotonsDetected = new JPanel();
    JPanel jPanelTime = new JPanel();
    JPanel jPanelStorage = new JPanel();
    JPanel jPanelConfigure = new JPanel();
    JPanel jPanelStopCond = new JPanel();
    JPanel jPanelDrawingArea = new JPanel();
    JPanel jPanelStartStopButtons = new JPanel();
    JPanel jPanelAboutExitButtons = new JPanel();
    JPanel jPanelCenterView = new JPanel();

    JLabel jLabelPhotonsEmitted = new JLabel("Emitted:");
    JLabel jLabelScale = new JLabel("Scale (pixels / mm):");
    JLabel jLabelPhotonsAbsorbed = new JLabel("Absorbed:");
    JLabel jLabelPhotonsDopplerShifted = new JLabel("Doppler shifted:");
    JLabel jLabelPhotonsDetectedWeighted = new JLabel("Detected:");
    JLabel jLabelTime = new JLabel("Sim time (sec):");
    JLabel jLabelStopEmitted = new JLabel("Max emitted:");
    JLabel jLabelStopDetected = new JLabel("Max detected:");
    JLabel jLabelStopDopplerShifted = new JLabel("Max doppler shifted:");
    JLabel jLabelCenterViewX = new JLabel("x =");
    JLabel jLabelCenterViewY = new JLabel("y =");
    JLabel jLabelCenterViewZ = new JLabel("z =");
    JLabel jLabelCenterView = new JLabel("Center view at (mm):");

    jLabelTime.setHorizontalAlignment(SwingConstants.RIGHT);
    jTextFieldTime.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelStopEmitted.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelStopDetected.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelStopDopplerShifted.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelPhotonsEmitted.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelScale.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelScale.setHorizontalTextPosition(SwingConstants.TRAILING);
    jLabelPhotonsAbsorbed.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelPhotonsDopplerShifted.setHorizontalAlignment(SwingConstants.RIGHT);
    jTextFieldPhotonsAbsorbedWeighted.setEditable(false);
    jTextFieldPhotonsDopplerShiftedWeighted.setEditable(false);
    jTextFieldPhotonsAbsorbedWeighted.setText("0");
    jTextFieldPhotonsDopplerShiftedWeighted.setText("0");
    jTextFieldPhotonsAbsorbedWeighted.setHorizontalAlignment(SwingConstants.RIGHT);
    jTextFieldPhotonsDopplerShiftedWeighted.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelPhotonsDetectedWeighted.setHorizontalAlignment(SwingConstants.RIGHT);

    jTextFieldPhotonsDetected.setEditable(false);
    jTextFieldPhotonsDetected.setText("0");
    jTextFieldPhotonsDetected.setHorizontalAlignment(SwingConstants.RIGHT);

    jTextFieldPhotonsEmitted.setEditable(false);
    jTextFieldPhotonsEmitted.setText("0");
    jTextFieldPhotonsEmitted.setHorizontalAlignment(SwingConstants.RIGHT);

    jButtonStop.setEnabled(false);

    jTextFieldTime.setText("0");
    jTextFieldTime.setEditable(false);

    jLabelStatus.setText("Welcome to Monte Carlo!");

    // One zero-gap layout instance is shared by jPanelStopCond, jPanelResults and
    // jPanelStopCondGl.
    VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout();
    verticalFlowLayout.setHgap(0);
    verticalFlowLayout.setVgap(0);

    // A single right-aligned FlowLayout is shared by every label/field row, so each pair hugs the
    // right edge of its panel.
    FlowLayout flowLayoutRightAligned = new FlowLayout();
    flowLayoutRightAligned.setAlignment(FlowLayout.RIGHT);

    jPanelControls.setLayout(new VerticalFlowLayout());
    jPanelStorage.setLayout(new VerticalFlowLayout());
    jPanelStorage.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white,
        new Color(165, 163, 151)), "Configuration storage and macro"));
    Border borderConfigure = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white,
        new Color(165, 163, 151)), "Configure simulation");
    Border borderResults = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white,
        new Color(165, 163, 151)), "Results");

    jPanelDraw.setBackground(new Color(185, 204, 179));

    jPanelStopCond.setLayout(verticalFlowLayout);
    jPanelResults.setLayout(verticalFlowLayout);

    jPanelConfigure.setLayout(new VerticalFlowLayout());
    jPanelConfigure.setBorder(borderConfigure);

    jPanelDrawingArea.setBorder(new TitledBorder(BorderFactory.
        createEtchedBorder(
            Color.white,
            new Color(165, 163, 151)), "Drawing area"));

    jPanelCenterView.setLayout(flowLayoutRightAligned);

    jPanelPixelsPerUnit.setLayout(flowLayoutRightAligned);

    jPanelStopEmitted.setLayout(flowLayoutRightAligned);
    jPanelStopDetected.setLayout(flowLayoutRightAligned);

    jPanelPhotonsEmitted.setLayout(flowLayoutRightAligned);
    jPanelPhotonsAbsorbedWeighted.setLayout(flowLayoutRightAligned);
    jPanelPhotonsDetected.setLayout(flowLayoutRightAligned);
    jPanelTime.setLayout(flowLayoutRightAligned);
    jPanelStopDopplerShifted.setLayout(flowLayoutRightAligned);
    jPanelPhotonsDopplerShiftedWeighted.setLayout(flowLayoutRightAligned);

    jPanelDrawingArea.setLayout(new VerticalFlowLayout());

    jPanelStopCondGl.setLayout(verticalFlowLayout);
    jPanelStopCondGl.setBorder(new TitledBorder(BorderFactory.
        createEtchedBorder(
            Color.white,
            new Color(165, 163, 151)), "Simulation stop condition"));

    jPanelResults.setBorder(borderResults);
    jPanelButtons.setLayout(new BorderLayout());
    jPanelButtons.setAlignmentX((float).5);
    jPanelButtons.setMaximumSize(new Dimension(32767, 32767));

    jPanelCenter.setBorder(BorderFactory.createLoweredBevelBorder());
    // This preferred size fixes the initial drawing area that pack uses. The drawn images are
    // later sized to jPanelDraw, not to this value.
    jPanelCenter.setPreferredSize(new Dimension(500, 400));

    // Vertical fill stretches jPanelDraw over the whole center panel; its width and height set the
    // size of every rendered image.
    VerticalFlowLayout verticalFlowLayoutCenter = new VerticalFlowLayout();
    verticalFlowLayoutCenter.setVerticalFill(true);
    verticalFlowLayoutCenter.setHgap(0);
    verticalFlowLayoutCenter.setVgap(0);
    jPanelCenter.setLayout(verticalFlowLayoutCenter);

    jPanelPixelsPerUnit.add(jLabelScale);
    jPanelPixelsPerUnit.add(jSpinnerScale);
    jPanelDrawingArea.add(jPanelPixelsPerUnit);

    jPanelDrawingArea.add(jLabelCenterView);
    jPanelDrawingArea.add(jPanelCenterView);

    jPanelControls.add(jPanelDrawingArea);

    jPanelCenterView.add(jLabelCenterViewX);
    jPanelCenterView.add(jSpinnerCenterViewX);

    jPanelCenterView.add(jLabelCenterViewY);
    jPanelCenterView.add(jSpinnerCenterViewY);

    jPanelCenterView.add(jLabelCenterViewZ);
    jPanelCenterView.add(jSpinnerCenterViewZ);

    jPanelStopEmitted.add(jLabelStopEmitted);
    jPanelStopDetected.add(jLabelStopDetected);
    jPanelStopDopplerShifted.add(jLabelStopDopplerShifted);

    jPanelStopEmitted.add(jSpinnerStopEmitted);
    jPanelStopDetected.add(jSpinnerStopDetected);
    jPanelStopDopplerShifted.add(jSpinnerStopDopplerShifted);

    jPanelStopCondGl.add(jPanelStopEmitted);
    jPanelStopCondGl.add(jPanelStopDetected);

    // The Doppler stop row is shown only at complexity level 2. The spinner exists at every level,
    // and getStopDopplerShifted still returns its value.
    if (MonteCarloMain.complexityLevel == 2) {
      jPanelStopCondGl.add(jPanelStopDopplerShifted);
    }
    jPanelControls.add(jPanelStopCondGl);
    jPanelControls.add(jPanelResults);

    jPanelTime.add(jLabelTime);
    jPanelTime.add(jTextFieldTime);

    jPanelPhotonsAbsorbedWeighted.add(jLabelPhotonsAbsorbed);
    jPanelPhotonsAbsorbedWeighted.add(jTextFieldPhotonsAbsorbedWeighted);

    jPanelPhotonsDopplerShiftedWeighted.add(jLabelPhotonsDopplerShifted);
    jPanelPhotonsDopplerShiftedWeighted.add(jTextFieldPhotonsDopplerShiftedWeighted);

    jPanelPhotonsDetected.add(jLabelPhotonsDetectedWeighted);
    jPanelPhotonsDetected.add(jTextFieldPhotonsDetected);

    jPanelResults.add(jPanelPhotonsEmitted);
    jPanelResults.add(jPanelPhotonsAbsorbedWeighted);
    jPanelResults.add(jPanelPhotonsDetected);
    // Like the stop row, the Doppler result row is added only at complexity level 2, although
    // printResults always writes its field.
    if (MonteCarloMain.complexityLevel == 2) {
      jPanelResults.add(jPanelPhotonsDopplerShiftedWeighted);
    }
    jPanelResults.add(jPanelTime);

    jPanelPhotonsEmitted.add(jLabelPhotonsEmitted);
    jPanelPhotonsEmitted.add(jTextFieldPhotonsEmitted);

    jPanelControls.add(jPanelConfigure);
    jPanelConfigure.add(jButtonTissueModel);
    jPanelConfigure.add(jButtonLightSource);
    jPanelConfigure.add(jButtonOutput);

    jPanelControls.add(jPanelStorage);

    // The control panel is put to the east of the main frame
    getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
    getContentPane().add(jPanelCenter, BorderLayout.CENTER);
    getContentPane().add(jPanelControls, BorderLayout.EAST);

    jPanelCenter.add(jPanelDraw, null);
    jPanelButtons.add(jPanelStartStopButtons, BorderLayout.WEST);
    jPanelStartStopButtons.add(jButtonStart);
    jPanelStartStopButtons.add(jButtonStop);
    jPanelStartStopButtons.add(jProgressBar);
    jPanelStartStopButtons.add(jLabelStatus);
    jPanelButtons.add(jPanelAboutExitButtons, BorderLayout.EAST);
    jPanelAboutExitButtons.add(jButtonAbout);
    jPanelAboutExitButtons.add(jButtonExit);
    jPanelStorage.add(jButtonStoreConfig);
    jPanelStorage.add(jButtonLoadConfig);
    jPanelStorage.add(jButtonMacro);

    // Each adapter forwards its event to one of the protected handler methods further down in this
    // class.
    jButtonStart.addActionListener(new MainFrame_jButtonStart_actionAdapter(this));
    jButtonAbout.addActionListener(new MainFrame_jButtonAbout_actionAdapter(this));
    this.addWindowListener(new MainFrame_this_windowAdapter(this));
    jPanelDraw.addMouseListener(new MainFrame_jPanelDraw_mouseAdapter(this));
    jButtonStoreConfig.addActionListener(new MainFrame_jButtonStoreConfig_actionAdapter(this));
    jButtonLoadConfig.addActionListener(new MainFrame_jButtonLoadConfig_actionAdapter(this));
    jButtonTissueModel.addActionListener(new MainFrame_jButtonTissueModel_actionAdapter(this));
    jButtonLightSource.addActionListener(new MainFrame_jButtonLightSource_actionAdapter(this));
    jButtonOutput.addActionListener(new MainFrame_jButtonOutput_actionAdapter(this));
    jButtonExit.addActionListener(new MainFrame_jButtonExit_actionAdapter(this));
    // The int initial values make these spinners hold Integer values, which the casts in
    // getStopEmitted, getStopDetected and getStopDopplerShifted rely on. Each minimum is 0 and
    // each step equals the initial value.
    jSpinnerStopEmitted.setModel(new SpinnerNumberModel(50000, 0, Integer.MAX_VALUE, 50000));
    jSpinnerStopDetected.setModel(new SpinnerNumberModel(5000, 0, Integer.MAX_VALUE, 5000));
    jSpinnerStopDopplerShifted.setModel(new SpinnerNumberModel(500, 0, Integer.MAX_VALUE, 500));
    // The minimum of 1e-15 keeps scale positive, so the divisions by scale in the drawing code and
    // in the click mapping never divide by zero. Double values match the casts in getScale and the
    // handler.
    jSpinnerScale.setModel(new SpinnerNumberModel(200.0, 1e-15, Double.MAX_VALUE, 10.0));
    jSpinnerCenterViewX.setModel(new SpinnerNumberModel(0.0, -Double.MAX_VALUE, Double.MAX_VALUE, 10.0));
    jSpinnerCenterViewY.setModel(new SpinnerNumberModel(0.0, -Double.MAX_VALUE, Double.MAX_VALUE, 10.0));
    jSpinnerCenterViewZ.setModel(new SpinnerNumberModel(0.0, -Double.MAX_VALUE, Double.MAX_VALUE, 10.0));
    // All four view spinners share one handler, which re-reads all four values and redraws.
    jSpinnerScale.addChangeListener(new MainFrame_jSpinnerScale_changeAdapter(this));
    jSpinnerCenterViewX.addChangeListener(new MainFrame_jSpinnerScale_changeAdapter(this));
    jSpinnerCenterViewY.addChangeListener(new MainFrame_jSpinnerScale_changeAdapter(this));
    jSpinnerCenterViewZ.addChangeListener(new MainFrame_jSpinnerScale_changeAdapter(this));
    jButtonStop.addActionListener(new MainFrame_jButtonStop_actionAdapter(this));
    // The images are sized to the panel, so a resize must trigger a full redraw.
    jPanelCenter.addComponentListener(new MainFrame_jPanelCenter_componentAdapter(this));
    jButtonMacro.addActionListener(new MainFrame_jButtonMacro_actionAdapter(this));

    // Integer output rounds away the fraction; time output always shows exactly one decimal.
    integerNumberFormat.setMaximumFractionDigits(0);
    oneDecimalNumberFormat.setMaximumFractionDigits(1);
    oneDecimalNumberFormat.setMinimumFractionDigits(1);

    xmlFilter = new ExtensionFileFilter();
    xmlFilter.addExtension("xml");
    xmlFilter.setDescription("xml-files");
    fileChooser.addChoosableFileFilter(xmlFilter);

    // The three narrow view spinners share one size. The stop spinners, the scale spinner and the
    // result fields share a wider one so they line up in a column.
    Dimension d = new Dimension(55, 24);
    jSpinnerCenterViewX.setPreferredSize(d);
    jSpinnerCenterViewY.setPreferredSize(d);
    jSpinnerCenterViewZ.setPreferredSize(d);

    d = new Dimension(149, 24);
    jSpinnerStopEmitted.setPreferredSize(d);
    jSpinnerStopDetected.setPreferredSize(d);
    jSpinnerStopDopplerShifted.setPreferredSize(d);
    jSpinnerScale.setPreferredSize(d);
    jTextFieldPhotonsEmitted.setPreferredSize(d);
    jTextFieldPhotonsDetected.setPreferredSize(d);
    jTextFieldPhotonsAbsorbedWeighted.setPreferredSize(d);
    jTextFieldPhotonsDopplerShiftedWeighted.setPreferredSize(d);
    jTextFieldTime.setPreferredSize(d);

    // Every label takes the preferred size of the Doppler stop label, so the right-aligned labels
    // form an even column.
    d = jLabelStopDopplerShifted.getPreferredSize();
    jLabelPhotonsEmitted.setPreferredSize(d);
    jLabelPhotonsDetectedWeighted.setPreferredSize(d);
    jLabelPhotonsAbsorbed.setPreferredSize(d);
    jLabelPhotonsDopplerShifted.setPreferredSize(d);
    jLabelStopEmitted.setPreferredSize(d);
    jLabelStopDetected.setPreferredSize(d);
    jLabelStopDopplerShifted.setPreferredSize(d);
    jLabelTime.setPreferredSize(d);
    jLabelScale.setPreferredSize(d);

    // Start, Stop and Exit take About's preferred size so the bottom buttons match.
    d = jButtonAbout.getPreferredSize();
    jButtonStart.setPreferredSize(d);
    jButtonStop.setPreferredSize(d);
    jButtonExit.setPreferredSize(d);
    jButtonAbout.setPreferredSize(d);

    // getResource returns null for a missing file, and ImageIO.read rejects null with
    // IllegalArgumentException, so both exceptions are caught and the default icon stays.
    try {
      this.setIconImage(ImageIO.read(this.getClass().getResource(
          "MonteCarloDice.gif")));
    }
    catch (IOException ioe) {
      System.err.println("Couldn't find file: MonteCarloDice.gif");
    }
    catch (IllegalArgumentException iae) {
      System.err.println("Couldn't find file: MonteCarloDice.gif");
    }

    try {
      coordinateImg = ImageIO.read(getClass().getResource("coordinates.PNG"));
    }
    catch (IOException ioe) {
      System.err.println("Couldn't find file: coordinates.PNG");
    }
    catch (IllegalArgumentException iae) {
      System.err.println("Couldn't find file: coordinates.PNG");
    }

    // pack runs before center because center needs the final frame size.
    this.pack();
    this.center();
    // During construction lightSourceDialog is still null, so drawSource returns at its guard.
    // Later redraws come from the resize and spinner handlers.
    drawSource();
    drawGeometryObjects();
  }

  /**
   * clear old result
   */
  public void clearResults() {
    // Resets the five result fields to "0"; prepareSimulation calls it before each run.
    if (jTextFieldPhotonsEmitted.getText() != "0") {
      jTextFieldPhotonsEmitted.setText("0");
      jTextFieldPhotonsDetected.setText("0");
      jTextFieldPhotonsAbsorbedWeighted.setText("0");
      jTextFieldPhotonsDopplerShiftedWeighted.setText("0");
      jTextFieldTime.setText("0");
    }
  }

  /**
   * drawGeometryObjects
   */
  public void drawGeometryObjects() {
    // Starts the rendering thread and returns without waiting for the image.
    drawGeometryObjects(false);
  }

  /**
   * drawGeometryObjects
   */
  private void drawGeometryObjects(boolean wait) {
    // Skips drawing while painting is suppressed, while the panel is under 10 pixels in either
    // direction, or while there is no medium.
    if (doNotPaint > 0 || jPanelDraw.getWidth() < 10 ||
        jPanelDraw.getHeight() < 10 || mcMain.getMedium() == null) {
      return;
    }

    Thread paintThread = new Thread() {

      public void run() {
        // The image is sized to the panel as it is when the thread starts; a later resize triggers
        // a fresh render.
        final BufferedImage bi = new BufferedImage(jPanelDraw.getWidth(),
            jPanelDraw.getHeight(),
            BufferedImage.TYPE_INT_ARGB);

        // Places the view center in the middle of the panel. Example: width 500, centerViewX 0.5
        // mm and scale 200 give xOrigin = 250 - 100 = 150, so model x = 0.5 mm lands on pixel 250.
        final int xOrigin = jPanelDraw.getWidth() / 2 - (int) (centerViewX * scale);
        final int zOrigin = jPanelDraw.getHeight() / 2 - (int) (centerViewZ * scale);

        final Graphics2D temp = bi.createGraphics();

        // With zero geometry objects the image stays fully transparent but is still installed
        // below.
        if (mcMain.getMedium().getNumberOfGeometryObjects() > 0) {
          // The background color is the same as for the first geometry object
          temp.setColor(mcMain.getMedium().getGeometryObject(0).getColor());
          temp.fill(new Rectangle(0, 0, bi.getWidth(), bi.getHeight()));
          final int drawAreaMaxX = jPanelDraw.getWidth();
          final int drawAreaMaxZ = jPanelDraw.getHeight();

          // Draw the medium
          GeometryObject go;
          // Samples the medium once per pixel, including the width and height endpoints, which
          // means (w+1)·(h+1) lookups. This cost is why rendering runs on its own thread.
          for (int x = 0; x <= drawAreaMaxX; x++) {
            for (int z = 0; z <= drawAreaMaxZ; z++) {
              // Pixel to mm is the inverse of the origin formula. Example: pixel x 250 with
              // xOrigin 150 and scale 200 gives (250 - 150) / 200 = 0.5 mm.
              go = mcMain.getMedium().getGeometryObjectAtPoint( (x - xOrigin) / scale,
                  centerViewY,
                  (z - zOrigin) / scale);

              // Air pixels are left untouched, so they show the first object's fill color.
              if (go.getGeometryType() != GeometryObject.AIR) {
                // The object selected in the tissue model dialog is painted in its selection color
                // so it stands out.
                if (go.getObjectNumber() ==
                    tissueModelDialog.getSelectedGeometryObjectIndex()) {
                  temp.setColor(go.getSelectionColor());
                }
                else {
                  temp.setColor(go.getColor());
                }
                // A zero-width, zero-height drawRect paints exactly one pixel.
                temp.drawRect(x, z, 0, 0);
              }
            }
          }
        }

        jPanelDraw.setGeometryObjectsImage(bi);
        repaint();
      }
    };

    paintThread.start();

    // If wait then wait for thread to stop
    if (wait) {
      // With wait set, the caller blocks until the image is installed. An interruption is printed
      // and the method returns anyway.
      try {
        paintThread.join();
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * drawSource
   */
  public void drawSource() {
    // Skips drawing while painting is suppressed, while the panel is too small, or until the light
    // source dialog has been supplied.
    if (doNotPaint > 0 || jPanelDraw.getWidth() < 10 ||
        jPanelDraw.getHeight() < 10 || lightSourceDialog == null) {
      return;
    }

    Thread paintThread = new Thread() {

      public void run() {
        // Used as the length along the beam direction, so the far edge of the beam lies well
        // outside any panel.
        final int bigNum = 0x1999999;
        final int xOrigin = jPanelDraw.getWidth() / 2 - (int) (centerViewX * scale);
        final int zOrigin = jPanelDraw.getHeight() / 2 - (int) (centerViewZ * scale);
        BufferedImage bi = new BufferedImage(jPanelDraw.getWidth(),
                                             jPanelDraw.getHeight(),
                                             BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bi.createGraphics();

        // The dialog's angle is in units of π. Example: 0.5 gives π/2, so sina = 1 and cosa = 0.
        double angle = lightSourceDialog.getSourceAngle() * Math.PI;
        // The source radius and depth are converted from mm to pixels. sz shifts the source point
        // below zOrigin.
        double sr = lightSourceDialog.getSourceRadius() * scale;
        int sz = (int) (lightSourceDialog.getSourceZ() * scale);
        double sina = Math.sin(angle);
        double cosa = Math.cos(angle);
        // Translucent dark red with alpha 150, so the medium shows through the beam.
        g2.setColor(new Color(150, 0, 0, 150));

        // For a positive radius the beam is a quadrilateral. Its two near corners lie ±sr across
        // the beam at (xOrigin, zOrigin + sz), and its far corners are shifted by bigNum along
        // (-sina, -cosa). Example: angle 0 gives a band 2·sr pixels wide running from the source
        // toward smaller z, that is, up the screen.
        if (sr > 0.0) {
          int x[] = {
              xOrigin + (int) (sr * cosa - (double) bigNum * sina),
              xOrigin - (int) (sr * cosa + (double) bigNum * sina),
              xOrigin - (int) (sr * cosa), xOrigin + (int) (sr * cosa)};
          int z[] = {
              zOrigin + sz - (int) (sr * sina + (double) bigNum * cosa),
              zOrigin + sz + (int) (sr * sina - (double) bigNum * cosa),
              zOrigin + sz + (int) (sr * sina),
              zOrigin + sz - (int) (sr * sina)};
          g2.fillPolygon(x, z, 4);
        }
        else {
          // A zero radius draws only a line from the source point in the same beam direction.
          g2.drawLine(xOrigin, zOrigin + sz, xOrigin - (int) ( (double) bigNum *
                                                              sina),
                      (int) (zOrigin + sz - (double) bigNum * cosa));
        }

        // Overlays the coordinate image in the bottom-right corner of the source layer.
        if (coordinateImg != null) {
          g2.drawImage(coordinateImg,
                       jPanelDraw.getWidth() - coordinateImg.getWidth(),
                       jPanelDraw.getHeight() - coordinateImg.getHeight(),
                       null);
        }

        jPanelDraw.setSourceImage(bi);
        repaint();
      }
    };
    paintThread.start();
  }

  /**
   * paint
   */
  public void paint(Graphics g) {
    // Skips all window painting while the suppression counter is above zero.
    if (doNotPaint > 0) {
      return;
    }
    super.paint(g);
  }

  /**
   * Prepares the panel for drawing photon paths and must be called before drawLine. It clears the
   * results, renders the geometry synchronously so an image exists, swaps the enabled state of
   * Start and Stop, and stores the pixel origin for drawLine.
   */
  public void prepareSimulation(final boolean drawLines,
      final float lineWeight) {
    clearResults();
    drawGeometryObjects(true);
    jButtonStop.setEnabled(true);
    jButtonStart.setEnabled(false);
    xOrigin = jPanelDraw.getWidth() / 2 - (int) (centerViewX * scale);
    zOrigin = jPanelDraw.getHeight() / 2 - (int) (centerViewZ * scale);
    drawGeometryObjects();
    // Photon paths are drawn straight onto the geometry image that the panel is showing.
    tempImage = jPanelDraw.getGeometryObjectsImage();
    drawType = DRAWNOTHING;

    if (drawLines) {
      drawType = DRAWLINES;
    }
    tempGraphics = null;
    drawWeight = lineWeight;

    // If no geometry image exists, for example because the drawing guard skipped it, drawType
    // falls back to DRAWNOTHING.
    if (tempImage != null) {
      tempGraphics = tempImage.createGraphics();
    }
    else {
      drawType = DRAWNOTHING;
    }
  }

  /**
   * Connects consecutive points of the photon's path with yellow segments on tempImage. The weight
   * array must be at least as long as the x array, and the z array must be too.
   */
  public void drawLine(Photon p) {
    if (drawType == DRAWLINES) {
      // Integer.MIN_VALUE marks that no previous point exists yet, so the first point only sets
      // the start of the next segment.
      int oldX = Integer.MIN_VALUE;
      int oldZ = oldX;
      float photonPathX[] = p.photonPathX.getArray();
      float photonPathZ[] = p.photonPathZ.getArray();
      float photonPathWeight[] = p.photonPathWeight.getArray();
      for (int j = 0; j < photonPathX.length; j++) {
        final float weight = photonPathWeight[j];
        // Alpha is weight × drawWeight with a floor of 0.1. Example: weight 0.02 and drawWeight 2
        // give 0.04, which is raised to 0.1.
        tempGraphics.setColor(
            new Color(1f, 1f, 0, Math.max(0.1f, weight * drawWeight)));
        // The mm-to-pixel mapping uses the origin stored by prepareSimulation. Example: 0.5 mm at
        // scale 200 with xOrigin 150 gives pixel 250.
        x = (int) (photonPathX[j] * scale + xOrigin);
        z = (int) (photonPathZ[j] * scale + zOrigin);
        if (oldX != Integer.MIN_VALUE) {
          tempGraphics.drawLine(oldX, oldZ, x, z);
        }
        oldX = x;
        oldZ = z;
      }
    }
  }

  /**
   * Reinstalls the canvas and repaints. Lines accumulate across calls because the canvas is never
   * cleared during a run.
   */
  public void drawPathImage() {
    if (drawType == DRAWLINES) {
      jPanelDraw.setGeometryObjectsImage(tempImage);
      repaint();
    }
  }

  /**
   * Puts the window back in its idle state: status text, empty progress bar, Stop disabled and
   * Start enabled.
   */
  public void finishSimulation() {
    setStatusLabelText("Simulation done!");
    setProgresBarValue(0);
    jButtonStop.setEnabled(false);
    jButtonStart.setEnabled(true);
  }

  /**
   * printResults
   */
  public void printResults(final long emitted, final long time,
      final double detectedWeighted, final double detectedNo,
      final double absorbed, final double dopplerShiftedWeighted,
      final double dopplerShiftedNo) {
    // Counts are shown without a fraction.
    jTextFieldPhotonsEmitted.setText(integerNumberFormat.format(emitted));
    jTextFieldPhotonsAbsorbedWeighted.setText(integerNumberFormat.format(
        absorbed));
    // Shows the weighted value and the count as "weighted / count". Example: 1234.6 and 1300 give
    // "1,235 / 1,300" in an English locale.
    jTextFieldPhotonsDetected.setText(integerNumberFormat.format(detectedWeighted) +
                                      " / " +
                                      integerNumberFormat.format(detectedNo));
    jTextFieldPhotonsDopplerShiftedWeighted.setText(integerNumberFormat.format(
        dopplerShiftedWeighted) + " / " +
        integerNumberFormat.format(dopplerShiftedNo));
    // The time arrives in milliseconds and is shown in seconds with one decimal. Example: 12345
    // gives "12.3".
    jTextFieldTime.setText(oneDecimalNumberFormat.format(time / 1000.0));
  }

  /**
   * getEmittedPhotons
   */
  public String getEmittedPhotons() {
    // Returns the displayed, locale-formatted text rather than a number.
    return jTextFieldPhotonsEmitted.getText();
  }

  /**
   * getSimulationTime
   */
  public String getSimulationTime() {
    return jTextFieldTime.getText();
  }

  /**
   * getStopEmitted
   */
  public int getStopEmitted() {
    // The cast holds because the spinner model was built with int values.
    return ( (Integer) jSpinnerStopEmitted.getValue()).intValue();
  }

  /**
   * getStopDetected
   */
  public int getStopDetected() {
    return ( (Integer) jSpinnerStopDetected.getValue()).intValue();
  }

  /**
   * getStopDopplerShifted
   */
  public int getStopDopplerShifted() {
    return ( (Integer) jSpinnerStopDopplerShifted.getValue()).intValue();
  }

  /**
   * getStatusLabelText
   */
  public String getStatusLabelText() {
    return jLabelStatus.getText();
  }

  /**
   * setStatusLabelText
   */
  public void setStatusLabelText(String t) {
    jLabelStatus.setText(t);
  }

  /**
   * setProgresBarValue
   */
  public void setProgresBarValue(int i) {
    jProgressBar.setValue(i);
  }

  /**
   * getScale
   */
  public double getScale() {
    // Reads the spinner directly rather than the cached scale field. The two agree once the change
    // handler has run.
    return ( (Double) jSpinnerScale.getValue()).doubleValue();
  }

  /**
   * getCenterViewX
   */
  public double getCenterViewX() {
    return ( (Double) jSpinnerCenterViewX.getValue()).doubleValue();
  }

  /**
   * getCenterViewY
   */
  public double getCenterViewY() {
    return ( (Double) jSpinnerCenterViewY.getValue()).doubleValue();
  }

  /**
   * getCenterViewZ
   */
  public double getCenterViewZ() {
    return ( (Double) jSpinnerCenterViewZ.getValue()).doubleValue();
  }

  /**
   * setStopEmitted
   */
  public void setStopEmitted(int i) {
    // The int is boxed to Integer, keeping the spinner's value type consistent with the getter's
    // cast.
    jSpinnerStopEmitted.setValue(i);
  }

  /**
   * setStopDetected
   */
  public void setStopDetected(int i) {
    jSpinnerStopDetected.setValue(i);
  }

  /**
   * setStopDopplerShifted
   */
  public void setStopDopplerShifted(int i) {
    jSpinnerStopDopplerShifted.setValue(i);
  }

  /**
   * setScale
   */
  public void setScale(double d) {
    // Boxed to Double. When the value changes, the spinner's change listener refreshes the cached
    // view fields and redraws, and the three center setters below do the same.
    jSpinnerScale.setValue(d);
  }

  /**
   * setCenterViewX
   */
  public void setCenterViewX(double d) {
    jSpinnerCenterViewX.setValue(d);
  }

  /**
   * setCenterViewY
   */
  public void setCenterViewY(double d) {
    jSpinnerCenterViewY.setValue(d);
  }

  /**
   * setCenterViewZ
   */
  public void setCenterViewZ(double d) {
    jSpinnerCenterViewZ.setValue(d);
  }

  /**
   * doNotPaintInc
   */
  public void doNotPaintInc() {
    // Every call must be matched by doNotPaintDec before drawing resumes.
    doNotPaint++;
  }

  /**
   * doNotPaintDec
   */
  public void doNotPaintDec() {
    doNotPaint--;
  }

  /**
   * setLockSourceControls
   */
  public void setLockSourceControls(boolean b) {
    // Passing true enables the three stop-condition spinners; false disables them.
    jSpinnerStopEmitted.setEnabled(b);
    jSpinnerStopDetected.setEnabled(b);
    jSpinnerStopDopplerShifted.setEnabled(b);
  }

  /**
   * setLockTissueModelControls
   */
  public void setLockTissueModelControls(boolean b) {
    // Passing true enables the scale and view-center spinners; false disables them.
    jSpinnerScale.setEnabled(b);
    jSpinnerCenterViewX.setEnabled(b);
    jSpinnerCenterViewY.setEnabled(b);
    jSpinnerCenterViewZ.setEnabled(b);
  }

  /**
   * jButtonMacro_actionPerformed
   */
  protected void jButtonMacro_actionPerformed() {
    macroDialog.showDialog();
  }

  /**
   * jButtonAbout_actionPerformed
   */
  protected void jButtonAbout_actionPerformed(ActionEvent e) {
    // Opens a modal LoadDialog as the About box.
    LoadDialog dlg = new LoadDialog(this, true);
    dlg.showDialog(true);
  }

  /**
   * jPanelCenter_componentResized
   */
  protected void jPanelCenter_componentResized() {
    // Redraws both layers at the new panel size.
    drawGeometryObjects();
    drawSource();
    repaint();
  }

  /**
   * jButtonTissueModel_actionPerformed
   */
  protected void jButtonTissueModel_actionPerformed(ActionEvent e) {
    tissueModelDialog.setVisible(true);
  }

  /**
   * jButtonLightSource_actionPerformed
   */
  protected void jButtonLightSource_actionPerformed(ActionEvent e) {
    lightSourceDialog.showDialog();
  }

  /**
   * jButtonOutput_actionPerformed
   */
  protected void jButtonOutput_actionPerformed(ActionEvent e) {
    resultsDialog.showDialog();
  }

  /**
   * jPanelDraw_mouseClicked
   */
  protected void jPanelDraw_mouseClicked(MouseEvent e) {
    // Maps the click from pixels to mm with the same origin formula used for drawing, at the
    // current y slice.
    final int xOrigin = jPanelDraw.getWidth() / 2 - (int) (centerViewX * scale);
    final int zOrigin = jPanelDraw.getHeight() / 2 - (int) (centerViewZ * scale);
    final double x = (e.getX() - xOrigin) / scale;
    final double z = (e.getY() - zOrigin) / scale;
    final double y = centerViewY;
    // The medium's index is reversed before the dialog receives it. Example: with 3 objects,
    // medium index 0 becomes dialog index 2.
    final int index = mcMain.getMedium().getGeometryObjectIndexAtPoint(x, y, z);
    tissueModelDialog.setSelectedGeometryObjectIndex(mcMain.getMedium().
        getNumberOfGeometryObjects() - index - 1);
  }

  /**
   * jSpinnerScale_stateChanged
   */
  protected void jSpinnerScale_stateChanged() {
    // All four cached view values are refreshed together, whichever spinner changed, and then both
    // layers are redrawn.
    scale = ( (Double) jSpinnerScale.getValue()).doubleValue();
    centerViewX = ( (Double) jSpinnerCenterViewX.getValue()).doubleValue();
    centerViewY = ( (Double) jSpinnerCenterViewY.getValue()).doubleValue();
    centerViewZ = ( (Double) jSpinnerCenterViewZ.getValue()).doubleValue();
    drawGeometryObjects();
    drawSource();
  }

  /**
   * jButtonLoadConfig_actionPerformed
   */
  protected void jButtonLoadConfig_actionPerformed() {
    // Preselects the current config file. Cancelling changes nothing.
    fileChooser.setSelectedFile(mcMain.getConfigFile());
    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      mcMain.loadConfig(fileChooser.getSelectedFile());
    }
  }

  /**
   * this_windowClosing
   */
  protected void this_windowClosing() {
    // Gives the main object its pre-exit step before the close operation ends the process.
    mcMain.beforeExit();
  }

  /**
   * jButtonStoreConfig_actionPerformed
   */
  protected void jButtonStoreConfig_actionPerformed() {
    // The suggested file is the result file's name with its last 3 characters replaced by "xml",
    // in the folder of the configuration file. Example: "run.txt" becomes "run.xml".
    fileChooser.setSelectedFile(new File(mcMain.getConfigFile().getAbsoluteFile().getParent() +
                                         File.separator +
                                         mcMain.getResultFile().getName().
                                         substring(0,
        mcMain.getResultFile().getName().length() - 3) + "xml"));
    // The chosen file is stored in mcMain unchanged; only the export path below gets the ".xml"
    // suffix added.
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      mcMain.setConfigFile(fileChooser.getSelectedFile());
      String fileName = mcMain.getConfigFile().getPath();
      // The suffix is added only when ".xml" appears nowhere in the path, compared
      // case-insensitively.
      if (fileName.toLowerCase().indexOf(".xml") == -1) {
        fileName += ".xml";
      }
      // storeConfig runs first, so whatever it records is in place before the preferences node for
      // MonteCarloMain's package is exported.
      mcMain.storeConfig();
      Preferences node = Preferences.userNodeForPackage(mcMain.getClass());
      try {
        // The stream is closed in finally. Any exception while opening, writing or closing shows
        // one error dialog naming the file.
        FileOutputStream out = new FileOutputStream(new File(fileName));
        try {
          node.exportNode(out);
        }
        finally {
          out.close();
        }
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(null,
                                      "Could not write to " + fileName,
                                      "Error writing file",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * jButtonExit_actionPerformed
   */
  protected void jButtonExit_actionPerformed() {
    // Runs the same pre-exit step as closing the window, then ends the process with status 0.
    mcMain.beforeExit();
    System.exit(0);
  }

  /**
   * jButtonStop_actionPerformed
   */
  protected void jButtonStop_actionPerformed() {
    // Only Stop is disabled here; Start is re-enabled by finishSimulation or by the I/O error path
    // in the run thread.
    mcMain.stopSimulation();
    jButtonStop.setEnabled(false);
  }

  /**
   * jButtonStart_actionPerformed
   */
  protected void jButtonStart_actionPerformed() {
    // Check if result file already exists. If so ask if the user wants to overwrite.
    if (mcMain.getResultFile().exists() &&
        mcMain.getResultFile().length() != 0 &&
        resultsDialog.getPromptBeforeOverwrite()) {
      int option = JOptionPane.showConfirmDialog(null,
          "The file " + mcMain.getResultFile().getName() +
          " already exists. Overwrite?",
          "File exists",
          JOptionPane.YES_NO_OPTION);
      if (option != JOptionPane.YES_OPTION) {
        return;
      }
    }
    // The simulation runs on its own thread so the event thread keeps handling Stop and repaints.
    // On IOException the thread shows the message and restores the Start and Stop buttons.
    jLabelStatus.setText("Simulation running");
    Thread thread = new Thread() {
      public void run() {
        try {
          mcMain.runSimulation();
        }
        catch (IOException ioe) {
          jLabelStatus.setText("Input/output exception!");
          JOptionPane.showMessageDialog(null,
                                        ioe.getMessage(),
                                        "I/O exception",
                                        JOptionPane.ERROR_MESSAGE);
          jButtonStart.setEnabled(true);
          jButtonStop.setEnabled(false);
        }
      }
    };
    // Minimum priority lets the drawing threads and the user interface go ahead of the simulation.
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }
}
