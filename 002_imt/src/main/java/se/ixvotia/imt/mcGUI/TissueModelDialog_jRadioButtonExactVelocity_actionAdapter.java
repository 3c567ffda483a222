/*
 * Hands each action event on as a call to jRadioButtonExactVelocity_actionPerformed of the dialog
 * set in the constructor, dropping the event itself.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TissueModelDialog_jRadioButtonExactVelocity_actionAdapter implements ActionListener {
  private TissueModelDialog adaptee;

  TissueModelDialog_jRadioButtonExactVelocity_actionAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jRadioButtonExactVelocity_actionPerformed();
  }
}
