/*
 * Relays each action event, unchanged, to TissueModelDialog.jButtonClose_actionPerformed; the
 * adapter keeps only the dialog reference given at construction.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TissueModelDialog_jButtonClose_actionAdapter implements ActionListener {
  private TissueModelDialog adaptee;

  TissueModelDialog_jButtonClose_actionAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    adaptee.jButtonClose_actionPerformed(actionEvent);
  }
}
