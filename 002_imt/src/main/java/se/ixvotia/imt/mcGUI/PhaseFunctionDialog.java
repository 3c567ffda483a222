/*
 * Lets the user pick a Henyey-Greenstein, Gegenbauer kernel or MIE phase function and edit its
 * parameters, writing each change straight into the PhaseFunction given to setPhaseFunction.
 * Adapter classes route widget events to the protected handlers here. Each parameter handler
 * stores its value and then clicks the matching radio button, and every radio click ends in
 * jRadioButtonPF_actionPerformed, which sets the type. setPhaseFunction must run before any user
 * input, because every handler writes to the stored PhaseFunction. It holds lockRadioButtons while
 * it loads values, so that loading does not change the type.
 */
package se.ixvotia.imt.mcGUI;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import se.ixvotia.imt.mc.ExtensionFileFilter;
import se.ixvotia.imt.mc.PhaseFunction;

public class PhaseFunctionDialog extends MCDialog {
  /**
   * Edited in place with no copy: handlers write into this object at once, so closing the dialog
   * keeps every change and rolls nothing back.
   */
  private PhaseFunction currentPF;
  // while set, spinner updates do not switch the selected phase function type
  private boolean lockRadioButtons = false;
  private JFileChooser fileChooser = new JFileChooser();
  private ExtensionFileFilter binFilter;

  /**
   * The Ghg spinner's handler selects HG after storing its value; the Ggk and Agk handlers select
   * GK.
   */
  private JSpinner jSpinnerGhg = new JSpinner();
  private JSpinner jSpinnerAgk = new JSpinner();
  private JSpinner jSpinnerGgk = new JSpinner();

  private JButton jButtonClose = new JButton("Close");
  private JButton jButtonMIEFile = new JButton("MIE file...");
  private JTextField jTextFieldMIEFile = new JTextField();
  private JRadioButton jRadioButtonMIE = new JRadioButton("MIE");
  private JRadioButton jRadioButtonGK = new JRadioButton("Gegenbauer kernel");
  private JRadioButton jRadioButtonHG = new JRadioButton("Henyey-Greenstein");

  /**
   * Builds and lays out the widgets only; nothing is bound for editing until setPhaseFunction is
   * called.
   */
  public PhaseFunctionDialog(MCDialog parent) throws HeadlessException {
    super(parent);
    initDialog();
  }

