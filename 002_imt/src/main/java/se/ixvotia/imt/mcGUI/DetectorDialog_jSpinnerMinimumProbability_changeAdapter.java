/*
 * Forwards change events from the minimum total probability spinner to
 * DetectorDialog.jSpinnerMinimumProbability_stateChanged, dropping the event; it holds only the
 * dialog.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DetectorDialog_jSpinnerMinimumProbability_changeAdapter implements ChangeListener {
  private DetectorDialog adaptee;
  DetectorDialog_jSpinnerMinimumProbability_changeAdapter(DetectorDialog adaptee){
    this.adaptee=adaptee;
  }

  public void stateChanged(ChangeEvent e){
    adaptee.jSpinnerMinimumProbability_stateChanged();
  }
}
