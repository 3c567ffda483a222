/*
 * Forwards action events from both detect-mode radio buttons to
 * DetectorDialog.jRadioButtonDetectHit_actionPerformed; it holds only the dialog it calls.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetectorDialog_jRadioButtonDetectHit_actionAdapter implements ActionListener {
  private DetectorDialog adaptee;
  DetectorDialog_jRadioButtonDetectHit_actionAdapter(DetectorDialog adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.jRadioButtonDetectHit_actionPerformed();
  }
}
