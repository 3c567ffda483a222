/*
 * Routes the Close button's action, with its event, to
 * PhaseFunctionDialog.jButtonClose_actionPerformed, which only hides the dialog.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PhaseFunctionDialog_jButtonClose_actionAdapter implements ActionListener {
  private PhaseFunctionDialog adaptee;

  PhaseFunctionDialog_jButtonClose_actionAdapter(PhaseFunctionDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    adaptee.jButtonClose_actionPerformed(actionEvent);
  }
}
