/*
 * Passes every change event to the dialog's sourceUpdate method, dropping the event object, so
 * that method runs on each change.
 */
package se.ixvotia.imt.mcGUI;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LightSourceDialog_sourceListener implements ChangeListener {
  private LightSourceDialog adaptee;

  LightSourceDialog_sourceListener(LightSourceDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.sourceUpdate();
  }
}
