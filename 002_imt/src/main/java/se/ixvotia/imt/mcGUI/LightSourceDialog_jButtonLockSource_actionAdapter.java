/*
 * Forwards the lock button's action to LightSourceDialog.jButtonLockSource_actionPerformed, which
 * toggles the locked state. The event object itself is ignored.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LightSourceDialog_jButtonLockSource_actionAdapter implements ActionListener {

    private LightSourceDialog adaptee;

    LightSourceDialog_jButtonLockSource_actionAdapter(LightSourceDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonLockSource_actionPerformed();
    }
}
