/*
 * Passes every action event, event object included, to the frame's
 * jButtonTissueModel_actionPerformed handler, which does the actual work.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jButtonTissueModel_actionAdapter implements ActionListener {
  private MainFrame adaptee;

  MainFrame_jButtonTissueModel_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonTissueModel_actionPerformed(e);
  }
}
