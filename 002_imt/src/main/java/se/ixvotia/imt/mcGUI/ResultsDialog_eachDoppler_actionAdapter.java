/*
 * Relays each action event to ResultsDialog.eachDoppler_actionPerformed and drops the event; the
 * dialog reference is set once, in the constructor.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultsDialog_eachDoppler_actionAdapter implements ActionListener {
  private ResultsDialog adaptee;

  ResultsDialog_eachDoppler_actionAdapter(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.eachDoppler_actionPerformed();
  }
}
