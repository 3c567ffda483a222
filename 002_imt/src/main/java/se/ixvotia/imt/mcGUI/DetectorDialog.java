/*
 * Builds a dialog that shows and edits the detection and forced-detection settings of one
 * GeometryObject. initDialog lays out the controls once and wires each one, through a small
 * adapter class, to a handler here. Every handler writes the control's new value straight into
 * currentGO. setCurrentGeometryObject loads an object's values into the controls and decides which
 * controls are enabled. It has to run before the user touches any control, since the handlers use
 * currentGO without a null check. The forced-detection panel is only shown when
 * MonteCarloMain.complexityLevel is above 0.
 */
package se.ixvotia.imt.mcGUI;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import se.ixvotia.imt.mc.GeometryObject;
import se.ixvotia.imt.mc.MonteCarloMain;

public class DetectorDialog extends MCDialog{
  /**
   * Object being edited; assigned only in setCurrentGeometryObject and written to by every change
   * and action handler below.
   */
  GeometryObject currentGO;
  // Advanced force detection
    private JSpinner jSpinnerNRandomPoints = new JSpinner();
    private JSpinner jSpinnerMinimumProbability = new JSpinner();
    private JSpinner jSpinnerMinimumPTheta = new JSpinner();
    private JCheckBox jCheckBoxForceDetection = new JCheckBox("Force detection");
    private JCheckBox jCheckBoxAutoChangeFD = new JCheckBox("Autochange probabilities");
    private JButton jButtonClose = new JButton("Close");
    private JRadioButton jRadioButtonDetectHit = new JRadioButton("impinges the object");
    private JRadioButton jRadioButtonDetectAbsorbed = new JRadioButton("is absorbed in the object");
    private ButtonGroup buttonGroupDetect = new ButtonGroup();
    private JRadioButton jRadioButtonPointsOnDetector = new JRadioButton("Random points on the detector:");
    private JRadioButton jRadioButtonAbovePoint = new JRadioButton("Random angles within the acceptance angle");
    private ButtonGroup buttonGroupMethod = new ButtonGroup();

  /** Creates a detector dialog.
      @param parent the parent window
  */

  public DetectorDialog(TissueModelDialog parent) throws HeadlessException{
    // Call superclass constructor
    super(parent);

    // create and initialize components
    initDialog();
  }

