package se.ixvotia.imt.mcGUI;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.JDialog;

import se.ixvotia.imt.mc.MonteCarloMain;

/**
 * The base of the program's dialogs. They are not modal, so the main window stays in use while
 * they are open.
 */
public class MCDialog extends JDialog {
  protected MainFrame mainFrame;
  protected MonteCarloMain mcMain;

  public MCDialog(MainFrame parent, MonteCarloMain main) throws HeadlessException {
    // false makes the dialog modeless.
    super(parent, false);
    mainFrame = parent;
    mcMain = main;
  }

  /** A dialog owned by another dialog, sharing its main frame and program. */
  public MCDialog(MCDialog parent) throws HeadlessException {
    super(parent, false);
    // A nested dialog reaches the same main frame and program as its owner.
    mainFrame = parent.mainFrame;
    mcMain = parent.mcMain;
  }

  /**
   * center
   */
  protected void center() {
    // Uses the current size, so it must run after pack; it places the dialog a third of the way
    // down.
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int x = (screen.width - getWidth()) / 2;
    int y = (screen.height - getHeight()) / 3;
    setLocation(x, y);
  }

  /**
   * showDialog
   */
  public void showDialog() {
    setVisible(true);
    // Also brings an already open dialog in front of the main window again.
    toFront();
  }
}
