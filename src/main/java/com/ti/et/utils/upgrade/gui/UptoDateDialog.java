/*
 * Shows a modal, non-resizable notice that the software is already current, with an information
 * icon on the left and a single OK button that closes it. The constructor reads the software type
 * and name from the handler, then calls createDialog. createDialog runs initComponents first,
 * because that step creates the text pane, icon and title that the later steps fill and lay out.
 * It then sets the message from a resource key built from the type, lays the text out with
 * GroupLayout, and sizes the window from the measured panels.
 */
package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.actions.UpgradeAction;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;

/**
 * Dialog that tells the user the software is up to date.
 * <br>
 */
public class UptoDateDialog extends GenericUpdatesDialog {
	private static final long serialVersionUID = 1L;

	private JTextPane labelText;
	private JLabel labelIcon;
	private String windowTitle;
	/**
	 * Suffix appended to the "uptodate.title." and "uptodate.text." resource keys.
	 */
	private String type;
	private String softwareName;

	/**
	 * Construct proper version dialog
	 * 
	 * @param handler
	 *            upgrade handler
	 */
	public UptoDateDialog(DefaultUpgradeHandler handler) {
		super(handler.getParentFrame());

		this.type = handler.getUpgradeableSoftware().getType();
		this.softwareName = handler.getUpgradeableSoftware().getSoftwareName();

		createDialog();
	}

	private void initComponents() {
		setResizable(false);
		setIconImage(null);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setModal(true);

		labelText = new JTextPane();
		labelText.setEditable(false);
		labelText.setFocusable(false);
		labelText.setBackground(Color.WHITE);

		Icon icon = UIManager.getIcon("OptionPane.informationIcon");
		labelIcon = new JLabel(icon);
		labelIcon.setBackground(Color.WHITE);
		labelIcon.setOpaque(true);
		// Widens the icon label by 25 pixels so its white strip leaves a gap before the text; a
		// 32-pixel-wide icon becomes 57.
		labelIcon.setPreferredSize(new Dimension((int) labelIcon.getPreferredSize().getWidth() + 25,
				(int) labelIcon.getPreferredSize().getHeight()));

		windowTitle = ResourceManagement.getString("uptodate.title." + type);
	}

	private void createDialog() {
		initComponents();

		getFirstButton().setAction(new OKAction());

		setTitle(windowTitle);
		// The software name is the only argument substituted into the message.
		Object args[] = { softwareName };
		labelText.setText(ResourceManagement.formatMessageNoHTML("uptodate.text." + type, args));
		setPanelTexts();

		int mainPanelHeight = (int) getMainPanel().getPreferredSize().getHeight();
		int buttonsPagelHeight = (int) getButtonsPanel().getPreferredSize().getHeight();
		// Measured after setPanelTexts, so the main panel height already includes the text and
		// both 40-pixel gaps. For example, 100 plus 40 plus 50 gives a 450x190 dialog.
		setPreferredSize(new Dimension(450, mainPanelHeight + buttonsPagelHeight + 50));
		singleButtonDialog();

		add(labelIcon, BorderLayout.WEST);
	}

	private void setPanelTexts() {
		GroupLayout mainPanelLayout = new GroupLayout(getMainPanel());
		getMainPanel().setLayout(mainPanelLayout);
		mainPanelLayout.setAutoCreateContainerGaps(true);
		mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup()
				.addComponent(labelText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		// Fixed 40-pixel gaps sit above and below the text.
		mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createSequentialGroup()
				.addPreferredGap(ComponentPlacement.RELATED, 40, 40)
				.addComponent(labelText)
				.addPreferredGap(ComponentPlacement.RELATED, 40, 40));
	}

	/**
	 * Action that is performed when OK button is pressed.
	 */
	private class OKAction extends UpgradeAction {
		private static final long serialVersionUID = 1L;

		public OKAction() {
			super("uptodate.ok");
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// Closing is the button's only effect.
			dispose();
		}
	}
}
