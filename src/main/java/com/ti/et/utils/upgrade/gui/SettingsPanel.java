/*
 * Builds a bordered, titled panel holding one auto-upgrade checkbox, whose checked state is read
 * from the preferences properties and whose enabled state is read from the settings properties.
 * Both values are read once, when the panel is built. getInstance lazily creates one shared panel
 * and returns that same panel on every later call.
 */
package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.actions.AutoSettingCheckBoxAction;
import com.ti.et.utils.upgrade.util.PreferencesManager;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Manages the Settings in a panel
 * @see JPanel
 */
public class SettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static SettingsPanel settingsPanel;
	private final Border settingsBorder = BorderFactory.createLineBorder(GUIUtils.LIGHTER_BLUE);
	private final TitledBorder settings = BorderFactory.createTitledBorder(settingsBorder, ResourceManagement.getString("UpgradePrompt.settings"));
	private final JCheckBox autoSettingCheckBox = new JCheckBox(new AutoSettingCheckBoxAction());

	/**
	 * Creates a singleton to access this class
	 * @return a SettingsPanel instance
	 */
	public static SettingsPanel getInstance() {
		// Locking on the class object stops two threads from both seeing null and each building a
		// panel.
		synchronized (SettingsPanel.class) {
			if (null == settingsPanel) {
				settingsPanel = new SettingsPanel();
			}
			return settingsPanel;
		}
	}

	/**
	 * Create an instance of SettingsPanel
	 */
	public SettingsPanel() {
		boolean autoUpgradeEnableInPreferencesProperties = PreferencesManager.getInstance().isAutoUpgradeEnabledInPreferencesProperties();
		boolean autoUpgradeEnableInSettingsProperties = PreferencesManager.getInstance().isAutoUpgradeEnabledInSettingsProperties();
		setBorder(settings);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		autoSettingCheckBox.addActionListener(new AutoSettingCheckBoxAction());
		// Preferences decide whether the box is ticked, while settings decide whether it can be
		// changed, so it may show ticked yet be greyed out.
		autoSettingCheckBox.setSelected(autoUpgradeEnableInPreferencesProperties);
		autoSettingCheckBox.setEnabled(autoUpgradeEnableInSettingsProperties);
		add(Box.createHorizontalStrut(5));
		add(autoSettingCheckBox);
		// The glue takes the spare width, keeping the checkbox 5 pixels from the left edge.
		add(Box.createHorizontalGlue());
	}

	/**
	 * Returns the current auto-setting checkbox
	 * @return the auto-setting checkbox
	 */
	public JCheckBox getAutoSettingCheckBox() {
		return autoSettingCheckBox;
	}
}
