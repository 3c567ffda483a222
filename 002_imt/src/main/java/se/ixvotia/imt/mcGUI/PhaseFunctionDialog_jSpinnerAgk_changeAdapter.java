/*
 * Forwards αGK spinner changes to jSpinnerAgk_stateChanged, which stores the value and selects the
 * Gegenbauer kernel type unless updates are locked.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PhaseFunctionDialog_jSpinnerAgk_changeAdapter implements ChangeListener {
  private PhaseFunctionDialog adaptee;

  PhaseFunctionDialog_jSpinnerAgk_changeAdapter(PhaseFunctionDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerAgk_stateChanged(e);
  }
}
