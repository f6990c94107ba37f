package com.ti.et.utils.upgrade.gui;

import com.ti.education.utils.gui.WebBrowserUIUtils;
import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.actions.UpgradeAction;
import com.ti.et.utils.upgrade.util.PlatformManagement;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * This dialog displays an alert that no updates are available. This dialog
 * will notify the user that the current installed version is the last one.
 * */

public class NoUpdateAvailableDialog extends GenericUpdatesDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * A Logger object is used to log messages for a specific system or
	 * application component.
	 */
	private static final Logger LOG = Logger
			.getLogger(NoUpdateAvailableDialog.class.getName());

	/**
	 * JTextPane objects for the dialog's text.
	 */
	private JTextPane labelText;

	/**
	 * Panel with the where to find field and fields.
	 */
	private JPanel whereToFindPane;

	/**
	 * String variable for the title of the dialog window.
	 */
	private String windowTitle;

	/**
	 * Variable to handle the dialog's type received on the constructor to set
	 * all the custom properties to each type.
	 */
	private final String type;
	
	/**
	 * Variable to save the software name to be showed on the GUI.
	 */
	private final String softwareName;

	/**
	 * This is the width for the updates dialog used by default for each dialog
	 * created.
	 */
	private static final int DIALOG_WIDTH = 525;

	/**
	 * Constructor for the class, sets the Java GUI frame for this dialog.
	 * 
	 * @param handler : The handler that controls the method called by the
	 *      application to create the dialogs.
	 */
	public NoUpdateAvailableDialog(DefaultUpgradeHandler handler) {
		// type and softwareName are assigned before createDialog because every string key and the
		// message argument depend on them.
		super(handler.getParentFrame());
		this.type = handler.getUpgradeableSoftware().getType();
		this.softwareName = handler.getUpgradeableSoftware().getSoftwareName();
		createDialog();
	}

	/**
	 * This method initializes all the components of the dialog to avoid null
	 * pointers during the construction of the object.
	 */
	private void initComponents() {
		setResizable(false);
		setIconImage(null);
		// APPLICATION_EXCLUDE keeps this dialog from being blocked by other application-modal
		// dialogs.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setModal(true);
		labelText = new JTextPane();
		labelText.setEditable(false);
		labelText.setFocusable(false);
		labelText.setBackground(Color.WHITE);
		whereToFindPane = createWhereToFindPanel();
		windowTitle = ResourceManagement.getString("noupdateavailable.title."
				+ type);
	}

	/**
	 * This method specifies all the properties and features to be added on the
	 * dialog based on the software type.
	 */
	private void createDialog() {
		initComponents();
		getFirstButton().setAction(new OKAction());
		setTitle(windowTitle);
		// softwareName becomes argument 0 of the "noupdateavailable.text." + type message.
		Object[] newString = { softwareName };
		labelText.setText(ResourceManagement.formatMessageNoHTML(
				"noupdateavailable.text." + type, newString));
		labelText.setMargin(new Insets(0, 6, 0, 0));
		setPanelTexts();
		// The buttons panel is measured before singleButtonDialog fills it. The dialog gets a
		// width of 525 and a height of main panel plus buttons panel plus 50 px.
		int height = (int) getMainPanel().getPreferredSize().getHeight();
		int heightHud = (int) getButtonsPanel().getPreferredSize().getHeight();
		setPreferredSize(new Dimension(DIALOG_WIDTH, height + heightHud + 50));
		singleButtonDialog();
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
				.createParallelGroup().addComponent(labelText,
						GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE).addComponent(whereToFindPane,
						GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));

		// The layout leaves 40 px above the text and 40 px below the link row. There is no gap
		// between the text and the link.
		mainPanelGroupLayout.setVerticalGroup(mainPanelGroupLayout
				.createSequentialGroup()
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, 40)
				.addComponent(labelText).addComponent(whereToFindPane)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, 40));
	}

	/**
	 * This method allow us to create a panel which has a JLabel and other field
	 * created an aligned inside this panel. All the custom properties of this
	 * two components have to be defined here.
	 * 
	 * @return the JPanel asociated with this hyperlink.
	 */
	private JPanel createWhereToFindPanel() {
		JPanel newPanel = new JPanel();
		// Each software type needs three keys: the prefix text, the link text and the URL.
		String whereTofind = ResourceManagement.getString(
				"noupdateavailable.link.prefix.text." + type);
		final String linkText = ResourceManagement
				.getString("noupdateavailable.link.text." + type);
		final String linkUrl = ResourceManagement
				.getString("noupdateavailable.link." + type);
		/*
		 * The link text is wrapped in HTML so that it looks like a clickable
		 * hyperlink; the actual URL is opened by the mouse listener.
		 */
		StringBuffer updateLinkText = new StringBuffer(68);
		// The fixed markup is 38 plus 28 = 66 characters. The capacity of 68 therefore leaves room
		// for 2 characters of link text before the buffer grows.
		updateLinkText.append("<html><center><font size=3><A href=\"\">");
		updateLinkText.append(linkText);
		updateLinkText.append("</A></font>.</center></html>");
		JLabel linkPrefix = new JLabel();
		linkPrefix.setText(whereTofind);
		linkPrefix.setBackground(Color.WHITE);
		JLabel linkFinal = new JLabel("updateLink");
		linkFinal.setHorizontalAlignment(SwingConstants.LEFT);
		linkFinal.setVerticalAlignment(SwingConstants.CENTER);
		linkFinal.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		linkFinal.setText(updateLinkText.toString());
		linkFinal.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseReleased(final MouseEvent me) {
				LOG.log(Level.INFO, "Privacy policy link Clicked");
				// A failed launch is only logged at FINEST. The user sees no message.
				if (!doURLBrowserLaunch(linkUrl)) {
					LOG.log(Level.FINEST, "doURLBrowserLaunch failed!");
				}
			}
		});
		FlowLayout whereTofindLayout = new FlowLayout(FlowLayout.LEADING);
		// A vertical gap of 0 keeps the link row from adding padding above or below itself.
		whereTofindLayout.setVgap(0);
		newPanel.setLayout(whereTofindLayout);
		newPanel.setBackground(Color.WHITE);
		newPanel.add(linkPrefix);
		newPanel.add(linkFinal);
		return newPanel;
	}

	/**
	 * This method allows us to launch a URL link directly into a default web
	 * browser installed in the system.
	 * 
	 * @param url
	 *            : string value with the address to be opened.
	 * @return boolean value to determine if the browser was launched or not.
	 */
	private boolean doURLBrowserLaunch(final String url) {
		boolean browserlaunch = false;
		try {
			// Any exception from the launch is caught and logged at INFO. The method returns true
			// only if the call returned without throwing.
			WebBrowserUIUtils.launchDefaultBrowser(url,
					PlatformManagement.isMac());
			LOG.log(Level.FINEST, "Launched Browser!");
			browserlaunch = true;
		} catch (Exception ex) {
			LOG.log(Level.INFO, "actionPerformed Exception:", ex);
		}
		return browserlaunch;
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
