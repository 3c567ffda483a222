/*
 * Relays each action event to ResultsDialog.jButtonResultPath_actionPerformed and drops the event;
 * the dialog reference is fixed at construction.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultsDialog_jButtonResultPath_actionAdapter implements ActionListener {
  ResultsDialog adaptee;

  ResultsDialog_jButtonResultPath_actionAdapter(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonResultPath_actionPerformed();
  }
}
