/*
 * Forwards the reset button's action to
 * LightSourceDialog.jButtonDefaultLightSource_actionPerformed and drops the event, since that
 * handler takes no argument and restores defaults.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LightSourceDialog_jButtonDefaultLightSource_actionAdapter implements ActionListener {

    private LightSourceDialog adaptee;

    LightSourceDialog_jButtonDefaultLightSource_actionAdapter(LightSourceDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonDefaultLightSource_actionPerformed();
    }
}
