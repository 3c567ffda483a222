/*
 * Passes every change event to the dialog's jSpinnerSourceAngle_stateChanged handler, dropping the
 * event object itself.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LightSourceDialog_jSpinnerSourceAngle_changeAdapter implements ChangeListener {
  private LightSourceDialog adaptee;

  LightSourceDialog_jSpinnerSourceAngle_changeAdapter(LightSourceDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerSourceAngle_stateChanged();
  }
}
