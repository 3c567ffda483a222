/*
 * Shared by the three phase-function radio buttons; each click calls
 * jRadioButtonPF_actionPerformed, which reads the group's selection and ignores the event.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PhaseFunctionDialog_jRadioButtonPF_actionAdapter implements ActionListener {
  private PhaseFunctionDialog adaptee;

  PhaseFunctionDialog_jRadioButtonPF_actionAdapter(PhaseFunctionDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRadioButtonPF_actionPerformed();
  }
}
