/*
 * Forwards action events from the Close button to DetectorDialog.jButtonClose_actionPerformed,
 * passing the event on; it holds only the dialog it calls.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetectorDialog_jButtonClose_actionAdapter implements ActionListener {
  private DetectorDialog adaptee;
  DetectorDialog_jButtonClose_actionAdapter(DetectorDialog adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent actionEvent){
    adaptee.jButtonClose_actionPerformed(actionEvent);
  }
}
