/*
 * Forwards each click on the dialog's Close button to jButtonClose_actionPerformed, dropping the
 * event, which hides the dialog.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroDialog_jButtonClose_actionAdapter implements ActionListener {
  private MacroDialog adaptee;

  MacroDialog_jButtonClose_actionAdapter(MacroDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonClose_actionPerformed();
  }
}
