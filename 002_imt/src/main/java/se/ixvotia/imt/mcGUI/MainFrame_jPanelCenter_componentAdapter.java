/*
 * Forwards component resize events to MainFrame.jPanelCenter_componentResized and discards the
 * event; the target frame is fixed when the adapter is created.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MainFrame_jPanelCenter_componentAdapter extends ComponentAdapter {
  MainFrame adaptee;

  MainFrame_jPanelCenter_componentAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void componentResized(ComponentEvent e) {
    adaptee.jPanelCenter_componentResized();
  }
}
