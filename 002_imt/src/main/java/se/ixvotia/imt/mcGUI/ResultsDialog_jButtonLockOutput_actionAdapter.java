/*
 * Relays each action event to ResultsDialog.jButtonLockOutput_actionPerformed and drops the event;
 * the dialog reference is fixed at construction.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultsDialog_jButtonLockOutput_actionAdapter implements ActionListener {
  private ResultsDialog adaptee;

  ResultsDialog_jButtonLockOutput_actionAdapter(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonLockOutput_actionPerformed();
  }
}
