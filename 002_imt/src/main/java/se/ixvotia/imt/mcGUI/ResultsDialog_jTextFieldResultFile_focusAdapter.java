/*
 * On focus loss, calls the same ResultsDialog.jTextFieldResultFile_actionPerformed that the action
 * adapter uses, so losing focus has the same effect as an action.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ResultsDialog_jTextFieldResultFile_focusAdapter extends FocusAdapter {
  private ResultsDialog adaptee;

  ResultsDialog_jTextFieldResultFile_focusAdapter(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void focusLost(FocusEvent e) {
    adaptee.jTextFieldResultFile_actionPerformed();
  }
}
