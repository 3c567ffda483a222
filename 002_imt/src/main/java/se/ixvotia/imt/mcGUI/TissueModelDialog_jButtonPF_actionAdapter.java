/*
 * Passes every action event to the dialog's jButtonPF_actionPerformed handler, dropping the event
 * object, which that handler never receives.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TissueModelDialog_jButtonPF_actionAdapter implements ActionListener {
  private TissueModelDialog adaptee;

  TissueModelDialog_jButtonPF_actionAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonPF_actionPerformed();
  }
}
