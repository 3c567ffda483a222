/*
 * Reports spinner state changes to MainFrame.jSpinnerScale_stateChanged; the handler gets no event
 * object, only the call itself.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MainFrame_jSpinnerScale_changeAdapter implements ChangeListener {
  MainFrame adaptee;

  MainFrame_jSpinnerScale_changeAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jSpinnerScale_stateChanged();
  }
}