  /**
   * The three radio buttons share one ButtonGroup, so at most one phase function type is selected
   * at a time.
   */
  private void initDialog() {
    ButtonGroup buttonGroupPF = new ButtonGroup();
    JPanel jPanelHG = new JPanel();
    JPanel jPanelGK = new JPanel();
    JPanel jPanelMIE = new JPanel();
    JPanel jPanelGhg = new JPanel();
    JPanel jPanelAgk = new JPanel();
    JPanel jPanelGgk = new JPanel();
    JPanel jPanelMIEFile = new JPanel();
    JPanel jPanelRadioMIE = new JPanel();
    JPanel jPanelRadioGK = new JPanel();
    JPanel jPanelRadioHG = new JPanel();
    JPanel jPanelPFButtons = new JPanel();
    JLabel jLabelGhg = new JLabel("gHG:");
    JLabel jLabelAgk = new JLabel("\u03b1GK:");
    JLabel jLabelGgk = new JLabel("gGK:");

    jLabelGhg.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelAgk.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelGgk.setHorizontalAlignment(SwingConstants.RIGHT);

    jTextFieldMIEFile.setEditable(false);
    jRadioButtonMIE.setForeground(SystemColor.activeCaption);
    jRadioButtonMIE.setBorder(null);
    jRadioButtonGK.setForeground(SystemColor.activeCaption);
    jRadioButtonGK.setBorder(null);
    jRadioButtonGK.setMargin(new Insets(0, 0, 0, 20));
    jRadioButtonHG.setForeground(SystemColor.activeCaption);
    jRadioButtonHG.setBorder(null);
    jRadioButtonHG.setMargin(new Insets(0, 0, 0, 0));
    getContentPane().setLayout(new VerticalFlowLayout());
    setResizable(false);
    setTitle("Phase function");
    // The empty border's top inset of -25 shifts the contents up toward the blank title's place on
    // the etched frame; the GK and MIE panels repeat the same border.
    jPanelHG.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(168, 170, 145)), " "), BorderFactory.createEmptyBorder( -25, 0, 0, 0)));
    jPanelHG.setOpaque(false);
    jPanelHG.setLayout(new VerticalFlowLayout());
    jPanelGK.setLayout(new VerticalFlowLayout());
    jPanelGK.setEnabled(true);
    jPanelGK.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(168, 170, 145)), " "), BorderFactory.createEmptyBorder( -25, 0, 0, 0)));
    jPanelGK.setOpaque(false);
    jPanelMIE.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(168, 170, 145)), " "), BorderFactory.createEmptyBorder( -25, 0, 0, 0)));
    jPanelMIE.setOpaque(false);
    jPanelMIE.setLayout(new VerticalFlowLayout());

    // One FlowLayout instance serves all three radio-button rows; zero gaps keep each button flush
    // with the left edge.
    FlowLayout flowLayoutRBut = new FlowLayout();
    flowLayoutRBut.setAlignment(FlowLayout.LEFT);
    flowLayoutRBut.setHgap(0);
    flowLayoutRBut.setVgap(0);
    FlowLayout flowLayoutMIE = new FlowLayout();
    flowLayoutMIE.setAlignment(FlowLayout.LEFT);
    flowLayoutMIE.setHgap(0);
    flowLayoutMIE.setVgap(0);
    FlowLayout flowLayoutRight = new FlowLayout();
    flowLayoutRight.setAlignment(FlowLayout.RIGHT);

    jPanelRadioMIE.setLayout(flowLayoutRBut);
    jPanelRadioGK.setLayout(flowLayoutRBut);
    jPanelRadioHG.setLayout(flowLayoutRBut);
    jPanelPFButtons.setLayout(flowLayoutRight);
    jPanelMIEFile.setLayout(flowLayoutMIE);
    jPanelRadioMIE.setOpaque(false);
    jPanelRadioGK.setOpaque(false);
    jPanelRadioHG.setOpaque(false);
    jButtonMIEFile.addActionListener(new PhaseFunctionDialog_jButtonMIEFile_actionAdapter(this));
    jButtonClose.addActionListener(new PhaseFunctionDialog_jButtonClose_actionAdapter(this));
    jSpinnerGhg.addChangeListener(new PhaseFunctionDialog_jSpinnerGhg_changeAdapter(this));
    jSpinnerGgk.addChangeListener(new PhaseFunctionDialog_jSpinnerGgk_changeAdapter(this));
    jSpinnerAgk.addChangeListener(new PhaseFunctionDialog_jSpinnerAgk_changeAdapter(this));
    // Each radio button gets its own instance of the same adapter, so every click lands in
    // jRadioButtonPF_actionPerformed, which reads the group state rather than the event source.
    jRadioButtonHG.addActionListener(new PhaseFunctionDialog_jRadioButtonPF_actionAdapter(this));
    jRadioButtonGK.addActionListener(new PhaseFunctionDialog_jRadioButtonPF_actionAdapter(this));
    jRadioButtonMIE.addActionListener(new PhaseFunctionDialog_jRadioButtonPF_actionAdapter(this));

    // gHG and gGK are limited to 0..1 in steps of 0.1. The fraction-digit setting comes after
    // setModel because setting a model installs a new default editor, which would discard the
    // format change.
    jSpinnerGhg.setModel(new SpinnerNumberModel(0.0, 0.0, 1.0, 0.1));
    ((JSpinner.NumberEditor)jSpinnerGhg.getEditor()).getFormat().setMaximumFractionDigits(5);
    jSpinnerGgk.setModel(new SpinnerNumberModel(0.0, 0.0, 1.0, 0.1));
    ((JSpinner.NumberEditor)jSpinnerGgk.getEditor()).getFormat().setMaximumFractionDigits(5);
    // αGK has no upper bound short of Double.MAX_VALUE and keeps the editor's default number
    // format.
    jSpinnerAgk.setModel(new SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.1));
    getContentPane().add(jPanelHG);
    jPanelHG.add(jPanelRadioHG);
    jPanelRadioHG.add(jRadioButtonHG);
    jPanelHG.add(jPanelGhg);
    jPanelGhg.add(jLabelGhg);
    jPanelGhg.add(jSpinnerGhg);
    getContentPane().add(jPanelGK);
    jPanelGgk.add(jLabelGgk);
    jPanelGgk.add(jSpinnerGgk);
    jPanelAgk.add(jLabelAgk);
    jPanelAgk.add(jSpinnerAgk);
    getContentPane().add(jPanelMIE);
    getContentPane().add(jPanelPFButtons);
    jPanelPFButtons.add(jButtonClose);
    jPanelMIE.add(jPanelRadioMIE);
    jPanelMIE.add(jPanelMIEFile);
    jPanelMIEFile.add(jButtonMIEFile);
    jPanelMIE.add(jTextFieldMIEFile);

    buttonGroupPF.add(jRadioButtonHG);
    buttonGroupPF.add(jRadioButtonGK);
    buttonGroupPF.add(jRadioButtonMIE);
    jPanelGK.add(jPanelRadioGK);
    jPanelRadioGK.add(jRadioButtonGK);
    jPanelGK.add(jPanelGgk);
    jPanelGK.add(jPanelAgk);
    jPanelRadioMIE.add(jRadioButtonMIE);

    // The spinners share one fixed size, and every label is five times the natural width of the
    // gHG label so the columns line up; a 20-pixel gHG label gives 100-pixel labels.
    Dimension d = new Dimension(109, 24);
    jSpinnerGhg.setPreferredSize(d);
    jSpinnerGgk.setPreferredSize(d);
    jSpinnerAgk.setPreferredSize(d);
    d = jLabelGhg.getPreferredSize();
    d = new Dimension(d.width*5, d.height);
    jLabelGhg.setPreferredSize(d);
    jLabelGgk.setPreferredSize(d);
    jLabelAgk.setPreferredSize(d);
    // Adds a bin-extension filter to the chooser's list of filters.
    binFilter = new ExtensionFileFilter();
    binFilter.addExtension("bin");
    binFilter.setDescription("bin files");
    fileChooser.addChoosableFileFilter(binFilter);
    // pack runs first so the dialog's final size is known when it is centered.
    this.pack();
    this.center();

  }


  /**
   * currentPF is assigned before any setValue, because each spinner change fires a handler that
   * writes into currentPF.
   */
  public void setPhaseFunction(PhaseFunction PF) {
    currentPF = PF;
    // With the lock held, a setValue that changes a spinner's value makes its handler store the
    // same value back but click no radio button; without the lock, loading gHG would switch the
    // type to HG.
    lockRadioButtons = true;
    jSpinnerGhg.setValue(new Double(currentPF.getGhg()));
    jSpinnerGgk.setValue(new Double(currentPF.getGgk()));
    jSpinnerAgk.setValue(new Double(currentPF.getAgk()));
    fileChooser.setSelectedFile(currentPF.getMIEFile());
    // PF must return a non-null MIE file here, since its name is read without a check; only the
    // file name is shown, not the path.
    jTextFieldMIEFile.setText(currentPF.getMIEFile().getName());
    lockRadioButtons = false;
    // Clicking the button for the stored type fires jRadioButtonPF_actionPerformed, which writes
    // the same type back. A type matching no case leaves the previous selection unchanged.
    switch (currentPF.getType()) {
      case PhaseFunction.HG:
        jRadioButtonHG.doClick();
        break;
      case PhaseFunction.GK:
        jRadioButtonGK.doClick();
         break;

      case PhaseFunction.MIE:
        jRadioButtonMIE.doClick();
        break;
    }
  }

  /**
   * Only hides the dialog; values already written to currentPF stay.
   */
  protected void jButtonClose_actionPerformed(ActionEvent actionEvent) {
    this.setVisible(false);
  }

  /**
   * Example: setting gHG to 0.3 while GK is selected stores 0.3 through setGhg, then clicks HG,
   * which makes the type HG. The Double cast holds because the model was built from double values.
   */
  protected void jSpinnerGhg_stateChanged(ChangeEvent e) {
    currentPF.setGhg((Double) (jSpinnerGhg.getValue()));
    if (!lockRadioButtons) if (!jRadioButtonHG.isSelected()) jRadioButtonHG.doClick();
  }

  protected void jSpinnerGgk_stateChanged(ChangeEvent e) {
    currentPF.setGgk((Double)(jSpinnerGgk.getValue()));
    if (!lockRadioButtons) if (!jRadioButtonGK.isSelected()) jRadioButtonGK.doClick();
  }

  /**
   * αGK works like gGK: storing it also switches the type to GK if GK is not already selected.
   */
  protected void jSpinnerAgk_stateChanged(ChangeEvent e) {
    currentPF.setAgk((Double)(jSpinnerAgk.getValue()));
    if (!lockRadioButtons) if (!jRadioButtonGK.isSelected()) jRadioButtonGK.doClick();
  }

  /**
   * Opens the chooser at the current MIE file. On cancel nothing changes; on approval the name is
   * shown, the file is stored in currentPF and MIE becomes the selected type.
   */
  protected void jButtonMIEFile_actionPerformed(ActionEvent e) {
    fileChooser.setSelectedFile(currentPF.getMIEFile());
    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      jTextFieldMIEFile.setText(fileChooser.getSelectedFile().getName());
      currentPF.setMIEFile(fileChooser.getSelectedFile());
      if (!lockRadioButtons) if (!jRadioButtonMIE.isSelected()) jRadioButtonMIE.doClick();
    }
  }

  /**
   * Any state other than HG or GK selected is written as MIE, so if no button were selected the
   * type would also become MIE.
   */
  protected void jRadioButtonPF_actionPerformed() {
    if (jRadioButtonHG.isSelected()) currentPF.setType(PhaseFunction.HG);
    else if (jRadioButtonGK.isSelected()) currentPF.setType(PhaseFunction.GK);
    else currentPF.setType(PhaseFunction.MIE);
  }
}
