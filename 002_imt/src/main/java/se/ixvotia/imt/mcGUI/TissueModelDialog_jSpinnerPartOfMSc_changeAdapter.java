/*
 * Forwards every ChangeEvent it receives to the dialog's jSpinnerPartOfMSc_stateChanged method;
 * the event itself is not passed on to the dialog.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TissueModelDialog_jSpinnerPartOfMSc_changeAdapter implements ChangeListener {
  TissueModelDialog adaptee;

  TissueModelDialog_jSpinnerPartOfMSc_changeAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerPartOfMSc_stateChanged();
  }
}
