package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This dialog is used to display that no updates has been found for the current
 * version of the software.
 */
public class NoNotificationDialog extends UpgradePromptDialog {

	/**
	 * The width in pixels for the dialog.
	 */
	private static final int DIALOG_WIDTH = 450;

	/**
	 * The height in pixels for the dialog.
	 */
	private static final int DIALOG_HEIGHT = 155;
	/**
	 * The type of the software, used to look up the dialog strings.
	 */
	private String type = null;

	/**
	 * The chechbox to enable the automatical notifications for updates in the
	 * software.
	 */
	private JCheckBox autoSettingCheckBox;

	/**
	 * Default constructor for no dialog class.
	 * 
	 * @param handler the Upgrade handler for the upgradeable software.
	 */
	public NoNotificationDialog(final DefaultUpgradeHandler handler) {
		super(handler);

		init();
	}

	@Override
	public void init() {
		type = this.handler.getUpgradeableSoftware().getType();
		dialog = new UpgradeDialog(handler.getParentFrame());
		dialog.setTitle(ResourceManagement.getString("uptodate.title." + type));
		dialog.setLayout(new BorderLayout());
		dialog.getContentPane().setBackground(Color.WHITE);
		// getButtonsPanel must run before setDefaultButton because it is what assigns
		// defaultButton.
		dialog.getContentPane().add(getCenterPanel(), BorderLayout.WEST);
		dialog.getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
		dialog.setLocationRelativeTo(handler.getParentFrame());
		dialog.getRootPane().setDefaultButton(defaultButton);
		// show() packs the dialog, and pack uses this 450 x 155 preferred size.
		dialog.setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		dialog.setModal(true);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

	}

	@Override
	protected JPanel getButtonsPanel() {
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		final JButton okButton = new JButton(new CloseAction());
		// Escape disposes the dialog only while the OK button or the checkbox has keyboard focus.
		okButton.addKeyListener(new KeyListenerHandler());
		autoSettingCheckBox = getAutoSettingCheckBox();
		autoSettingCheckBox.addKeyListener(new KeyListenerHandler());
		buttonPanel.add(autoSettingCheckBox);
		buttonPanel.add(okButton);
		// The 38 px vertical strut sets the minimum height of the button row. The horizontal strut
		// adds 10 px of spacing.
		buttonPanel.add(Box.createVerticalStrut(38));
		buttonPanel.add(Box.createHorizontalStrut(10));
		defaultButton = okButton;
		return buttonPanel;
	}

	@Override
	protected JPanel getCenterPanel() {
		final JPanel contentPanel = new JPanel();
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		contentPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		contentPanel.add(Box.createVerticalStrut(10));
		contentPanel.add(Box.createHorizontalStrut(10));
		contentPanel.add(new JLabel(ResourceManagement.getString("uptodate.text."
				+ type)));
		return contentPanel;
	}

	/**
	 * This method packs the dialog, centers it on the parent frame and shows
	 * it.
	 */
	public void show() {
		dialog.pack();
		// Centers the dialog again after pack, because pack can change the size that was used when
		// it was first positioned in init.
		dialog.setLocationRelativeTo(handler.getParentFrame());
		dialog.setVisible(true);
	}

	/**
	 * This method allow to enable the check box.
	 * 
	 * @param enable
	 *            : the boolean value to enable or disable the checkbox.
	 */
	public void enableAutoCheckBox(boolean enable) {
		// autoSettingCheckBox is created in getButtonsPanel, so this works only after init has
		// run.
		autoSettingCheckBox.setEnabled(enable);
	}

	/**
	 * This class is used to define how to handle the keyboard events for this
	 * dialog.
	 * 
	 */
	private class KeyListenerHandler implements KeyListener {

		@Override
		public void keyPressed(KeyEvent event) {
			// Only Escape is handled. Every other key is ignored.
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				dialog.dispose();
			}
		}

		@Override
		public void keyReleased(KeyEvent event) {
			// Not used
		}

		@Override
		public void keyTyped(KeyEvent event) {
			// Not used
		}

	}
}
