/*
 * Relays each action event to ResultsDialog.jButtonDefaultOutput_actionPerformed and drops the
 * event; the dialog reference is fixed at construction.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultsDialog_jButtonDefaultOutput_actionAdapter implements ActionListener {
  private ResultsDialog adaptee;

  ResultsDialog_jButtonDefaultOutput_actionAdapter(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonDefaultOutput_actionPerformed();
  }
}
