/*
 * Forwards every ChangeEvent it receives to the dialog's jSpinnerSlabZ_stateChanged method; the
 * handler takes no arguments, so the event is dropped.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TissueModelDialog_jSpinnerSlabZ_changeAdapter implements ChangeListener {
  TissueModelDialog adaptee;

  TissueModelDialog_jSpinnerSlabZ_changeAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerSlabZ_stateChanged();
  }
}
