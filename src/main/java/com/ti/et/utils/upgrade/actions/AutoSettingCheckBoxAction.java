package com.ti.et.utils.upgrade.actions;

import com.ti.et.utils.upgrade.util.PreferencesManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * The action of the "check for updates automatically" checkbox: it keeps the checkbox's selected state as the user's
 * preference.
 */
public class AutoSettingCheckBoxAction extends UpgradeAction {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the action with its name and mnemonic from the resources.
     */
    public AutoSettingCheckBoxAction() {
        // The resource key prefix from which the action's name and mnemonic are read.
        super("upgrade.autocheckbox");
    }

    /**
     * Keeps the selected state of the checkbox that fired the action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only a button has a selected state; an event from any other source is ignored.
        if (e.getSource() instanceof AbstractButton) {
            PreferencesManager.getInstance().setAutoUpgradeEnabledInPreferencesProperties(
                    ((AbstractButton) e.getSource()).isSelected());
        }
    }
}
