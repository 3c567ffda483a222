/*
 * Routes the MIE file button's action to jButtonMIEFile_actionPerformed, which opens the chooser
 * and stores the file if the user approves one.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PhaseFunctionDialog_jButtonMIEFile_actionAdapter implements ActionListener {
  private PhaseFunctionDialog adaptee;

  PhaseFunctionDialog_jButtonMIEFile_actionAdapter(PhaseFunctionDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonMIEFile_actionPerformed(e);
  }
}
