/*
 * Passes every action event to the frame's jButtonStop_actionPerformed handler, dropping the event
 * object, which that handler never receives.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jButtonStop_actionAdapter implements ActionListener {
  private MainFrame adaptee;

  MainFrame_jButtonStop_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonStop_actionPerformed();
  }
}
