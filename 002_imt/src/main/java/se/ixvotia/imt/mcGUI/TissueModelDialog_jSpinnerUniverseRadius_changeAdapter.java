/*
 * Forwards every ChangeEvent it receives to the dialog's jSpinnerUniverseRadius_stateChanged
 * method, holding the dialog in a private field set once by the constructor.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TissueModelDialog_jSpinnerUniverseRadius_changeAdapter
  implements ChangeListener {
  private TissueModelDialog adaptee;
  TissueModelDialog_jSpinnerUniverseRadius_changeAdapter(TissueModelDialog
      adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerUniverseRadius_stateChanged();
  }
}
