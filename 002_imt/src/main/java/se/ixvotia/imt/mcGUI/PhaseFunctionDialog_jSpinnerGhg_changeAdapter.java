/*
 * Forwards gHG spinner changes to jSpinnerGhg_stateChanged, which stores the value and selects the
 * Henyey-Greenstein type unless updates are locked.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PhaseFunctionDialog_jSpinnerGhg_changeAdapter implements ChangeListener {
  private PhaseFunctionDialog adaptee;

  PhaseFunctionDialog_jSpinnerGhg_changeAdapter(PhaseFunctionDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerGhg_stateChanged(e);
  }
}
