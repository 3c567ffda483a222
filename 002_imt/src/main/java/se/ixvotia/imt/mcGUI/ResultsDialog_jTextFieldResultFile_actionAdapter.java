/*
 * Calls ResultsDialog.jTextFieldResultFile_actionPerformed on each action event and drops the
 * event; the dialog reference is fixed at construction.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultsDialog_jTextFieldResultFile_actionAdapter implements ActionListener {
  ResultsDialog adaptee;

  ResultsDialog_jTextFieldResultFile_actionAdapter(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jTextFieldResultFile_actionPerformed();
  }
}
