/*
 * Calls the dialog's jSpinnerMusMS_stateChanged whenever a change event arrives; the event object
 * itself is not handed on to the dialog.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TissueModelDialog_jSpinnerMusMS_changeAdapter implements ChangeListener {
  private TissueModelDialog adaptee;

  TissueModelDialog_jSpinnerMusMS_changeAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerMusMS_stateChanged();
  }
}
