package se.ixvotia.imt.mcGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import se.ixvotia.imt.mc.MonteCarloMain;

/**
 * Shows the program's name and version: at start-up as a splash that closes itself, and from the
 * About button.
 */
public class LoadDialog extends JDialog {
  /**
   * Fires 3000 ms after it is started; started only from showDialog.
   */
  Timer closeTimer = new Timer(3000, new CloseTimer(this));

  public LoadDialog(MainFrame owner, boolean modal) {
    super(owner, "About", modal);
    JLabel jLabelName = new JLabel("<html><center>Monte Carlo simulation in Java<br>v" +
                                   MonteCarloMain.VERSION_NO + "</center></html>",
                                   SwingConstants.CENTER);
    jLabelName.setFont(jLabelName.getFont().deriveFont(Font.BOLD, 18f));
    jLabelName.setBorder(BorderFactory.createEmptyBorder(30, 40, 30, 40));
    getContentPane().add(jLabelName, BorderLayout.CENTER);
    pack();
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Centred across and a third of the way down: a 200 px dialog on a 1080 px screen sits at y =
    // 293.
    setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 3);
  }

  /**
   * Shows the dialog; unless it stays until closed, the close timer hides it after a while.
   */
  public void showDialog(boolean stayOpen) {
    // Started before setVisible, since on a modal dialog setVisible blocks until the dialog
    // closes.
    if (!stayOpen) {
      closeTimer.start();
    }
    setVisible(true);
  }
}
