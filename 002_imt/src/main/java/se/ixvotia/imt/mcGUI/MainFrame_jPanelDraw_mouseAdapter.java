/*
 * Passes each mouse click, with its event, to MainFrame.jPanelDraw_mouseClicked; other mouse
 * events fall through to MouseAdapter's empty methods.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MainFrame_jPanelDraw_mouseAdapter extends MouseAdapter {
  MainFrame adaptee;

  MainFrame_jPanelDraw_mouseAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e) {
    adaptee.jPanelDraw_mouseClicked(e);
  }
}