  /** Creates and initializes the input components */
  private void initDialog(){
    this.setTitle("Advanced detector settings");
    JLabel jLabelMinimumProbability = new JLabel("Minimum total probability:");
    JLabel jLabelMinimumPTheta = new JLabel("Minimum \u03b8 probability:");
    JLabel jLabelNRandomPoints = new JLabel("Number of random points:");
    JPanel jPanelFD = new JPanel(new VerticalFlowLayout());
    FlowLayout layoutCheckFD = new FlowLayout();
    JPanel jPanelCheckBoxFD = new JPanel(layoutCheckFD);
    jPanelCheckBoxFD.setOpaque(false);
    layoutCheckFD.setAlignment(java.awt.FlowLayout.LEFT);
    layoutCheckFD.setHgap(0);
    layoutCheckFD.setVgap(0);
    jPanelCheckBoxFD.add(jCheckBoxForceDetection);
                        // The title is a single space, and the negative top inset of the empty
                        // border pulls the contents 25 pixels up into the space the title would
                        // take.
                        jPanelFD.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
     new Color(168, 170, 145)), " "), BorderFactory.createEmptyBorder(-25, 0, 0, 0)));
    jPanelFD.setOpaque(false);
    // Integer model starting at 100, range 1 to Integer.MAX_VALUE, step 5, so getValue returns an
    // Integer, which jSpinnerNRandomPoints_stateChanged casts to.
    jSpinnerNRandomPoints.setModel(new SpinnerNumberModel(100,1,Integer.MAX_VALUE,5));
    // Double model from 0 to 1 with step 0.0001, starting at 0.000001; its values are Double
    // objects, matching the casts in the state-change handlers and the Double passed in
    // setCurrentGeometryObject.
    jSpinnerMinimumProbability.setModel(new SpinnerNumberModel(0.000001,0,1,0.0001));
    jSpinnerMinimumPTheta.setModel(new SpinnerNumberModel(0.000001,0,1,0.0001));
    JPanel jPanelNRandomPoints = new JPanel();
    JPanel jPanelMinimumProbability = new JPanel();
    JPanel jPanelMinimumPTheta = new JPanel();
    jPanelNRandomPoints.add(jLabelNRandomPoints);
    jPanelNRandomPoints.add(jSpinnerNRandomPoints);
    JPanel jPanelPointsOnDetector = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jPanelPointsOnDetector.add(jRadioButtonPointsOnDetector);
    JPanel jPanelAbovePoint = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jPanelAbovePoint.add(jRadioButtonAbovePoint);
    // Grouping makes the two forced-detection methods exclusive, so selecting one clears the
    // other.
    buttonGroupMethod.add(jRadioButtonAbovePoint);
    buttonGroupMethod.add(jRadioButtonPointsOnDetector);
    jPanelMinimumProbability.add(jLabelMinimumProbability);
    jPanelMinimumProbability.add(jSpinnerMinimumProbability);
    jPanelMinimumPTheta.add(jLabelMinimumPTheta);
    jPanelMinimumPTheta.add(jSpinnerMinimumPTheta);

    jPanelFD.add(jPanelCheckBoxFD);
    jPanelFD.add(jPanelPointsOnDetector);
    jPanelFD.add(jPanelAbovePoint);
    jPanelFD.add(jPanelNRandomPoints);
    jPanelFD.add(jPanelMinimumPTheta);
    jPanelFD.add(jPanelMinimumProbability);
    jPanelFD.add(jCheckBoxAutoChangeFD);



    // Fix format of jSpinnerMinimumProbability and ...PTheta
    JSpinner.NumberEditor editor = (JSpinner.NumberEditor) jSpinnerMinimumProbability.getEditor();
    // The editor's default pattern keeps only three fraction digits, so 0.000001 would display as
    // 0; twelve digits let such small probabilities show.
    DecimalFormat format = editor.getFormat();
    format.setMaximumFractionDigits(12);

    editor = (JSpinner.NumberEditor) jSpinnerMinimumPTheta.getEditor();
    format = editor.getFormat();
    format.setMaximumFractionDigits(12);

    // Align the labels properly
    Dimension d = jLabelNRandomPoints.getPreferredSize();
    // All three labels get the preferred size of the random-points label, and the two probability
    // spinners get the size of its spinner, so the rows line up.
    jLabelMinimumProbability.setPreferredSize(d);
    jLabelMinimumPTheta.setPreferredSize(d);

    d = jSpinnerNRandomPoints.getPreferredSize();
    jSpinnerMinimumPTheta.setPreferredSize(d);
    jSpinnerMinimumProbability.setPreferredSize(d);

    // Panel kontrollerande detektorläget
    JPanel jPanelDetectorMode = new JPanel(new VerticalFlowLayout());
    // Borders
    jPanelDetectorMode.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(168, 170, 145)), "Detect photon when it:"), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
    jPanelDetectorMode.add(jRadioButtonDetectHit);
    jPanelDetectorMode.add(jRadioButtonDetectAbsorbed);
    buttonGroupDetect.add(jRadioButtonDetectHit);
    buttonGroupDetect.add(jRadioButtonDetectAbsorbed);

    // Set layouts to components and add listeners
    JPanel jPanelCenter = new JPanel(new VerticalFlowLayout());
    this.getContentPane().add(jPanelCenter, BorderLayout.CENTER);
    jPanelCenter.add(jPanelDetectorMode);
    // Only add the FD panel if the complexity level is above 0
    if(MonteCarloMain.complexityLevel > 0){
      // Below level 1 the forced-detection controls are still built and loaded by
      // setCurrentGeometryObject; they are just never shown.
      jPanelCenter.add(jPanelFD);
    }
    jCheckBoxForceDetection.addActionListener(new DetectorDialog_jCheckBoxForceDetection_actionAdapter(this));
    jCheckBoxAutoChangeFD.addActionListener(new DetectorDialog_jCheckBoxAutoChangeFD_actionAdapter(this));
    jSpinnerNRandomPoints.addChangeListener(new DetectorDialog_jSpinnerNRandomPoints_changeAdapter(this));
    jSpinnerMinimumProbability.addChangeListener(new DetectorDialog_jSpinnerMinimumProbability_changeAdapter(this));
    jSpinnerMinimumPTheta.addChangeListener(new DetectorDialog_jSpinnerMinimumPTheta_changeAdapter(this));
    jRadioButtonDetectHit.addActionListener(new DetectorDialog_jRadioButtonDetectHit_actionAdapter(this));
    // Both detect-mode buttons share the DetectHit adapter, which stores whether the hit button is
    // selected; choosing "absorbed" therefore stores false.
    jRadioButtonDetectAbsorbed.addActionListener(new DetectorDialog_jRadioButtonDetectHit_actionAdapter(this));
    // Both method buttons share one adapter, which stores whether the above-point button is
    // selected.
    jRadioButtonPointsOnDetector.addActionListener(new DetectorDialog_jRadioButtonAbovePoint_actionAdapter(this));
    jRadioButtonAbovePoint.addActionListener(new DetectorDialog_jRadioButtonAbovePoint_actionAdapter(this));
    // The spinners start disabled and are enabled only when a detector object with forced
    // detection turned on is loaded.
    jSpinnerNRandomPoints.setEnabled(false);
    jSpinnerMinimumProbability.setEnabled(false);
    jSpinnerMinimumPTheta.setEnabled(false);

    // Create panel for button
    FlowLayout flowLayoutButtons = new FlowLayout();
    flowLayoutButtons.setAlignment(FlowLayout.RIGHT);
    JPanel jPanelButtons = new JPanel(flowLayoutButtons);
    jPanelButtons.add(jButtonClose);
    jButtonClose.addActionListener(new DetectorDialog_jButtonClose_actionAdapter(this));
    this.getContentPane().add(jPanelButtons, BorderLayout.SOUTH);

    pack();
    center();
  }
  protected void jButtonClose_actionPerformed(ActionEvent actionEvent){
    // Only hides the dialog, so the same instance and its components can be shown again for
    // another object.
    this.setVisible(false);
  }

  public void setCurrentGeometryObject(GeometryObject go){
    // Assigned first because the setValue and doClick calls below can fire the handlers, which
    // write into currentGO; those handlers then only store the values just read from go.
    currentGO = go;
    // Set other forced detection parametres
    jCheckBoxForceDetection.setSelected(go.getForceDetection());
    jCheckBoxAutoChangeFD.setSelected(go.getAutoChangeFD());
    jSpinnerNRandomPoints.setValue(new Integer(go.getNRandomPoints()));
    jSpinnerMinimumProbability.setValue(new Double(go.getMinimumProbability()));
    jSpinnerMinimumPTheta.setValue(new Double(go.getMinimumPTheta()));
    // A disabled button's model ignores the press, so doClick would neither select it nor fire its
    // listener; these buttons are enabled before being clicked.
    jRadioButtonDetectHit.setEnabled(true);
    jRadioButtonDetectAbsorbed.setEnabled(true);

    // Set detection mode
    if(go.getDetectWhenHit()){
      // The click selects the button and fires the shared handler, which stores true here; the
      // absorbed branch stores false.
      jRadioButtonDetectHit.doClick();
    }
    else{
      jRadioButtonDetectAbsorbed.doClick();
    }

    // Set force detection mode
    jRadioButtonAbovePoint.setEnabled(true);
    jRadioButtonPointsOnDetector.setEnabled(true);
    if(go.getFDAbovePoint()){
      jRadioButtonAbovePoint.doClick();
    }
    else{
      jRadioButtonPointsOnDetector.doClick();
    }

    // Only enable forced detection tools if the object is marked as a detector
    if(currentGO.isDetector()){
      jCheckBoxForceDetection.setEnabled(true);
      if(currentGO.getForceDetection()){
        // Enable forced detection tools
        jSpinnerMinimumProbability.setEnabled(true);
        jSpinnerMinimumPTheta.setEnabled(true);
        jSpinnerNRandomPoints.setEnabled(true);
        jCheckBoxAutoChangeFD.setEnabled(true);
      }
      else{
        // Disable forced detection tools
        jSpinnerNRandomPoints.setEnabled(false);
        jSpinnerMinimumProbability.setEnabled(false);
        // The method buttons are disabled only in this branch; when forced detection is on they
        // stay enabled from the step above the check.
        jRadioButtonAbovePoint.setEnabled(false);
        jRadioButtonPointsOnDetector.setEnabled(false);
        jSpinnerMinimumPTheta.setEnabled(false);
        jCheckBoxAutoChangeFD.setEnabled(false);
      }
    }
    else{
      // Disable forced detection tools
      jCheckBoxForceDetection.setEnabled(false);
      jCheckBoxAutoChangeFD.setEnabled(false);
      jSpinnerNRandomPoints.setEnabled(false);
      jSpinnerMinimumProbability.setEnabled(false);
      jSpinnerMinimumPTheta.setEnabled(false);
      jRadioButtonAbovePoint.setEnabled(false);
      jRadioButtonPointsOnDetector.setEnabled(false);
      // For a non-detector, the detect-mode buttons are disabled too, leaving only Close usable.
      jRadioButtonDetectHit.setEnabled(false);
      jRadioButtonDetectAbsorbed.setEnabled(false);
    }
  }
  protected void jSpinnerMinimumPTheta_stateChanged(){
    // The cast relies on the Double number model set in initDialog; the same holds for the
    // minimum-probability handler below.
    currentGO.setMinimumPTheta(((Double) jSpinnerMinimumPTheta.getValue()).doubleValue());
  }
  protected void jSpinnerMinimumProbability_stateChanged(){
    currentGO.setMinimumProbability(((Double) jSpinnerMinimumProbability.getValue()).doubleValue());
  }

  protected void jSpinnerNRandomPoints_stateChanged(){
    // The cast relies on the Integer number model set in initDialog.
    currentGO.setNRandomPoints(((Integer) jSpinnerNRandomPoints.getValue()).intValue());
  }

  protected void jCheckBoxAutoChangeFD_actionPerformed(){
    currentGO.setAutoChangeFD(jCheckBoxAutoChangeFD.isSelected());
  }

  protected void jCheckBoxForcedDetection_actionPerformed(){
    // Unlike setCurrentGeometryObject, this also toggles the two method buttons, since nothing
    // else re-enables them after they have been disabled.
    currentGO.setForceDetection(jCheckBoxForceDetection.isSelected());
    if(currentGO.getForceDetection()){
      // Enable forced detection tools
      jSpinnerMinimumProbability.setEnabled(true);
      jSpinnerMinimumPTheta.setEnabled(true);
      jRadioButtonAbovePoint.setEnabled(true);
      jRadioButtonPointsOnDetector.setEnabled(true);
      jSpinnerNRandomPoints.setEnabled(true);
      jCheckBoxAutoChangeFD.setEnabled(true);
    }
    else{
      // Disable forced detection tools
      jRadioButtonAbovePoint.setEnabled(false);
      jRadioButtonPointsOnDetector.setEnabled(false);
      jSpinnerNRandomPoints.setEnabled(false);
      jSpinnerMinimumProbability.setEnabled(false);
      jSpinnerMinimumPTheta.setEnabled(false);
      jCheckBoxAutoChangeFD.setEnabled(false);
    }
  }

  protected void jRadioButtonAbovePoint_actionPerformed(){
    // Called for both method buttons; selecting the random-points button stores false.
    currentGO.setFDAbovePoint(jRadioButtonAbovePoint.isSelected());
  }

  protected void jRadioButtonDetectHit_actionPerformed(){
    // Called for both detect-mode buttons, so one stored flag covers both choices.
    currentGO.setDetectWhenHit(jRadioButtonDetectHit.isSelected());
  }

}
