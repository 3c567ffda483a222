/*
 * Forwards change events from the random-points spinner to
 * DetectorDialog.jSpinnerNRandomPoints_stateChanged, dropping the event; it holds only the dialog
 * it calls.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DetectorDialog_jSpinnerNRandomPoints_changeAdapter implements ChangeListener {
  private DetectorDialog adaptee;
  DetectorDialog_jSpinnerNRandomPoints_changeAdapter(DetectorDialog adaptee){
    this.adaptee=adaptee;
  }

  public void stateChanged(ChangeEvent e){
    adaptee.jSpinnerNRandomPoints_stateChanged();
  }
}
