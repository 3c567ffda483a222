/*
 * Calls the frame's this_windowClosing on a window-closing event; every other window event keeps
 * the adapter's empty default.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainFrame_this_windowAdapter extends WindowAdapter {
  private MainFrame adaptee;

  MainFrame_this_windowAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing();
  }
}
