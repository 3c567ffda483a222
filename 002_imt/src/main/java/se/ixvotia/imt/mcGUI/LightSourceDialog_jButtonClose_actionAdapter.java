/*
 * Forwards the Close button's action event to LightSourceDialog.jButtonClose_actionPerformed,
 * which hides the dialog given at construction.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LightSourceDialog_jButtonClose_actionAdapter implements ActionListener {
    private LightSourceDialog adaptee;
    LightSourceDialog_jButtonClose_actionAdapter(LightSourceDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonClose_actionPerformed(e);
    }
}
