/*
 * Relays each action event to TissueModelDialog.jButtonAddGeometryObject_actionPerformed and drops
 * the event; the dialog reference is fixed when the adapter is built.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TissueModelDialog_jButtonAddGeometryObject_actionAdapter implements ActionListener {
  TissueModelDialog adaptee;

  TissueModelDialog_jButtonAddGeometryObject_actionAdapter(TissueModelDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonAddGeometryObject_actionPerformed();
  }
}
