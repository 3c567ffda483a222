/*
 * Forwards each action on the use-weights check box to
 * LightSourceDialog.jCheckBoxUseWeights_actionPerformed, which sets the weight spinners' enabled
 * state, and ignores the event.
 */
package se.ixvotia.imt.mcGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LightSourceDialog_jCheckBoxUseWeights_actionAdapter implements ActionListener {

    LightSourceDialog adaptee;

    LightSourceDialog_jCheckBoxUseWeights_actionAdapter(LightSourceDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jCheckBoxUseWeights_actionPerformed();
    }
}
