/*
 * Passes every action event to the frame's jButtonLoadConfig_actionPerformed handler, dropping the
 * event object, which that handler never receives.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jButtonLoadConfig_actionAdapter implements ActionListener {
  private MainFrame adaptee;

  MainFrame_jButtonLoadConfig_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonLoadConfig_actionPerformed();
  }
}
