package com.ti.et.utils.upgrade.actions;

import com.ti.et.utils.upgrade.util.PlatformManagement;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An UpgradeAction represents any of the actions needed to perform the upgrade process.
 * These actions can be used in menu items, buttons, or any association needed for them to
 * occur. On this basic definition, only texts and shortcuts are coded. Any additional needed
 * functionality can be overridden, as 
 * {@link com.ti.et.utils.upgrade.actions.UpgradeAction#actionPerformed(java.awt.event.ActionEvent)}
 * is by default empty on this class.
 */
public class UpgradeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * The upgrade action class constructor
     * 
     * @param keyName the key root name
     * @param useHtml to configure the HTML UI implementation and text appearance
     */
    public UpgradeAction(String keyName, boolean useHtml) {
        // The label comes from the "<keyName>.name" resource. With useHtml, the HTML form of that
        // label replaces the plain string.
        putValue(NAME, (useHtml ? ResourceManagement.getHtmlLabel(
                keyName + ".name") : ResourceManagement
                .getString(keyName + ".name")));
        // Mnemonics are set only off macOS. On a Mac the action carries no MNEMONIC_KEY value at
        // all.
        if (!PlatformManagement.isMac()) {
            putValue(MNEMONIC_KEY, ResourceManagement
                    .lookupMnemonic(keyName + ".mnemonic"));
        }
    }

    /**
     * The upgrade action class constructor
     * 
     * @param keyName the key root name
     */ 
    public UpgradeAction(String keyName) {
        // The shorter constructor always uses the plain-text label.
        this(keyName, false);
    }
    
    /**
     * The actionPerformed implementation from the AbstractAction class
     * This is left blank on purpose, but can be overridden for specific functionality.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
