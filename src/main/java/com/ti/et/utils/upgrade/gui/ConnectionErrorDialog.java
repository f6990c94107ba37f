/*
 * Builds the modal error dialog shown when the upgrade server cannot be reached: a bold title, a
 * message, an alert icon on the left and one close button. The constructor runs createDialog,
 * which first calls initComponents to create the text panes and icon, then sets the texts,
 * installs the layout with setPanelTexts, and sizes the window from the panels' preferred heights.
 * setPanelTexts must run before those heights are read.
 */
package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.border.Border;

/**
 * Dialog shown when the upgrade server cannot be reached.
 */
public class ConnectionErrorDialog extends GenericUpdatesDialog {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	// The JTextPanes
	private JTextPane labelTitle;

	private JTextPane labelText;

	private JLabel labelIcon;

	private String windowTitle;

	public ConnectionErrorDialog(JFrame mainFrame) {

		super(mainFrame);
		// Initialize components
		createDialog();

	}

	private void initComponents() {

		setResizable(false);
		setIconImage(null);
		// APPLICATION_EXCLUDE keeps this dialog from being blocked by other application-modal
		// dialogs that are still open.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setModal(true);
		// Create components
		labelTitle = new JTextPane();
		labelTitle.setEditable(false);
		labelTitle.setFocusable(false);
		labelTitle.setBackground(Color.WHITE);
		Font font = labelTitle.getFont();
		labelTitle.setFont(font.deriveFont(Font.BOLD, 16f));
		labelText = new JTextPane();
		labelText.setEditable(false);
		labelText.setFocusable(false);
		labelText.setBackground(Color.WHITE);
		ImageIcon updateIcon = ResourceManagement.getIcon("alertx.png");
		labelIcon = new JLabel(updateIcon);
		labelIcon.setBackground(Color.WHITE);
		labelIcon.setOpaque(true);
		// Widens the icon's preferred size 25 pixels past the image, for space beside the text; a
		// 48-pixel-wide image gets 73.
		labelIcon
				.setPreferredSize(new Dimension((int) labelIcon
						.getPreferredSize().getWidth() + 25,
						(int) labelIcon.getPreferredSize().getHeight()));
		// The 60-pixel bottom inset lifts the icon toward the top of the dialog.
		Border b = BorderFactory.createEmptyBorder(10, 10, 60, 10);
		labelIcon.setBorder(b);

		windowTitle = ResourceManagement.getString("upgrade.cantconnect.title");

	}

	private void createDialog() {

		initComponents();

		final String closeText = ResourceManagement.getString("upgrade.cantconnect.closeButton");

		getFirstButton().setText(closeText);

		// Closing disposes the dialog without returning any result to the caller.
		getFirstButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		setTitle(windowTitle);

		// The leading newline on the title and the trailing one on the text add a blank line of
		// space above and below.
		labelTitle.setText("\n"
				+ ResourceManagement.getString("upgrade.cantconnect.title"));
		labelText.setText(ResourceManagement
				.getString("upgrade.cantconnect.text") + '\n');

		setPanelTexts();

		// Compute the expected height from the panels.
		int expectedHeight = (int) getMainPanel().getPreferredSize().getHeight();

		int expectedButtonsHeight = (int) getButtonsPanel()
				.getPreferredSize().getHeight();

		setPreferredSize(new Dimension(450, expectedHeight
				+ expectedButtonsHeight + 50));

		singleButtonDialog();

		// The icon goes in the west region of the dialog's content area, beside the main panel.
		this.add(labelIcon, BorderLayout.WEST);
	}

	private void setPanelTexts() {
		GroupLayout layout = new GroupLayout(getMainPanel());
		getMainPanel().setLayout(layout);
		layout.setAutoCreateContainerGaps(true);

		// Both panes stretch horizontally up to Short.MAX_VALUE, so they fill the panel's full
		// width.
		ParallelGroup horizCentered = layout.createParallelGroup();
		layout.setHorizontalGroup(horizCentered
				.addComponent(labelTitle, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(labelText, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		SequentialGroup verticalGroup = layout.createSequentialGroup();
		// The gaps are fixed: 20 pixels between title and text, and 40 pixels below the text.
		layout.setVerticalGroup(verticalGroup
				.addComponent(labelTitle)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, 20)
				.addComponent(labelText)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, 40));
	}

}
