/*
 * Forwards change events from the minimum θ probability spinner to
 * DetectorDialog.jSpinnerMinimumPTheta_stateChanged, dropping the event; it holds only the dialog.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DetectorDialog_jSpinnerMinimumPTheta_changeAdapter implements ChangeListener {
  private DetectorDialog adaptee;
  DetectorDialog_jSpinnerMinimumPTheta_changeAdapter(DetectorDialog adaptee){
    this.adaptee=adaptee;
  }

  public void stateChanged(ChangeEvent e){
    adaptee.jSpinnerMinimumPTheta_stateChanged();
  }
}
