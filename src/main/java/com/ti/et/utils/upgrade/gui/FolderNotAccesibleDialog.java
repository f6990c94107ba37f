package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.actions.UpgradeAction;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

/**
 * FolderNotAccessible is a modal dialog which appears when a folder is not
 * accessible. The dialog informs the user about the input/output problem with
 * the given folder.
 * */
public class FolderNotAccesibleDialog extends GenericUpdatesDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * JTextPane objects for the dialog's title.
	 */
	private JTextPane labelTitle;

	/**
	 * JTextPane object for the dialog's text.
	 */
	private JTextPane labelText;

	/**
	 * JLabel variable for information icon.
	 */
	private JLabel labelIcon;

	/**
	 * String variable for the title of the dialog window.
	 */
	private String windowTitle;

	/**
	 * Variable to handle the dialog's type received on the constructor to set
	 * all the custom properties to each type.
	 */
	private String type;

	/**
	 * String variable for the folder name to be showed on the text of the
	 * dialog.
	 */
	private String folderName;

	/**
	 * Constructor for the class, creates the dialog for the given folder.
	 * 
	 * @param frame
	 *            : The frame used to show the dialog.
	 * @param type
	 *            : A String value to define the type, used with the getString
	 *            method to get the correct string content of every component.
	 * @param folderName
	 *            : A String value used as the folder name shown in the dialog
	 *            text.
	 */
	public FolderNotAccesibleDialog(JFrame frame, String type, String folderName) {
		super(frame);
		this.type = type;
		this.folderName = folderName;
	    createDialog();
	}

	/**
	 * This method initializes all the components of the dialog to avoid null
	 * pointers during the construction of the object.
	 * */
	private void initComponents() {
		setResizable(false);
		setIconImage(null);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setModal(true);
		labelTitle = new JTextPane();
		labelTitle.setEditable(false);
		labelTitle.setFocusable(false);
		labelTitle.setBackground(Color.WHITE);
		labelTitle.setFont(labelTitle.getFont().deriveFont(Font.BOLD, 16));

		labelText = new JTextPane();
		labelText.setEditable(false);
		labelText.setFocusable(false);
		labelText.setBackground(Color.WHITE);

		ImageIcon xIcon = ResourceManagement.getIcon("alertx.png");
		labelIcon = new JLabel(xIcon);
		labelIcon.setBackground(Color.WHITE);
		labelIcon.setOpaque(true);
		labelIcon.setPreferredSize(new Dimension((int) labelIcon
				.getPreferredSize().getWidth() + 25,
				(int) labelIcon.getPreferredSize().getHeight()));
		windowTitle = ResourceManagement.getString("uptodate.title." + type);
	}

	/**
	 * This method specifies all the properties and features to be added on the
	 * dialog based on the software type.
	 */
	private void createDialog() {
		initComponents();
		getFirstButton().setAction(new OKAction());
		setTitle(windowTitle);
		labelTitle.setText("\n" + windowTitle);
		Object[] newString = { folderName };
		labelText.setText(ResourceManagement.formatMessageNoHTML(
				"upgrade.fileioerror", newString));
		setPanelTexts();
		int height = (int) getMainPanel().getPreferredSize().getHeight();
		int heightHud = (int) getButtonsPanel().getPreferredSize().getHeight();
		setPreferredSize(new Dimension(450, height + heightHud + 50));
		singleButtonDialog();
		add(labelIcon, BorderLayout.WEST);
	}

	/**
	 * This method is only called to specify the size of the panel for this
	 * dialog. And therefore, will help to locate the buttons accordin to the
	 * panel position.
	 */
	private void setPanelTexts() {
		GroupLayout mainPanelGroupLayout = new GroupLayout(getMainPanel());
		getMainPanel().setLayout(mainPanelGroupLayout);
		mainPanelGroupLayout.setAutoCreateContainerGaps(true);

		mainPanelGroupLayout.setHorizontalGroup(mainPanelGroupLayout
				.createParallelGroup().addComponent(labelTitle,
						GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE).addComponent(labelText,
						GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));
		mainPanelGroupLayout
				.setVerticalGroup(mainPanelGroupLayout
						.createSequentialGroup()
						.addComponent(labelTitle)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
								20, 20)
						.addComponent(labelText)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
								40, 40));
	}

	/**
	 * This action closes the dialog when OK button is pressed.
	 */
	private class OKAction extends UpgradeAction {

		private static final long serialVersionUID = 1L;

		public OKAction() {
			super("uptodate.ok");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}

}
