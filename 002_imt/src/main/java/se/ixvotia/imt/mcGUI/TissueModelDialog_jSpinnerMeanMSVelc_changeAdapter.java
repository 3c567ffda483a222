/*
 * Relays each change event to the dialog's jSpinnerMeanMSVelc_stateChanged; nothing from the event
 * is passed, and the dialog is set once.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TissueModelDialog_jSpinnerMeanMSVelc_changeAdapter implements ChangeListener {
  private TissueModelDialog adaptee;

  TissueModelDialog_jSpinnerMeanMSVelc_changeAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerMeanMSVelc_stateChanged();
  }
}
