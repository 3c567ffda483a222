/*
 * Forwards action events from the force-detection check box to
 * DetectorDialog.jCheckBoxForcedDetection_actionPerformed, dropping the event; it holds only the
 * dialog it calls.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetectorDialog_jCheckBoxForceDetection_actionAdapter implements ActionListener {
  private DetectorDialog adaptee;
  DetectorDialog_jCheckBoxForceDetection_actionAdapter(DetectorDialog adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.jCheckBoxForcedDetection_actionPerformed();
  }
}
