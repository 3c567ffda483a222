/*
 * Forwards action events from both forced-detection method radio buttons to
 * DetectorDialog.jRadioButtonAbovePoint_actionPerformed; it holds only the dialog it calls.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetectorDialog_jRadioButtonAbovePoint_actionAdapter implements ActionListener {
  private DetectorDialog adaptee;
  DetectorDialog_jRadioButtonAbovePoint_actionAdapter(DetectorDialog adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.jRadioButtonAbovePoint_actionPerformed();
  }
}
