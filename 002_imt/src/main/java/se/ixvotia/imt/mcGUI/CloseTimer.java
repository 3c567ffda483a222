/*
 * Stops the LoadDialog's closeTimer so it does not fire again, then hides that dialog, on each
 * action event.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTimer implements ActionListener {
  private LoadDialog adaptee;
  public CloseTimer(LoadDialog adaptee){
    this.adaptee=adaptee;
  }
  public void actionPerformed(ActionEvent e){
    adaptee.closeTimer.stop();
    adaptee.setVisible(false);
  }
}
