/*
 * Forwards every ActionEvent to the dialog's jTextFieldName_actionPerformed, the same handler the
 * focus adapter calls, so both paths run identical code.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TissueModelDialog_jTextFieldName_actionAdapter implements ActionListener {
  TissueModelDialog adaptee;

  TissueModelDialog_jTextFieldName_actionAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jTextFieldName_actionPerformed();
  }
}
