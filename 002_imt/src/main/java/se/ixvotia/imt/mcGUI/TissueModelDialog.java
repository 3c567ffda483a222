/*
 * Swing dialog that edits the geometry objects of the current simulation medium. It lists the
 * objects in a combo box and loads the selected one's shape, optical and flow settings into
 * spinners and radio buttons. Listeners write every edit straight back to that object. The list
 * runs in reverse of the medium's order, so each selection is converted to a medium index kept in
 * gGeometryObjectIndex, and every handler uses that index to find its object. Loading values fires
 * the same listeners that write them, so loads are bracketed by the main frame's
 * doNotPaintInc/doNotPaintDec calls and followed by a redraw. A lock toggle disables all editing
 * controls, and the moving-scatterer and velocity controls are built only at complexity level 2.
 */
package se.ixvotia.imt.mcGUI;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import se.ixvotia.imt.mc.GeometryObject;
import se.ixvotia.imt.mc.Medium;
import se.ixvotia.imt.mc.MonteCarloMain;
import se.ixvotia.imt.mc.Slab;

/**
 * Extends MCDialog, from which it takes the mainFrame and mcMain references used by every handler
 * below; mcMain supplies the medium whose objects are edited and mainFrame does the drawing.
 */
public class TissueModelDialog extends MCDialog 
{
  /**
   * True while the model is locked. The loading code checks it before re-enabling any button, so
   * selecting another object never unlocks controls. It is exposed through getLockModel.
   */
  private boolean lockModel = false;
  /**
   * Medium index of the object being edited, not its combo position, or -1 when the combo box has
   * no selection. It is set only by updateGeometryObjectParameters and the remove handler, and
   * every write handler passes it to getGeometryObject.
   */
  private int gGeometryObjectIndex = -1;
  /**
   * Child dialogs that edit the detector settings and the phase functions of the object being
   * edited. The loader hands each of them the newly selected object.
   */
  private DetectorDialog detectorDialog;
  private PhaseFunctionDialog pfStaticDialog;
  /**
   * Created only at complexity level 2, so it stays null otherwise. The button that opens it sits
   * in the moving-scatterers panel, which is added to the dialog only at that level.
   */
  private PhaseFunctionDialog pfMSDialog;
  private JButton jButtonClose = new JButton("Close");
  private JButton jButtonAddGeometryObject = new JButton("Add");
  private JButton jButtonRemoveGeometryObject = new JButton("Remove");
  private JButton jButtonPFStatic = new JButton("Phase function");
  private JButton jButtonPhaseFunctionMS = new JButton("Phase function");
  private JButton jButtonPriorityIncrease = new JButton("\uf0d9");
  private JButton jButtonPriorityDecrease = new JButton("\uf0da");
  private JButton jButtonColor = new JButton("...");
  private JButton jButtonDetector = new JButton("...");
  private JButton jButtonDefaultTissueModel = new JButton("Reset to default");
  private JButton jButtonLockModel = new JButton("Lock options");
  private JRadioButton jRadioButtonSlab = new JRadioButton("Slab");
  private JRadioButton jRadioButtonCylinder = new JRadioButton("Cylinder");
  private JRadioButton jRadioButtonBox = new JRadioButton("Box");
  private JRadioButton jRadioButtonParabolicFlow = new JRadioButton("Parabolic flow profile");
  private JRadioButton jRadioButtonRandomVelocity = new JRadioButton("Random velocity");
  private JRadioButton jRadioButtonExactVelocity = new JRadioButton("Exact velocity");
  private JComboBox jComboBoxGeometryObjects = new JComboBox();
  private JTextField jTextFieldName = new JTextField();
  private JSpinner jSpinnerNA = new JSpinner();
  private JSpinner jSpinnerMuaStatic = new JSpinner();
  private JSpinner jSpinnerNStatic = new JSpinner();
  private JSpinner jSpinnerMusStatic = new JSpinner();
  private JSpinner jSpinnerSlabMinZ = new JSpinner();
  private JSpinner jSpinnerSlabMaxZ = new JSpinner();
  private JSpinner jSpinnerBoxMinX = new JSpinner();
  private JSpinner jSpinnerBoxMinY = new JSpinner();
  private JSpinner jSpinnerBoxMinZ = new JSpinner();
  private JSpinner jSpinnerBoxMaxX = new JSpinner();
  private JSpinner jSpinnerBoxMaxY = new JSpinner();
  private JSpinner jSpinnerBoxMaxZ = new JSpinner();
  private JSpinner jSpinnerMusMS = new JSpinner();
  private JSpinner jSpinnerPartOfMSa = new JSpinner();
  private JSpinner jSpinnerPartOfMSb = new JSpinner();
  private JSpinner jSpinnerPartOfMSc = new JSpinner();
  private JSpinner jSpinnerMeanMSVela = new JSpinner();
  private JSpinner jSpinnerMeanMSVelb = new JSpinner();
  private JSpinner jSpinnerMeanMSVelc = new JSpinner();
  private JSpinner jSpinnerNMS = new JSpinner();
  private JSpinner jSpinnerMuaMS = new JSpinner();
  private JSpinner jSpinnerGeometryObjectRadiusMin = new JSpinner();
  private JSpinner jSpinnerGeometryObjectRadiusMax = new JSpinner();
  private JSpinner jSpinnerGeometryObjectCenterX = new JSpinner();
  private JSpinner jSpinnerGeometryObjectCenterY = new JSpinner();
  private JSpinner jSpinnerGeometryObjectCenterZ = new JSpinner();
  private JSpinner jSpinnerGeometryObjectLength = new JSpinner();
  private JSpinner jSpinnerGeometryObjectTheta = new JSpinner();
  private JSpinner jSpinnerGeometryObjectPhi = new JSpinner();
  private JSpinner jSpinnerUniverseRadius = new JSpinner();
  private JCheckBox jCheckBoxDetectorObject = new JCheckBox("Detector, NA:");
  private JPanel jPanelSlab;
  private JPanel jPanelCylinder;
  private JPanel jPanelAir;
  private JPanel jPanelBox;
  private JPanel jPanelModelCard;
  /**
   * Switches jPanelModelCard between the four cards registered in initDialog under the names
   * "air", "slab", "cylinder" and "box". The show calls in the loader and the radio handlers must
   * use exactly those names.
   */
  private CardLayout cardLayoutGeometry = new CardLayout();

  /**
   * The child dialogs are created before initDialog, because initDialog registers listeners whose
   * handlers reach those dialogs.
   */
  public TissueModelDialog(MainFrame parent, MonteCarloMain mc)
    throws HeadlessException
  {
    super(parent, mc);
    detectorDialog = new DetectorDialog(this);
    pfStaticDialog = new PhaseFunctionDialog(this);
    // Static and moving media get separate phase function dialogs only at complexity level 2;
    // otherwise the single static dialog keeps its default title.
    if(MonteCarloMain.complexityLevel == 2)
    {
      pfStaticDialog.setTitle("Phase function static media");
      pfMSDialog = new PhaseFunctionDialog(this);
      pfMSDialog.setTitle("Phase function moving media");
    }
    initDialog();
  }

