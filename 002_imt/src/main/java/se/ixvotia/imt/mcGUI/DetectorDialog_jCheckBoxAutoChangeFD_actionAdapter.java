/*
 * Forwards action events from the autochange check box to
 * DetectorDialog.jCheckBoxAutoChangeFD_actionPerformed, dropping the event; it holds only the
 * dialog it calls.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetectorDialog_jCheckBoxAutoChangeFD_actionAdapter implements ActionListener {
  private DetectorDialog adaptee;
  DetectorDialog_jCheckBoxAutoChangeFD_actionAdapter(DetectorDialog adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.jCheckBoxAutoChangeFD_actionPerformed();
  }
}
