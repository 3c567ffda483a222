/*
 * Calls the dialog's jTextFieldName_actionPerformed whenever focus is lost, so leaving the field
 * takes the same path as an action event on it.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TissueModelDialog_jTextFieldName_focusAdapter extends FocusAdapter {
  private TissueModelDialog adaptee;
  TissueModelDialog_jTextFieldName_focusAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void focusLost(FocusEvent e) {
    adaptee.jTextFieldName_actionPerformed();
  }
}