  /**
   * Builds the whole window in a fixed order: labels and panels, layouts and borders, the
   * component tree, listeners, spinner models, preferred sizes, then pack and center. Panels that
   * exist only at complexity level 2 are created in every case but are added to the tree only at
   * that level.
   */
  private void initDialog() 
  {
    ButtonGroup buttonGroupGeometry = new ButtonGroup();
    ButtonGroup buttonGroupFlowProfile = new ButtonGroup();
    
    JLabel jLabelMuaStatic=new JLabel("Absorption coef. \u00B5a (mm\u02C9\u00B9):");
    JLabel jLabelMusStatic=new JLabel("Scattering coef. \u00B5s (mm\u02C9\u00B9):");
    JLabel jLabelNStatic=new JLabel("Refractive index n:");
    JLabel jLabelName=new JLabel("Name and color:");
    JLabel jLabelPartOfMSa=new JLabel("% moving scatterers a:");
    JLabel jLabelPartOfMSb=new JLabel("% moving scatterers b:");
    JLabel jLabelPartOfMSc=new JLabel("% moving scatterers c:");
    JLabel jLabelMeanMSVela=new JLabel("Average velocity a (mm/s):");
    JLabel jLabelMeanMSVelb=new JLabel("Average velocity b (mm/s):");
    JLabel jLabelMeanMSVelc=new JLabel("Average velocity c (mm/s):");
    JLabel jLabelNMS=new JLabel("Refractive index n:");
    JLabel jLabelMuaMS=new JLabel("\u00B5a (mm\u02C9\u00B9):");
    JLabel jLabelCylinderRadius =new JLabel("\u2264 radius (mm) \u2264");
    JLabel jLabelSlabMaxZ=new JLabel("Max z (mm):");
    JLabel jLabelMusMS=new JLabel("\u00B5s (mm\u02C9\u00B9):");
    JLabel jLabelGeometryObjectCenterX=new JLabel("x = ");
    JLabel jLabelGeometryObjectCenterY=new JLabel("y = ");
    JLabel jLabelGeometryObjectCenterZ=new JLabel("z = ");
    JLabel jLabelGeometryObjectCenter=new JLabel("Center at (mm):");
    JLabel jLabelGeometryObjectLength=new JLabel();
    JLabel jLabelGeometryObjectTheta=new JLabel("Angle (pi \u00D7 ):  \u03B8 =");
    JLabel jLabelGeometryObjectPhi=new JLabel("\u03C6 =");
    JLabel jLabelUniverseRadius=new JLabel("Universe radius (mm):");
    JLabel jLabelSlabMinZ=new JLabel("Min z (mm):");
    JLabel jLabelBoxPos=new JLabel("Box borders (mm):");
    JLabel jLabelBoxMinX=new JLabel("x: min:");
    JLabel jLabelBoxMinY=new JLabel("y: min:");
    JLabel jLabelBoxMinZ=new JLabel("z: min:");
    JLabel jLabelBoxMaxX=new JLabel("max:");
    JLabel jLabelBoxMaxY=new JLabel("max:");
    JLabel jLabelBoxMaxZ=new JLabel("max:");
    JPanel jPanelGeometryObjects=new JPanel();
    JPanel jPanelMuaStatic=new JPanel();
    JPanel jPanelMusStatic=new JPanel();
    JPanel jPanelNStatic=new JPanel();
    JPanel jPanelNA=new JPanel();
    JPanel jPanelGeometryObjectButtons=new JPanel();
    JPanel jPanelStaticMatrix=new JPanel();
    JPanel jPanelMovingScatterers=new JPanel();
    JPanel jPanelMusMS=new JPanel();
    JPanel jPanelPartOfMSa=new JPanel();
    JPanel jPanelPartOfMSb=new JPanel();
    JPanel jPanelPartOfMSc=new JPanel();
    JPanel jPanelMeanMSVela=new JPanel();
    JPanel jPanelMeanMSVelb=new JPanel();
    JPanel jPanelMeanMSVelc=new JPanel();
    JPanel jPanelNMS=new JPanel();
    JPanel jPanelMuaMS=new JPanel();  
    JPanel jPanelModelOP=new JPanel();
    JPanel jPanelModelGrid=new JPanel();
    JPanel jPanelGeometryType=new JPanel();
    JPanel jPanelCylinderR=new JPanel();  
    JPanel jPanelGeometryObjectCenter=new JPanel();  
    JPanel jPanelTissueModelDesign=new JPanel();
    JPanel jPanelVelocityType=new JPanel();
    JPanel jPanelGeometryObjectLength=new JPanel();
    JPanel jPanelGeometryObjectAngle=new JPanel();
    JPanel jPanelSlabMinZ=new JPanel();
    JPanel jPanelSlabMaxZ=new JPanel();
    JPanel jPanelBoxMinMaxX=new JPanel();
    JPanel jPanelBoxMinMaxY=new JPanel();
    JPanel jPanelBoxMinMaxZ=new JPanel();
    JPanel jPanelPriority=new JPanel();
    JPanel jPanelName=new JPanel();
    JPanel jPanelUniverseRadius=new JPanel();
    JPanel jPanelSouthButtons=new JPanel();
    
    // Reused below for several rounds of preferred sizes; each block overwrites it before use.
    Dimension d;

    
    jLabelMusMS.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelPartOfMSa.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelPartOfMSb.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelPartOfMSc.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelMeanMSVela.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelMeanMSVelb.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelMeanMSVelc.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelUniverseRadius.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelNMS.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelMuaMS.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelGeometryObjectCenterX.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelGeometryObjectCenterY.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelGeometryObjectCenterZ.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelSlabMinZ.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelMuaStatic.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelMuaStatic.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabelMusStatic.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelMusStatic.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabelNStatic.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelNStatic.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabelSlabMaxZ.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelName.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelGeometryObjectLength.setHorizontalAlignment(SwingConstants.RIGHT);
    this.setResizable(false);
    this.setTitle("Tissue model");

    // One right-aligned FlowLayout instance is shared by several panels. Each label-and-spinner
    // row therefore hugs the right edge of its column.
    FlowLayout flowLayoutRight=new FlowLayout();
    flowLayoutRight.setAlignment(FlowLayout.RIGHT);
    jPanelGeometryObjectAngle.setLayout(flowLayoutRight);
    jPanelGeometryObjectCenter.setLayout(flowLayoutRight);
    jPanelCylinderR.setLayout(flowLayoutRight);
    
    // Card panel that holds one geometry parameter card per geometry type. Only one card is
    // visible at a time.
    jPanelModelCard=new JPanel(cardLayoutGeometry);
    jPanelSlab=new JPanel(new VerticalFlowLayout());
    jPanelCylinder=new JPanel(new VerticalFlowLayout());
    jPanelAir=new JPanel(new VerticalFlowLayout());
    jPanelBox=new JPanel(new VerticalFlowLayout());
    jPanelStaticMatrix.setLayout(new VerticalFlowLayout());
    jPanelMovingScatterers.setLayout(new VerticalFlowLayout());
    jPanelModelOP.setLayout(new VerticalFlowLayout());
    jPanelModelGrid.setLayout(new GridLayout());
    jPanelGeometryType.setLayout(new VerticalFlowLayout());
    jPanelTissueModelDesign.setLayout(new VerticalFlowLayout());
    jPanelVelocityType.setLayout(new VerticalFlowLayout());
    jPanelPriority.setLayout(new GridLayout());
    jPanelGeometryObjects.setLayout(new VerticalFlowLayout());
    jPanelNStatic.setLayout(flowLayoutRight);
    jPanelNA.setLayout(flowLayoutRight);
    jPanelMusStatic.setLayout(flowLayoutRight);
    jPanelMuaStatic.setLayout(flowLayoutRight);
    jPanelGeometryObjectButtons.setLayout(new GridLayout());
    jPanelGeometryObjectLength.setLayout(flowLayoutRight);
    jPanelSouthButtons.setLayout(flowLayoutRight);
    
    
    // Minimum, maximum and preferred size are all set to 26×21 so that the layout cannot resize
    // the combo box.
    jComboBoxGeometryObjects.setMaximumSize(new Dimension(26, 21));
    jComboBoxGeometryObjects.setMinimumSize(new Dimension(26, 21));
    jComboBoxGeometryObjects.setPreferredSize(new Dimension(26, 21));
    // The same panel is titled "Static matrix" when a second, moving-scatterer panel sits beside
    // it, and "Optical properties" when it is the only one.
    if(MonteCarloMain.complexityLevel == 2)
      jPanelStaticMatrix.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(168, 170, 145)),"Static matrix"));
    else
      jPanelStaticMatrix.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(168, 170, 145)),"Optical properties")); 
    jPanelMovingScatterers.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(168, 170, 145)),"Moving scatterers"));
    jPanelGeometryObjects.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"General"));
    jPanelGeometryType.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Geometry type"));
    jPanelVelocityType.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Velocity type"));
    jPanelModelCard.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Geometry parameters"));
    // The button's background doubles as a swatch of the object's color; the loader and the color
    // handler both overwrite it.
    jButtonColor.setBackground(Color.black);
    jButtonColor.setForeground(Color.black);
    jButtonColor.setMargin(new Insets(2, 5, 2, 5));
    jButtonDetector.setMargin(new Insets(2, 5, 2, 5));
    
    // Component tree assembly starts here. The order of add calls on a VerticalFlowLayout panel is
    // the top-to-bottom order on screen.
    jPanelGeometryObjects.add(jComboBoxGeometryObjects);
    jPanelGeometryObjects.add(jPanelGeometryObjectButtons);
    jPanelGeometryObjects.add(jPanelNA);
    jPanelModelGrid.add(jPanelTissueModelDesign);
    jPanelTissueModelDesign.add(jPanelGeometryObjects);
    jPanelMuaMS.add(jLabelMuaMS);
    jPanelMuaMS.add(jSpinnerMuaMS);
    jPanelNMS.add(jLabelNMS);
    jPanelNMS.add(jSpinnerNMS);    
    jPanelMeanMSVela.add(jLabelMeanMSVela);
    jPanelMeanMSVelb.add(jLabelMeanMSVelb);
    jPanelMeanMSVelc.add(jLabelMeanMSVelc);
    jPanelMeanMSVela.add(jSpinnerMeanMSVela);
    jPanelMeanMSVelb.add(jSpinnerMeanMSVelb);
    jPanelMeanMSVelc.add(jSpinnerMeanMSVelc);
    jPanelSouthButtons.add(jButtonLockModel);
    jPanelSouthButtons.add(jButtonDefaultTissueModel);
    jPanelSouthButtons.add(jButtonClose);
    jPanelPartOfMSa.add(jLabelPartOfMSa);
    jPanelPartOfMSb.add(jLabelPartOfMSb);
    jPanelPartOfMSc.add(jLabelPartOfMSc);
    jPanelPartOfMSa.add(jSpinnerPartOfMSa);
    jPanelPartOfMSb.add(jSpinnerPartOfMSb);
    jPanelPartOfMSc.add(jSpinnerPartOfMSc);
    jPanelMovingScatterers.add(jPanelPartOfMSa);
    jPanelMovingScatterers.add(jPanelPartOfMSb);
    jPanelMovingScatterers.add(jPanelPartOfMSc);
    jPanelMovingScatterers.add(jPanelNMS);
    jPanelMovingScatterers.add(jPanelMuaMS);
    jPanelMovingScatterers.add(jPanelMusMS);
    jPanelMovingScatterers.add(jPanelMeanMSVela);
    jPanelMovingScatterers.add(jPanelMeanMSVelb);
    jPanelMovingScatterers.add(jPanelMeanMSVelc);
    jPanelMovingScatterers.add(jButtonPhaseFunctionMS);
    jPanelMusMS.add(jLabelMusMS);
    jPanelMusMS.add(jSpinnerMusMS);
    jPanelNStatic.add(jLabelNStatic);
    jPanelNStatic.add(jSpinnerNStatic);
    jPanelNA.add(jCheckBoxDetectorObject);
    jPanelNA.add(jSpinnerNA);
    jPanelNA.add(jButtonDetector);
    jPanelStaticMatrix.add(jPanelNStatic);
    jPanelStaticMatrix.add(jPanelMuaStatic);
    jPanelSlab.add(jPanelSlabMinZ);
    jPanelSlab.add(jPanelSlabMaxZ);
    jPanelBox.add(jLabelBoxPos);
    jPanelBox.add(jPanelBoxMinMaxX);
    jPanelBox.add(jPanelBoxMinMaxY);
    jPanelBox.add(jPanelBoxMinMaxZ);
    jPanelSlabMaxZ.add(jLabelSlabMaxZ);
    jPanelSlabMaxZ.add(jSpinnerSlabMaxZ);
    jPanelBoxMinMaxX.add(jLabelBoxMinX);
    jPanelBoxMinMaxY.add(jLabelBoxMinY);
    jPanelBoxMinMaxZ.add(jLabelBoxMinZ);
    jPanelBoxMinMaxX.add(jSpinnerBoxMinX);
    jPanelBoxMinMaxY.add(jSpinnerBoxMinY);
    jPanelBoxMinMaxZ.add(jSpinnerBoxMinZ);
    jPanelBoxMinMaxX.add(jLabelBoxMaxX);
    jPanelBoxMinMaxY.add(jLabelBoxMaxY);
    jPanelBoxMinMaxZ.add(jLabelBoxMaxZ);
    jPanelBoxMinMaxX.add(jSpinnerBoxMaxX);
    jPanelBoxMinMaxY.add(jSpinnerBoxMaxY);
    jPanelBoxMinMaxZ.add(jSpinnerBoxMaxZ);
    jPanelMuaStatic.add(jLabelMuaStatic);
    jPanelMuaStatic.add(jSpinnerMuaStatic);
    jPanelStaticMatrix.add(jPanelMusStatic);
    jPanelMusStatic.add(jLabelMusStatic);
    jPanelMusStatic.add(jSpinnerMusStatic);
    jPanelStaticMatrix.add(jButtonPFStatic);
    jPanelGeometryObjectButtons.add(jButtonAddGeometryObject);
    jPanelGeometryObjectButtons.add(jButtonRemoveGeometryObject);
    jPanelGeometryObjectButtons.add(jPanelPriority);
    jPanelPriority.add(jButtonPriorityDecrease);
    jPanelPriority.add(jButtonPriorityIncrease);
    jPanelGeometryObjects.add(jPanelName);
    jPanelName.add(jLabelName);
    jPanelName.add(jTextFieldName);
    jPanelName.add(jButtonColor);
    jPanelTissueModelDesign.add(jPanelGeometryType);
    jPanelTissueModelDesign.add(jPanelModelCard);
    // The velocity type group appears only at complexity level 2, like the moving-scatterer panel
    // further down.
    if(MonteCarloMain.complexityLevel == 2)
      jPanelTissueModelDesign.add(jPanelVelocityType);
    jPanelGeometryObjectCenter.add(jLabelGeometryObjectCenterX);
    jPanelGeometryObjectCenter.add(jSpinnerGeometryObjectCenterX);
    jPanelGeometryObjectCenter.add(jLabelGeometryObjectCenterY);
    jPanelGeometryObjectCenter.add(jSpinnerGeometryObjectCenterY);
    jPanelGeometryObjectCenter.add(jLabelGeometryObjectCenterZ);
    jPanelGeometryObjectCenter.add(jSpinnerGeometryObjectCenterZ);
    jPanelCylinderR.add(jSpinnerGeometryObjectRadiusMin);
    jPanelCylinderR.add(jLabelCylinderRadius);
    jPanelCylinderR.add(jSpinnerGeometryObjectRadiusMax);
    jPanelCylinder.add(jLabelGeometryObjectCenter);
    jPanelCylinder.add(jPanelGeometryObjectCenter);
    jPanelCylinder.add(jPanelCylinderR);
    jPanelCylinder.add(jPanelGeometryObjectLength);
    jPanelCylinder.add(jPanelGeometryObjectAngle);    
    jLabelGeometryObjectLength.setText("Length (mm):");
    jPanelGeometryObjectLength.add(jLabelGeometryObjectLength);
    jPanelGeometryObjectLength.add(jSpinnerGeometryObjectLength);
    jPanelGeometryObjectAngle.add(jLabelGeometryObjectTheta);
    jPanelGeometryObjectAngle.add(jSpinnerGeometryObjectTheta);
    jPanelGeometryObjectAngle.add(jLabelGeometryObjectPhi);
    jPanelGeometryObjectAngle.add(jSpinnerGeometryObjectPhi);
    jPanelModelGrid.add(jPanelModelOP);
    jPanelModelOP.add(jPanelStaticMatrix);
    // Moving-scatterer controls are added only at level 2. Their spinners and listeners still
    // exist at other levels but are never shown.
    if(MonteCarloMain.complexityLevel == 2)
      jPanelModelOP.add(jPanelMovingScatterers);
    jPanelSlabMinZ.add(jLabelSlabMinZ);
    jPanelSlabMinZ.add(jSpinnerSlabMinZ);
    // Registers the card names that cardLayoutGeometry.show looks up; the air card carries only
    // the universe radius spinner.
    jPanelModelCard.add(jPanelAir, "air");
    jPanelAir.add(jPanelUniverseRadius);
    jPanelUniverseRadius.add(jLabelUniverseRadius);
    jPanelUniverseRadius.add(jSpinnerUniverseRadius);
    jPanelModelCard.add(jPanelSlab, "slab");
    jPanelModelCard.add(jPanelCylinder, "cylinder");
    jPanelModelCard.add(jPanelBox, "box");
    jPanelGeometryType.add(jRadioButtonSlab);
    jPanelGeometryType.add(jRadioButtonCylinder);
    jPanelGeometryType.add(jRadioButtonBox);
    jPanelVelocityType.add(jRadioButtonExactVelocity);
    jPanelVelocityType.add(jRadioButtonRandomVelocity);
    jPanelVelocityType.add(jRadioButtonParabolicFlow);
    
    // Button groups make the three geometry radios, and separately the three velocity radios,
    // mutually exclusive. Selecting one deselects the others in its group.
    buttonGroupGeometry.add(jRadioButtonSlab);
    buttonGroupGeometry.add(jRadioButtonCylinder);
    buttonGroupGeometry.add(jRadioButtonBox);
    
    buttonGroupFlowProfile.add(jRadioButtonParabolicFlow);
    buttonGroupFlowProfile.add(jRadioButtonRandomVelocity);
    buttonGroupFlowProfile.add(jRadioButtonExactVelocity);
    
    // jPanelModelOP is added here to the content pane. A Swing component can have only one parent,
    // so this moves it out of jPanelModelGrid, where it was added earlier.
    getContentPane().add(jPanelSouthButtons, BorderLayout.SOUTH);
    getContentPane().add(jPanelTissueModelDesign, BorderLayout.WEST);
    getContentPane().add(jPanelModelOP, BorderLayout.EAST);
    
    jButtonPriorityDecrease.setToolTipText("Decrease priority");
    jButtonPriorityIncrease.setToolTipText("Increase priority");
    
    // Zero margins keep the two small priority buttons compact inside their grid cell.
    jButtonPriorityIncrease.setMargin(new Insets(0, 0, 0, 0));
    jButtonPriorityDecrease.setMargin(new Insets(0, 0, 0, 0));

    // Each adapter is constructed with this dialog; the protected handler methods further down
    // carry the matching names.
    jTextFieldName.addActionListener(new TissueModelDialog_jTextFieldName_actionAdapter(this));
    jComboBoxGeometryObjects.addActionListener(new TissueModelDialog_jComboBoxGeometryObjects_actionAdapter(this));
    jButtonPriorityIncrease.addActionListener(new TissueModelDialog_jButtonPriorityIncrease_actionAdapter(this));
    jButtonPriorityDecrease.addActionListener(new TissueModelDialog_jButtonPriorityDecrease_actionAdapter(this));
    jButtonColor.addActionListener(new TissueModelDialog_jButtonColor_actionAdapter(this));
    jButtonDetector.addActionListener(new TissueModelDialog_jButtonDetector_actionAdapter(this));
    jCheckBoxDetectorObject.addActionListener(new TissueModelDialog_jCheckBoxDetectorObject_actionAdapter(this));
    // These change listeners are attached to the JSpinner itself, not to its model. They therefore
    // stay attached when setModel replaces the model further down.
    jSpinnerGeometryObjectRadiusMin.addChangeListener(new TissueModelDialog_jSpinnerGeometryObjectRadiusMin_changeAdapter(this));
    jSpinnerGeometryObjectRadiusMax.addChangeListener(new TissueModelDialog_jSpinnerGeometryObjectRadiusMax_changeAdapter(this));
    jSpinnerGeometryObjectCenterX.addChangeListener(new TissueModelDialog_jSpinnerGeometryObjectCenterX_changeAdapter(this));
    jSpinnerGeometryObjectCenterY.addChangeListener(new TissueModelDialog_jSpinnerGeometryObjectCenterY_changeAdapter(this));
    jSpinnerGeometryObjectCenterZ.addChangeListener(new TissueModelDialog_jSpinnerGeometryObjectCenterZ_changeAdapter(this));
    jTextFieldName.addFocusListener(new TissueModelDialog_jTextFieldName_focusAdapter(this));
    jRadioButtonParabolicFlow.addActionListener(new TissueModelDialog_jRadioButtonCylinderParabolicFlow_actionAdapter(this));
    jRadioButtonRandomVelocity.addActionListener(new TissueModelDialog_jRadioButtonCylinderRandomVelocity_actionAdapter(this));
    jRadioButtonExactVelocity.addActionListener(new TissueModelDialog_jRadioButtonExactVelocity_actionAdapter(this));
    jButtonDefaultTissueModel.addActionListener(new TissueModelDialog_jButtonDefaultTissueModel_actionAdapter(this));
    jButtonPFStatic.addActionListener(new TissueModelDialog_jButtonPF_actionAdapter(this));
    jButtonPhaseFunctionMS.addActionListener(new TissueModelDialog_jButtonPhaseFunctionMS_actionAdapter(this));
    jButtonClose.addActionListener(new TissueModelDialog_jButtonClose_actionAdapter(this));
    jRadioButtonSlab.addActionListener(new TissueModelDialog_jRadioButtonSlab_actionAdapter(this));
    jRadioButtonBox.addActionListener(new TissueModelDialog_jRadioButtonBox_actionAdapter(this));
    jRadioButtonCylinder.addActionListener(new TissueModelDialog_jRadioButtonCylinder_actionAdapter(this));
    jSpinnerUniverseRadius.addChangeListener(new TissueModelDialog_jSpinnerUniverseRadius_changeAdapter(this));
    jButtonLockModel.addActionListener(new TissueModelDialog_jButtonLockModel_actionAdapter(this));
    
    // Every spinner model in this method uses the double constructor, because at least one
    // argument is a double. Every spinner therefore holds Double values, which the handlers rely
    // on when they cast getValue() to Double.
    jSpinnerMuaMS.setModel(new SpinnerNumberModel(3, 0, Double.MAX_VALUE, 0.1));
    jSpinnerMuaMS.addChangeListener(new TissueModelDialog_jSpinnerMuaMS_changeAdapter(this));
    jSpinnerMuaStatic.setModel(new SpinnerNumberModel(3, 0, Double.MAX_VALUE, 0.1));
    jSpinnerMuaStatic.addChangeListener(new TissueModelDialog_jSpinnerMuaStatic_changeAdapter(this));
    jSpinnerMusStatic.setModel(new SpinnerNumberModel(100, 0, Double.MAX_VALUE, 5));
    jSpinnerMusStatic.addChangeListener(new TissueModelDialog_jSpinnerMus_changeAdapter(this));
    jSpinnerMusMS.setModel(new SpinnerNumberModel(100, 0, Double.MAX_VALUE, 5));
    jSpinnerMusMS.addChangeListener(new TissueModelDialog_jSpinnerMusMS_changeAdapter(this));
    // Moving-scatterer shares are shown as percentages from 0 to 100. The loader multiplies the
    // stored fraction by 100 and the handlers divide by 100.
    jSpinnerPartOfMSa.setModel(new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
    jSpinnerPartOfMSb.setModel(new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
    jSpinnerPartOfMSc.setModel(new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
    jSpinnerPartOfMSa.addChangeListener(new TissueModelDialog_jSpinnerPartOfMSa_changeAdapter(this));
    jSpinnerPartOfMSb.addChangeListener(new TissueModelDialog_jSpinnerPartOfMSb_changeAdapter(this));
    jSpinnerPartOfMSc.addChangeListener(new TissueModelDialog_jSpinnerPartOfMSc_changeAdapter(this));
    jSpinnerMeanMSVela.setModel(new SpinnerNumberModel(0, 0, Double.MAX_VALUE, 0.5));
    jSpinnerMeanMSVelb.setModel(new SpinnerNumberModel(0, 0, Double.MAX_VALUE, 0.5));
    jSpinnerMeanMSVelc.setModel(new SpinnerNumberModel(0, 0, Double.MAX_VALUE, 0.5));    
    jSpinnerMeanMSVela.addChangeListener(new TissueModelDialog_jSpinnerMeanMSVela_changeAdapter(this));
    jSpinnerMeanMSVelb.addChangeListener(new TissueModelDialog_jSpinnerMeanMSVelb_changeAdapter(this));
    jSpinnerMeanMSVelc.addChangeListener(new TissueModelDialog_jSpinnerMeanMSVelc_changeAdapter(this));
    // Refractive index spinners cannot go below 1.0.
    jSpinnerNMS.setModel(new SpinnerNumberModel(1.4, 1.0, Double.MAX_VALUE, 0.1));
    jSpinnerNMS.addChangeListener(new TissueModelDialog_jSpinnerNMS_changeAdapter(this));
    // Numerical aperture is limited to the range 0 to 1 in steps of 0.01.
    jSpinnerNA.setModel(new SpinnerNumberModel(1., 0., 1., 0.01));
    jSpinnerNStatic.setModel(new SpinnerNumberModel(1.4, 1.0, Double.MAX_VALUE, 0.1));
    jSpinnerNStatic.addChangeListener(new TissueModelDialog_jSpinnerNStatic_changeAdapter(this));
    jSpinnerNA.addChangeListener(new TissueModelDialog_jSpinnerNA_changeAdapter(this));
    jSpinnerGeometryObjectRadiusMax.setModel(new SpinnerNumberModel(0, 0.0, Double.MAX_VALUE, 0.01));
    jSpinnerGeometryObjectRadiusMin.setModel(new SpinnerNumberModel(0, 0.0, Double.MAX_VALUE, 0.01));
    jSpinnerUniverseRadius.setModel(new SpinnerNumberModel(0, 0.0, Double.MAX_VALUE, 1));
    // Center coordinates may take either sign, so their range spans -Double.MAX_VALUE to
    // Double.MAX_VALUE.
    jSpinnerGeometryObjectCenterZ.setModel(new SpinnerNumberModel(0., -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerGeometryObjectCenterY.setModel(new SpinnerNumberModel(0., -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerGeometryObjectCenterX.setModel(new SpinnerNumberModel(0., -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerSlabMaxZ.setModel(new SpinnerNumberModel(0.1, -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerSlabMinZ.setModel(new SpinnerNumberModel(0.1, -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    // Both z spinners share one handler class, which reads both values each time. A change to
    // either border updates the slab's length and center together.
    jSpinnerSlabMaxZ.addChangeListener(new TissueModelDialog_jSpinnerSlabZ_changeAdapter(this));
    jSpinnerSlabMinZ.addChangeListener(new TissueModelDialog_jSpinnerSlabZ_changeAdapter(this));
    jSpinnerBoxMinX.setModel(new SpinnerNumberModel(0.1, -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerBoxMaxX.setModel(new SpinnerNumberModel(0.1, -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerBoxMinY.setModel(new SpinnerNumberModel(0.1, -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerBoxMaxY.setModel(new SpinnerNumberModel(0.1, -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerBoxMinZ.setModel(new SpinnerNumberModel(0.1, -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    jSpinnerBoxMaxZ.setModel(new SpinnerNumberModel(0.1, -Double.MAX_VALUE, Double.MAX_VALUE, 0.01));
    // All six box spinners share one handler, which rewrites all six bounds whenever any one of
    // them changes.
    jSpinnerBoxMinX.addChangeListener(new TissueModelDialog_jSpinnerBoxBorder_changeAdapter(this));
    jSpinnerBoxMinY.addChangeListener(new TissueModelDialog_jSpinnerBoxBorder_changeAdapter(this));
    jSpinnerBoxMinZ.addChangeListener(new TissueModelDialog_jSpinnerBoxBorder_changeAdapter(this));
    jSpinnerBoxMaxX.addChangeListener(new TissueModelDialog_jSpinnerBoxBorder_changeAdapter(this));
    jSpinnerBoxMaxY.addChangeListener(new TissueModelDialog_jSpinnerBoxBorder_changeAdapter(this));
    jSpinnerBoxMaxZ.addChangeListener(new TissueModelDialog_jSpinnerBoxBorder_changeAdapter(this));
    // Theta and phi are entered in units of π. The model itself is unbounded, and the handlers
    // wrap values back into the range -1 to 1.
    jSpinnerGeometryObjectTheta.setModel(new SpinnerNumberModel(0, -Double.MAX_VALUE, Double.MAX_VALUE, 0.1));
    jSpinnerGeometryObjectTheta.addChangeListener(new TissueModelDialog_jSpinnerGeometryObjectTheta_changeAdapter(this));
    jSpinnerGeometryObjectPhi.setModel(new SpinnerNumberModel(0, -Double.MAX_VALUE, Double.MAX_VALUE, 0.1));
    jSpinnerGeometryObjectPhi.addChangeListener(new TissueModelDialog_jSpinnerGeometryObjectPhi_changeAdapter(this));
    jSpinnerGeometryObjectLength.setModel(new SpinnerNumberModel(0, 0, Double.MAX_VALUE, 0.01));
    jSpinnerGeometryObjectLength.addChangeListener(new TissueModelDialog_jSpinnerGeometryObjectLength_changeAdapter(this));
    jButtonAddGeometryObject.addActionListener(new TissueModelDialog_jButtonAddGeometryObject_actionAdapter(this));
    jButtonRemoveGeometryObject.addActionListener(new TissueModelDialog_jButtonRemoveGeometryObject_actionAdapter(this));
    
    // Narrow spinners for the three center coordinates, so that x, y and z fit on one row.
    d = new Dimension(55, 24);
    jSpinnerGeometryObjectCenterX.setPreferredSize(d);
    jSpinnerGeometryObjectCenterY.setPreferredSize(d);
    jSpinnerGeometryObjectCenterZ.setPreferredSize(d);
 
    d = new Dimension(109, 24);
    jSpinnerMuaStatic.setPreferredSize(d);
    jSpinnerMusStatic.setPreferredSize(d);
    jSpinnerNStatic.setPreferredSize(d);
    jSpinnerNA.setPreferredSize(d);
    jSpinnerSlabMaxZ.setPreferredSize(d);
    jSpinnerSlabMinZ.setPreferredSize(d);
    jSpinnerNMS.setPreferredSize(d);
    jSpinnerMuaMS.setPreferredSize(d);
    jSpinnerMusMS.setPreferredSize(d);
    jSpinnerPartOfMSa.setPreferredSize(d);
    jSpinnerPartOfMSb.setPreferredSize(d);
    jSpinnerPartOfMSc.setPreferredSize(d);
    jSpinnerMeanMSVela.setPreferredSize(d);
    jSpinnerMeanMSVelb.setPreferredSize(d);
    jSpinnerMeanMSVelc.setPreferredSize(d);
    jSpinnerGeometryObjectLength.setPreferredSize(d);
    jSpinnerUniverseRadius.setPreferredSize(d);
    
    // Every row label takes the preferred size of the µs label, so that the right-aligned labels
    // form a single column of equal width.
    d=jLabelMusStatic.getPreferredSize();
    jLabelUniverseRadius.setPreferredSize(d);
    jLabelSlabMaxZ.setPreferredSize(d);
    jLabelSlabMinZ.setPreferredSize(d);
    jLabelMuaStatic.setPreferredSize(d);
    jLabelMusStatic.setPreferredSize(d);
    jLabelNStatic.setPreferredSize(d);
    jLabelNMS.setPreferredSize(d);
    jLabelMuaMS.setPreferredSize(d);
    jLabelMusMS.setPreferredSize(d);
    jLabelPartOfMSa.setPreferredSize(d);
    jLabelPartOfMSb.setPreferredSize(d);
    jLabelPartOfMSc.setPreferredSize(d);
    jLabelMeanMSVela.setPreferredSize(d);
    jLabelMeanMSVelb.setPreferredSize(d);
    jLabelMeanMSVelc.setPreferredSize(d);
    jLabelGeometryObjectLength.setPreferredSize(d);

    // The name label uses the same height but is 50 px narrower than the other row labels.
    d=new Dimension(d.width-50, d.height);
    jLabelName.setPreferredSize(d);
    
    d = new Dimension(139, 24);
    jTextFieldName.setPreferredSize(d);

    d = new Dimension(66, 24);
    jSpinnerGeometryObjectRadiusMax.setPreferredSize(d);
    jSpinnerGeometryObjectRadiusMin.setPreferredSize(d);
    jSpinnerGeometryObjectTheta.setPreferredSize(d);
    jSpinnerGeometryObjectPhi.setPreferredSize(d);

    d = new Dimension(76, 24);
    jSpinnerBoxMinX.setPreferredSize(d);
    jSpinnerBoxMaxX.setPreferredSize(d);
    jSpinnerBoxMinY.setPreferredSize(d);
    jSpinnerBoxMaxY.setPreferredSize(d);
    jSpinnerBoxMinZ.setPreferredSize(d);
    jSpinnerBoxMaxZ.setPreferredSize(d);
   
    // pack sizes the dialog from the preferred sizes set above; the dialog was made non-resizable
    // earlier in this method.
    pack();
    
    center();
  }

  /**
   * Reads the spinner rather than the medium. The spinner's change handler keeps the medium's
   * universe radius equal to this value.
   */
  public double getUniverseRadius() 
  {
    return ((Double) jSpinnerUniverseRadius.getValue()).doubleValue();
  }

  /**
   * Setting the spinner fires its change listener when the value differs, and that listener writes
   * the new radius into the medium.
   */
  public void setUniverseRadius(double universeRadius) 
  {
    jSpinnerUniverseRadius.setValue(universeRadius);
  }

  public boolean getLockModel() 
  {
    return lockModel;
  }

  /**
   * Takes a combo position, which runs in reverse of the medium order. Selecting it fires the
   * combo's action listener, which loads that object.
   */
  public void setSelectedGeometryObjectIndex(int i) 
  {
    jComboBoxGeometryObjects.setSelectedIndex(i);
  }

  /**
   * Returns the medium index, not the combo position the setter takes. With three objects,
   * setSelectedGeometryObjectIndex(0) makes this return 2.
   */
  public int getSelectedGeometryObjectIndex() 
  {
    return gGeometryObjectIndex;
  }

  /**
   * Only hides the dialog. The dialog, its child dialogs and the current selection stay in place
   * for the next time it is shown.
   */
  protected void jButtonClose_actionPerformed(ActionEvent e) 
  {
    setVisible(false);
  }

  /**
   * Rebuilds the list while keeping the current combo position, not the current object. If the
   * order changed, that position may now hold a different object.
   */
  private void updateGeometryObjectComboBox() 
  {
    updateGeometryObjectComboBox(jComboBoxGeometryObjects.getSelectedIndex());
  }
  
  /**
   * Refills the list from the medium and selects a combo position. removeAllItems clears the
   * selection and addItem selects the first entry; both fire the combo's action listener and so
   * run updateGeometryObjectParameters. The doNotPaint pair keeps those intermediate loads from
   * repainting one by one.
   */
  public void updateGeometryObjectComboBox(int selectedIndex) 
  {
    mainFrame.doNotPaintInc();

    jComboBoxGeometryObjects.removeAllItems();

    // The combo box lists the geometry objects in reverse order
    int max = mcMain.getMedium().getNumberOfGeometryObjects();
    // Adds the objects last to first. With three objects the list holds medium objects 2, 1, 0, so
    // combo position p maps to medium index n - p - 1.
    for (int i = max - 1; i >= 0; i--) 
    {
      jComboBoxGeometryObjects.addItem(mcMain.getMedium().getGeometryObject(i));
    }
    // JComboBox rejects a position below -1 or at or beyond the number of items with an
    // IllegalArgumentException, so callers must pass a position valid for the rebuilt list.
    jComboBoxGeometryObjects.setSelectedIndex(selectedIndex);

    mainFrame.doNotPaintDec();
  }

  /**
   * Loads the selected object into every control and sets the enabled state of the buttons that
   * depend on its index and type. It is reached through the combo box's action listener and after
   * any change of geometry type.
   */
  private void updateGeometryObjectParameters() 
  {
    gGeometryObjectIndex = jComboBoxGeometryObjects.getSelectedIndex();

    // No selection, for example while the list is being cleared, leaves gGeometryObjectIndex at -1
    // and loads nothing.
    if (gGeometryObjectIndex == -1)
      return;

    // Converts the combo position into a medium index. With four objects, combo position 1 becomes
    // 4 - 1 - 1 = 2.
    gGeometryObjectIndex = mcMain.getMedium().getNumberOfGeometryObjects() - gGeometryObjectIndex - 1;

    GeometryObject go = mcMain.getMedium().getGeometryObject(gGeometryObjectIndex);

    // Increase is disabled for medium index 0 and for the last index; decrease is disabled for
    // indices 0 and 1. With four objects, only index 2 can move both ways. Neither button is
    // re-enabled while the model is locked.
    if (gGeometryObjectIndex == 0 || gGeometryObjectIndex == mcMain.getMedium().getNumberOfGeometryObjects() - 1) 
    {
      jButtonPriorityIncrease.setEnabled(false);
    } 
    else if (!lockModel) 
    {
      jButtonPriorityIncrease.setEnabled(true);
    }
    if (gGeometryObjectIndex < 2) 
    {
      jButtonPriorityDecrease.setEnabled(false);
    } 
    else if (!lockModel) 
    {
      jButtonPriorityDecrease.setEnabled(true);
    }
    // The NA spinner is editable only for objects flagged as detectors.
    if (go.isDetector()) 
    {
      jSpinnerNA.setEnabled(true);
    } 
    else 
    {
      jSpinnerNA.setEnabled(false);
    }
    // Paired with the doNotPaintDec call after the child dialogs are updated. Each setValue below
    // fires this dialog's change handler when the value differs, and those handlers write back
    // into the object and may redraw.
    mainFrame.doNotPaintInc();
    
    jTextFieldName.setText(go.getName());
    // Each handler writes back the value just loaded from the object, so loading leaves the
    // object's values as they were.
    jSpinnerMusStatic.setValue(new Double(go.getMusStatic()));
    jSpinnerMusMS.setValue(new Double(go.getMusMS()));
    // Stored shares are fractions and the spinner shows percent; a share of 0.25 is shown as 25.
    jSpinnerPartOfMSa.setValue(new Double(go.getPartOfMSa()*100));
    jSpinnerPartOfMSb.setValue(new Double(go.getPartOfMSb()*100));
    jSpinnerPartOfMSc.setValue(new Double(go.getPartOfMSc()*100));
    jSpinnerMeanMSVela.setValue(new Double(go.getMeanMSVelocitya()));
    jSpinnerMeanMSVelb.setValue(new Double(go.getMeanMSVelocityb()));
    jSpinnerMeanMSVelc.setValue(new Double(go.getMeanMSVelocityc()));
    jSpinnerMuaMS.setValue(new Double(go.getMuaMS()));
    jSpinnerNMS.setValue(new Double(go.getNMS()));
    jSpinnerMuaStatic.setValue(new Double(go.getMuaStatic()));
    jSpinnerNMS.setValue(new Double(go.getNMS()));
    jSpinnerNStatic.setValue(new Double(go.getNStatic()));
    // All six bounds are read before any spinner is set. The write-backs fired by the z and box
    // spinners then cannot change the bounds that are still waiting to be loaded.
    double maxX=go.getMaxX();
    double minX=go.getMinX();
    double maxY=go.getMaxY();
    double minY=go.getMinY();
    double maxZ=go.getMaxZ();
    double minZ=go.getMinZ();
    // The z bounds fill both the slab spinners and the box spinners. The handlers behind them
    // store values only when the object has the matching type.
    jSpinnerSlabMaxZ.setValue(new Double(maxZ));
    jSpinnerSlabMinZ.setValue(new Double(minZ));
    jSpinnerBoxMaxX.setValue(new Double(maxX));
    jSpinnerBoxMinX.setValue(new Double(minX));
    jSpinnerBoxMaxY.setValue(new Double(maxY));
    jSpinnerBoxMinY.setValue(new Double(minY));
    jSpinnerBoxMaxZ.setValue(new Double(maxZ));
    jSpinnerBoxMinZ.setValue(new Double(minZ));
    
    jSpinnerGeometryObjectRadiusMin.setValue(new Double(go.getRMin()));
    jSpinnerGeometryObjectRadiusMax.setValue(new Double(go.getRMax()));
    jSpinnerGeometryObjectCenterX.setValue(new Double(go.getCenterX()));
    jSpinnerGeometryObjectCenterY.setValue(new Double(go.getCenterY()));
    jSpinnerGeometryObjectCenterZ.setValue(new Double(go.getCenterZ()));
    // Angles are stored in radians and shown in units of π; a theta of π/2 is shown as 0.5.
    jSpinnerGeometryObjectTheta.setValue(new Double(go.getTheta() / Math.PI));
    jSpinnerGeometryObjectPhi.setValue(new Double(go.getPhi() / Math.PI));
    
    jSpinnerGeometryObjectLength.setValue(new Double(go.getLength()));
    
    jCheckBoxDetectorObject.setSelected(go.isDetector());
    jSpinnerNA.setValue(new Double(go.getNA()));
    jButtonColor.setBackground(go.getColor());
    
    // Switches the card and the radio buttons to the object's geometry type. Each case below runs
    // only when its card is not already visible.
    int geometryType=go.getGeometryType();
    
    switch(geometryType) 
    {
      case GeometryObject.AIR:
        // isShowing is false whenever the dialog itself is hidden, so this branch then runs on
        // every load.
        if (!jPanelAir.isShowing()) 
        {
          // For this type all six radios are disabled and the air card is shown directly, since
          // there is no air radio to click.
          jRadioButtonSlab.setEnabled(false);
          jRadioButtonBox.setEnabled(false);
          jRadioButtonCylinder.setEnabled(false);
          jRadioButtonExactVelocity.setEnabled(false);
          jRadioButtonRandomVelocity.setEnabled(false);
          jRadioButtonParabolicFlow.setEnabled(false);
          cardLayoutGeometry.show(jPanelModelCard, "air");
        }
        break;

      case GeometryObject.SLAB:
        if (!jPanelSlab.isShowing()) 
        {
          // The radio is enabled before doClick because doClick on a disabled button fires no
          // action. When the model is locked it is disabled again right after the click.
          jRadioButtonSlab.setEnabled(true);
          if (!lockModel) 
          {
            jRadioButtonCylinder.setEnabled(true);
            jRadioButtonBox.setEnabled(true);
            jRadioButtonExactVelocity.setEnabled(true);
            jRadioButtonRandomVelocity.setEnabled(true);
          }
          // The parabolic profile radio is offered only for cylinders, so slab and box objects
          // leave it disabled.
          jRadioButtonParabolicFlow.setEnabled(false);
          // The click runs jRadioButtonSlab_actionPerformed, which shows the slab card. The type
          // already matches, so the object is not converted.
          jRadioButtonSlab.doClick();
          if (lockModel)
            jRadioButtonSlab.setEnabled(false);
        }
        break;
              
      case GeometryObject.CYLINDER:
        if (!jPanelCylinder.isShowing()) 
        {
          jRadioButtonCylinder.setEnabled(true);
          if (!lockModel) 
          {
            jRadioButtonSlab.setEnabled(true);
            jRadioButtonBox.setEnabled(true);
            jRadioButtonExactVelocity.setEnabled(true);
            jRadioButtonRandomVelocity.setEnabled(true);
            jRadioButtonParabolicFlow.setEnabled(true);
          }
          // Runs jRadioButtonCylinder_actionPerformed to show the cylinder card; no conversion
          // happens because the type already matches.
          jRadioButtonCylinder.doClick();
          if (lockModel) 
          {
            jRadioButtonCylinder.setEnabled(false);
          }
        }
        break;
    case GeometryObject.BOX:
        if (!jPanelBox.isShowing()) 
        {
          jRadioButtonBox.setEnabled(true);
          if (!lockModel) 
          {
            jRadioButtonCylinder.setEnabled(true);
            jRadioButtonSlab.setEnabled(true);
            jRadioButtonExactVelocity.setEnabled(true);
            jRadioButtonRandomVelocity.setEnabled(true);
          }
          jRadioButtonParabolicFlow.setEnabled(false);
          // Runs jRadioButtonBox_actionPerformed to show the box card; no conversion happens
          // because the type already matches.
          jRadioButtonBox.doClick();
          if (lockModel) 
          {
            jRadioButtonBox.setEnabled(false);
          }
        }
        break;
      default:
            break;
    }
   
    // setSelected fires no ActionEvent, so the velocity handlers do not run during a load. Any
    // velocity type other than EXACT_VEL or RANDOM_VEL selects the parabolic radio.
    if (go.getVelocityType() == GeometryObject.EXACT_VEL) 
    {
      if (!jRadioButtonExactVelocity.isSelected()) 
      {
        jRadioButtonExactVelocity.setSelected(true);
      }
    } 
    else if (go.getVelocityType() == GeometryObject.RANDOM_VEL) 
    {
      if (!jRadioButtonRandomVelocity.isSelected()) 
      {
        jRadioButtonRandomVelocity.setSelected(true);
      }
      }
    else 
    {  
      if (!jRadioButtonParabolicFlow.isSelected()) 
      {
        jRadioButtonParabolicFlow.setSelected(true);
      }
    }
    
    // The child dialogs are pointed at the new object so that, when opened, they edit its phase
    // functions and detector settings. The moving-media dialog exists only at level 2.
    pfStaticDialog.setPhaseFunction(go.getPhaseFunctionStatic());
    if(MonteCarloMain.complexityLevel == 2)
      pfMSDialog.setPhaseFunction(go.getPhaseFunctionMS());
    detectorDialog.setCurrentGeometryObject(go);
    
    mainFrame.doNotPaintDec();
 
    // One redraw after all values are loaded and painting is allowed again.
    mainFrame.drawGeometryObjects();
  }
  
  /**
   * Stores the checkbox state in the object and then reads the flag back from the object to decide
   * whether NA is editable. The detector dialog is given the object again so that it sees the
   * change.
   */
  protected void jCheckBoxDetectorObject_actionPerformed() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setDetector(jCheckBoxDetectorObject.isSelected());
    boolean isDetector = mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).isDetector();
    jSpinnerNA.setEnabled(isDetector);
    detectorDialog.setCurrentGeometryObject(mcMain.getMedium().getGeometryObject(gGeometryObjectIndex));
  }

  /**
   * JColorChooser.showDialog returns null when the user cancels; in that case the object, the
   * swatch and the drawing are left unchanged.
   */
  protected void jButtonColor_actionPerformed() 
  {
    Color c = JColorChooser.showDialog(this, "Select color",
      mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).getColor());
    if (c != null) 
    {
      mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setColor(c);
      jButtonColor.setBackground(c);
      mainFrame.drawGeometryObjects();
    }
  }

  /**
   * Opens the detector dialog on the object that the last load passed to it.
   */
  protected void jButtonDetector_actionPerformed() 
  {
    detectorDialog.showDialog();
  }

  /**
   * After moving the object at medium index k, this selects combo position n - k, which maps back
   * to medium index k - 1. With five objects and k = 3, that is combo position 2, which is medium
   * index 2. Selecting it reloads that object.
   */
  protected void jButtonPriorityDecrease_actionPerformed() 
  {
    mcMain.getMedium().decreasePriority(gGeometryObjectIndex);
    updateGeometryObjectComboBox((mcMain.getMedium().getNumberOfGeometryObjects() - gGeometryObjectIndex));
    mainFrame.drawGeometryObjects();
  }

  /**
   * Selects combo position n - k - 2, which maps to medium index k + 1. With five objects and k =
   * 2, that is combo position 1, which is medium index 3.
   */
  protected void jButtonPriorityIncrease_actionPerformed() 
  {
    mcMain.getMedium().increasePriority(gGeometryObjectIndex);
    updateGeometryObjectComboBox((mcMain.getMedium().getNumberOfGeometryObjects() - gGeometryObjectIndex - 2));
    mainFrame.drawGeometryObjects();
  }

  /**
   * Replaces the whole medium with a new one built from a single default slab. It then resets the
   * view to scale 200 centered on the origin and the universe radius to 1000000; that radius
   * reaches the new medium through the spinner's listener. The list is rebuilt last with position
   * 0 selected, which is the new medium's last object.
   */
  protected void jButtonDefaultTissueModel_actionPerformed() 
  {
    mcMain.setMedium(new Medium(new Slab("No name")));
    mcMain.getMedium().updateMediumParameters();
    jComboBoxGeometryObjects.setSelectedIndex(1);
    mainFrame.setScale(200.);
    mainFrame.setCenterViewX(0);
    mainFrame.setCenterViewY(0);
    mainFrame.setCenterViewZ(0);
    jSpinnerUniverseRadius.setValue(new Double(1000000));
    updateGeometryObjectComboBox(0);
    mainFrame.drawGeometryObjects();
  }

  /**
   * Toggles the lock. Each branch sets every editing control in one sweep and tells the main frame
   * through setLockTissueModelControls, passing true when unlocking and false when locking.
   */
  protected void jButtonLockModel_actionPerformed() 
  {
    if (lockModel) 
    {
      lockModel = false;
      jButtonLockModel.setText("Lock options");
      mainFrame.setLockTissueModelControls(true);
      jSpinnerUniverseRadius.setEnabled(true);
      jSpinnerGeometryObjectCenterX.setEnabled(true);
      jSpinnerGeometryObjectCenterY.setEnabled(true);
      jSpinnerGeometryObjectCenterZ.setEnabled(true);
      jSpinnerGeometryObjectLength.setEnabled(true);
      jSpinnerGeometryObjectPhi.setEnabled(true);
      jSpinnerGeometryObjectTheta.setEnabled(true);
      jSpinnerGeometryObjectRadiusMax.setEnabled(true);
      jSpinnerGeometryObjectRadiusMin.setEnabled(true);
      jSpinnerMeanMSVela.setEnabled(true);
      jSpinnerMeanMSVelb.setEnabled(true);
      jSpinnerMeanMSVelc.setEnabled(true);
      jSpinnerMuaMS.setEnabled(true);
      jSpinnerMusMS.setEnabled(true);
      jSpinnerMuaStatic.setEnabled(true);
      jSpinnerMusStatic.setEnabled(true);
      jSpinnerNMS.setEnabled(true);
      jSpinnerNStatic.setEnabled(true);
      jSpinnerPartOfMSa.setEnabled(true);
      jSpinnerPartOfMSb.setEnabled(true);
      jSpinnerPartOfMSc.setEnabled(true);
      jSpinnerSlabMaxZ.setEnabled(true);
      jSpinnerSlabMinZ.setEnabled(true);
      jSpinnerBoxMinX.setEnabled(true);
      jSpinnerBoxMinY.setEnabled(true);
      jSpinnerBoxMinZ.setEnabled(true);
      jSpinnerBoxMaxX.setEnabled(true);
      jSpinnerBoxMaxY.setEnabled(true);
      jSpinnerBoxMaxZ.setEnabled(true);
      jButtonPFStatic.setEnabled(true);
      jButtonPhaseFunctionMS.setEnabled(true);
      jButtonRemoveGeometryObject.setEnabled(true);
      jButtonAddGeometryObject.setEnabled(true);
      // Both priority buttons are enabled unconditionally here. The updateGeometryObjectParameters
      // call at the end of this branch then disables whichever one does not apply to the selected
      // index.
      jButtonPriorityDecrease.setEnabled(true);
      jButtonPriorityIncrease.setEnabled(true);
      // Medium index 0 keeps its geometry and velocity radios disabled, as the loader's air case
      // leaves them.
      if (gGeometryObjectIndex > 0) 
      {
        jRadioButtonCylinder.setEnabled(true);
        jRadioButtonSlab.setEnabled(true);
        jRadioButtonBox.setEnabled(true);
        jRadioButtonExactVelocity.setEnabled(true);
        jRadioButtonRandomVelocity.setEnabled(true);
        // The parabolic profile radio returns only when the cylinder geometry is selected.
        if (jRadioButtonCylinder.isSelected()) 
        {
          jRadioButtonParabolicFlow.setEnabled(true);
        }
      }
      if (mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).isDetector()) {
        jSpinnerNA.setEnabled(true);
      }
      jButtonDefaultTissueModel.setEnabled(true);
      jTextFieldName.setEnabled(true);
      jCheckBoxDetectorObject.setEnabled(true);
      jButtonColor.setEnabled(true);
      jButtonDetector.setEnabled(true);
      // Reloading the selected object restores the priority buttons, the geometry radios and the
      // visible card to match its index and type.
      updateGeometryObjectParameters();
    } 
    else 
    {
      // Locking needs no reload, because every editing control is simply disabled.
      lockModel = true;
      jButtonLockModel.setText("Unlock options");
      mainFrame.setLockTissueModelControls(false);
      jSpinnerUniverseRadius.setEnabled(false);
      jSpinnerGeometryObjectCenterX.setEnabled(false);
      jSpinnerGeometryObjectCenterY.setEnabled(false);
      jSpinnerGeometryObjectCenterZ.setEnabled(false);
      jSpinnerGeometryObjectLength.setEnabled(false);
      jSpinnerGeometryObjectPhi.setEnabled(false);
      jSpinnerGeometryObjectTheta.setEnabled(false);
      jSpinnerGeometryObjectRadiusMax.setEnabled(false);
      jSpinnerGeometryObjectRadiusMin.setEnabled(false);
      jSpinnerMeanMSVela.setEnabled(false);
      jSpinnerMeanMSVelb.setEnabled(false);
      jSpinnerMeanMSVelc.setEnabled(false);
      jSpinnerMuaMS.setEnabled(false);
      jSpinnerMusMS.setEnabled(false);
      jSpinnerMuaStatic.setEnabled(false);
      jSpinnerMusStatic.setEnabled(false);
      jSpinnerNMS.setEnabled(false);
      jSpinnerNStatic.setEnabled(false);
      jSpinnerPartOfMSa.setEnabled(false);
      jSpinnerPartOfMSb.setEnabled(false);
      jSpinnerPartOfMSc.setEnabled(false);
      jSpinnerSlabMaxZ.setEnabled(false);
      jSpinnerSlabMinZ.setEnabled(false);
      jSpinnerBoxMinX.setEnabled(false);
      jSpinnerBoxMinY.setEnabled(false);
      jSpinnerBoxMinZ.setEnabled(false);
      jSpinnerBoxMaxX.setEnabled(false);
      jSpinnerBoxMaxY.setEnabled(false);
      jSpinnerBoxMaxZ.setEnabled(false);
      jButtonPFStatic.setEnabled(false);
      jButtonPhaseFunctionMS.setEnabled(false);
      jButtonRemoveGeometryObject.setEnabled(false);
      jButtonAddGeometryObject.setEnabled(false);
      jButtonPriorityDecrease.setEnabled(false);
      jButtonPriorityIncrease.setEnabled(false);
      jRadioButtonExactVelocity.setEnabled(false);
      jRadioButtonRandomVelocity.setEnabled(false);
      jRadioButtonParabolicFlow.setEnabled(false);
      jSpinnerNA.setEnabled(false);
      jRadioButtonCylinder.setEnabled(false);
      jRadioButtonSlab.setEnabled(false);
      jRadioButtonBox.setEnabled(false);
      jButtonDefaultTissueModel.setEnabled(false);
      jTextFieldName.setEnabled(false);
      jCheckBoxDetectorObject.setEnabled(false);
      jButtonColor.setEnabled(false);
      jButtonDetector.setEnabled(false);
    }
  }

  /**
   * Velocity handlers run only on a user click, not during loads, and each writes one velocity
   * type constant to the current object.
   */
  protected void jRadioButtonCylinderParabolicFlow_actionPerformed() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setVelocityType(GeometryObject.PARABOLIC_VEL);
  }

  protected void jRadioButtonCylinderRandomVelocity_actionPerformed() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setVelocityType(GeometryObject.RANDOM_VEL);
  }

  protected void jRadioButtonExactVelocity_actionPerformed() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setVelocityType(GeometryObject.EXACT_VEL);
  }
  
  /**
   * Shows the cylinder card and, if the object is of another type, replaces it in the medium with
   * its object2Cylinder conversion. After recomputing the medium and redrawing, the object at
   * gGeometryObjectIndex is reloaded, because the converted object's values fill the controls. The
   * card is shown first, so the reload's switch finds it visible and does not click again.
   */
  protected void jRadioButtonCylinder_actionPerformed() 
  {
    if (!jPanelCylinder.isShowing()) 
    {
      cardLayoutGeometry.show(jPanelModelCard,"cylinder");
      if (!lockModel) {
        jRadioButtonParabolicFlow.setEnabled(true);
      }
      if (mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).getGeometryType() != GeometryObject.CYLINDER) 
      {
        // replaceGeometryObject receives both the current object and its converted copy; the
        // conversion is called on the object fetched by the same index.
        mcMain.getMedium().replaceGeometryObject(mcMain.getMedium().getGeometryObject(gGeometryObjectIndex), mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).object2Cylinder());
        mcMain.getMedium().updateMediumParameters();
        mainFrame.drawGeometryObjects();
        updateGeometryObjectParameters();
      }
    }
  }

  /**
   * Same steps as the cylinder handler, but for slabs: the parabolic profile radio is always
   * disabled here, even when the model is unlocked.
   */
  protected void jRadioButtonSlab_actionPerformed() 
  {
    if (!jPanelSlab.isShowing()) 
    {
      cardLayoutGeometry.show(jPanelModelCard,"slab");
      jRadioButtonParabolicFlow.setEnabled(false);
      
      if (mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).getGeometryType() != GeometryObject.SLAB) 
      {
        mcMain.getMedium().replaceGeometryObject(mcMain.getMedium().getGeometryObject(gGeometryObjectIndex), mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).object2Slab());
        mcMain.getMedium().updateMediumParameters();
        mainFrame.drawGeometryObjects();
        updateGeometryObjectParameters();
      }
    }
  }

  /**
   * Same steps for boxes: shows the box card, disables the parabolic radio, and converts the
   * object with object2Box when its type differs.
   */
  protected void jRadioButtonBox_actionPerformed() {
    if (!jPanelBox.isShowing()) 
    {
      cardLayoutGeometry.show(jPanelModelCard,"box");
      jRadioButtonParabolicFlow.setEnabled(false);
      if (mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).getGeometryType() != GeometryObject.BOX) 
      {
        mcMain.getMedium().replaceGeometryObject(mcMain.getMedium().getGeometryObject(gGeometryObjectIndex), mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).object2Box());
        mcMain.getMedium().updateMediumParameters();
        mainFrame.drawGeometryObjects();
        updateGeometryObjectParameters();
      }
    }
  }

  /**
   * The universe radius belongs to the medium, not to any object, so it is written there and
   * nothing is redrawn.
   */
  protected void jSpinnerUniverseRadius_stateChanged() 
  {
    mcMain.getMedium().setUniverseRadius(((Double) jSpinnerUniverseRadius.getValue()).doubleValue());
  }

  /**
   * Writes the edited radius bound to the current object and redraws so that the change appears at
   * once.
   */
  protected void jSpinnerGeometryObjectRadiusMin_stateChanged() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setRMin(((Double) jSpinnerGeometryObjectRadiusMin.getValue()).doubleValue());
    mainFrame.drawGeometryObjects();
  }

  protected void jSpinnerGeometryObjectRadiusMax_stateChanged() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setRMax(((Double) jSpinnerGeometryObjectRadiusMax.getValue()).doubleValue());
    mainFrame.drawGeometryObjects();
  }

  /**
   * The three center handlers each write one coordinate and redraw.
   */
  protected void jSpinnerGeometryObjectCenterX_stateChanged() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setCenterX(((Double) jSpinnerGeometryObjectCenterX.getValue()).doubleValue());
    mainFrame.drawGeometryObjects();
  }

  protected void jSpinnerGeometryObjectCenterY_stateChanged() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setCenterY(((Double) jSpinnerGeometryObjectCenterY.getValue()).doubleValue());
    mainFrame.drawGeometryObjects();
  }

  protected void jSpinnerGeometryObjectCenterZ_stateChanged() 
  {
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setCenterZ(((Double) jSpinnerGeometryObjectCenterZ.getValue()).doubleValue());
    mainFrame.drawGeometryObjects();
  }

  protected void jButtonPF_actionPerformed() 
  {
    // Opens the static-media phase function dialog on the phase function that the last load passed
    // to it.
    pfStaticDialog.showDialog();
  }

  protected void jButtonPhaseFunctionMS_actionPerformed() 
  {
    // Opens the moving-media dialog, which exists only at complexity level 2.
    pfMSDialog.showDialog();
  }

  /**
   * Wraps the value into the range -1 to 1 by adding or subtracting 2. Setting the wrapped value
   * fires this handler again, so repeated wrapping happens by recursion: 3.5 becomes 1.5 and then
   * -0.5. The value is then stored multiplied by π, so 0.5 becomes π/2; after a wrap the outer
   * call stores the same value a second time.
   */
  protected void jSpinnerGeometryObjectTheta_stateChanged() 
  {
    double value = ((Double) jSpinnerGeometryObjectTheta.getValue()).doubleValue();
    if (value > 1.) 
    {
      jSpinnerGeometryObjectTheta.setValue(new Double(value - 2));
    } 
    else if (value < -1.) 
    {
      jSpinnerGeometryObjectTheta.setValue(new Double(value + 2));
    }
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setTheta(((Double) jSpinnerGeometryObjectTheta.getValue()).doubleValue() * Math.PI);
    mainFrame.drawGeometryObjects();
  }

  /**
   * Same wrapping and π scaling as theta; for example, -1.3 becomes 0.7, which is stored as 0.7π.
   */
  protected void jSpinnerGeometryObjectPhi_stateChanged() 
  {
    double value = ((Double) jSpinnerGeometryObjectPhi.getValue()).doubleValue();
    if (value > 1.) 
    {
      jSpinnerGeometryObjectPhi.setValue(new Double(value - 2));
    } 
    else if (value < -1.) 
    {
      jSpinnerGeometryObjectPhi.setValue(new Double(value + 2));
    }
    mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setPhi(((Double) jSpinnerGeometryObjectPhi.getValue()).doubleValue() * Math.PI);
    mainFrame.drawGeometryObjects();
  }

  /**
   * Only cylinders take their length from this spinner. A slab's length is derived from its z
   * borders in jSpinnerSlabZ_stateChanged.
   */
  protected void jSpinnerGeometryObjectLength_stateChanged() 
  {
    if (mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).getGeometryType() == GeometryObject.CYLINDER) 
    {
      mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setLength(((Double) jSpinnerGeometryObjectLength.getValue()).doubleValue());
      mainFrame.drawGeometryObjects();
    }
  }

  /**
   * This handler and the property handlers below each copy one spinner value into the current
   * object without redrawing or recomputing the medium.
   */
  protected void jSpinnerMus_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setMusStatic(((Double) jSpinnerMusStatic.getValue()).doubleValue());
  }

  protected void jSpinnerMusMS_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setMusMS(((Double) jSpinnerMusMS.getValue()).doubleValue());
	}
  
  protected void jSpinnerPartOfMSa_stateChanged() 
  {
    // Converts the percentage back to a fraction, so 25 in the spinner is stored as 0.25; the b
    // and c handlers do the same.
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setPartOfMSa(((Double) jSpinnerPartOfMSa.getValue()).doubleValue()/100);
  }

  protected void jSpinnerPartOfMSb_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setPartOfMSb(((Double) jSpinnerPartOfMSb.getValue()).doubleValue()/100);
	}

  protected void jSpinnerPartOfMSc_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setPartOfMSc(((Double) jSpinnerPartOfMSc.getValue()).doubleValue()/100);
	}

  protected void jSpinnerMeanMSVela_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setMeanMSVelocitya(((Double) jSpinnerMeanMSVela.getValue()).doubleValue());
	}

  protected void jSpinnerMeanMSVelb_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setMeanMSVelocityb(((Double) jSpinnerMeanMSVelb.getValue()).doubleValue());
	}

  protected void jSpinnerMeanMSVelc_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setMeanMSVelocityc(((Double) jSpinnerMeanMSVelc.getValue()).doubleValue());
	}

  protected void jSpinnerMuaStatic_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setMuaStatic(((Double) jSpinnerMuaStatic.getValue()).doubleValue());
  }

  protected void jSpinnerMuaMS_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setMuaMS(((Double) jSpinnerMuaMS.getValue()).doubleValue());
	}
  
  protected void jSpinnerNStatic_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setNStatic(((Double) jSpinnerNStatic.getValue()).doubleValue());
  }

  /**
   * Reached only when the NA spinner is enabled, which the loader and the detector checkbox allow
   * only for detector objects.
   */
  protected void jSpinnerNA_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setNA(((Double) jSpinnerNA.getValue()).doubleValue());
  }

  protected void jSpinnerNMS_stateChanged() 
  {
    this.mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setNMS(((Double) jSpinnerNMS.getValue()).doubleValue());
  }

  /**
   * For a slab, the two z borders are turned into a length and a center. With min 0.1 and max 0.5
   * the length is 0.4 and the center is 0.1 + 0.2 = 0.3. The medium is then recomputed and
   * redrawn; for other geometry types nothing is stored.
   */
  protected void jSpinnerSlabZ_stateChanged() 
  {
    if (mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).getGeometryType() == GeometryObject.SLAB) 
    {
      double maxZ = ((Double) jSpinnerSlabMaxZ.getValue()).doubleValue();
      double minZ = ((Double) jSpinnerSlabMinZ.getValue()).doubleValue();
      mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setLength(maxZ - minZ);
      mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setCenterZ(minZ + ((maxZ - minZ) / 2.));
      mcMain.getMedium().updateMediumParameters();
      mainFrame.drawGeometryObjects();
    }
  }

  /**
   * For a box, all six borders are copied from their spinners whatever spinner changed, and then
   * the medium is recomputed and redrawn.
   */
  protected void jSpinnerBoxBorder_stateChanged() 
  {
    GeometryObject go = mcMain.getMedium().getGeometryObject(gGeometryObjectIndex);
    if (go.getGeometryType() == GeometryObject.BOX) 
    {
      go.setMaxX(((Double) jSpinnerBoxMaxX.getValue()).doubleValue());
      go.setMinX(((Double) jSpinnerBoxMinX.getValue()).doubleValue());
      go.setMaxY(((Double) jSpinnerBoxMaxY.getValue()).doubleValue());
      go.setMinY(((Double) jSpinnerBoxMinY.getValue()).doubleValue());
      go.setMaxZ(((Double) jSpinnerBoxMaxZ.getValue()).doubleValue());
      go.setMinZ(((Double) jSpinnerBoxMinZ.getValue()).doubleValue());
      mcMain.getMedium().updateMediumParameters();
      mainFrame.drawGeometryObjects();
    }
	}
  
  /**
   * Appends a new slab named "No name" that starts at the deepest slab's maximum z. Its color
   * cycles with the object count: 4 % 3 = 1 gives 0x550000, 5 gives 0x000055, and 6 gives
   * 0x005500. Selecting position 0 before the rebuild keeps position 0 afterwards, and after the
   * rebuild that position holds the new last object.
   */
  protected void jButtonAddGeometryObject_actionPerformed() 
  {
    int no = mcMain.getMedium().getNumberOfGeometryObjects();
    int color;
    if(no % 3 == 1)
      color = 0x550000;
    else if (no % 3 == 2)
      color = 0x000055;
    else 
      color = 0x005500;
      
    Slab o=new Slab("No name", mcMain.getMedium().getDeepestSlab().getMaxZ(), new Color(color));
    mcMain.getMedium().addLast(o);
    jComboBoxGeometryObjects.setSelectedIndex(0);
    updateGeometryObjectComboBox();
  }
  
  /**
   * Every change of selection, including those fired while the list is rebuilt, reloads the
   * controls.
   */
  protected void jComboBoxGeometryObjects_actionPerformed() 
  {
    updateGeometryObjectParameters();
  }
  
  /**
   * Runs on Enter. The name is stored only when it differs from the current one, and the list is
   * then rebuilt so that the entry reflects the new name.
   */
  protected void jTextFieldName_actionPerformed() 
  {
    String s = jTextFieldName.getText();
    if (!s.equals(mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).getName())) 
    {
      mcMain.getMedium().getGeometryObject(gGeometryObjectIndex).setName(s);
      updateGeometryObjectComboBox();
    }
  }

  /**
   * The medium may reject the removal with an IllegalArgumentException, whose message is shown as
   * an error owned by this dialog's owner. The steps after the catch run either way.
   */
  protected void jButtonRemoveGeometryObject_actionPerformed() 
  {
    try
    {
      mcMain.getMedium().removeGeometryObject(gGeometryObjectIndex);
    }
    catch(IllegalArgumentException iae)
    {
      JOptionPane.showMessageDialog(super.getOwner(), iae.getMessage(), "Illegal action",JOptionPane.ERROR_MESSAGE);
    }
    // Clamps the index when the last object was removed. With four objects and index 3 removed,
    // three remain, so the index becomes 2 and the list selects combo position 3 - 2 - 1 = 0.
    if(gGeometryObjectIndex >= mcMain.getMedium().getNumberOfGeometryObjects())
      gGeometryObjectIndex--;
    updateGeometryObjectComboBox(mcMain.getMedium().getNumberOfGeometryObjects() - gGeometryObjectIndex - 1);
    mainFrame.drawGeometryObjects();
  }

}
