/*
 * Relays each action event to TissueModelDialog.jButtonColor_actionPerformed and drops the event;
 * the dialog reference is fixed at construction.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TissueModelDialog_jButtonColor_actionAdapter implements ActionListener {
  private TissueModelDialog adaptee;

  TissueModelDialog_jButtonColor_actionAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonColor_actionPerformed();
  }
}
