/*
 * Relays each action event, unchanged, to ResultsDialog.jButtonClose_actionPerformed; the adapter
 * holds only the dialog reference given at construction.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultsDialog_jButtonClose_actionAdapter implements ActionListener {
  private ResultsDialog adaptee;

  ResultsDialog_jButtonClose_actionAdapter(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    adaptee.jButtonClose_actionPerformed(actionEvent);
  }
}
