package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.UpgradeAPI;
import com.ti.et.utils.upgrade.actions.UpgradeAction;
import com.ti.et.utils.upgrade.util.Link;
import com.ti.et.utils.upgrade.util.PlatformManagement;
import com.ti.et.utils.upgrade.util.PreferencesManager;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Dialog that prompts user to select whether to upgrade, OS install or OS save. <br>
 */
public class UpgradePromptDialog {

	protected static final Logger LOG = Logger.getLogger(UpgradePromptDialog.class.getName());

	private static final long serialVersionUID = 1L;
	private static final Border EMPTY_BORDER2 = BorderFactory.createEmptyBorder(3, 3, 3, 3);
	private static final Border EMPTY_BORDER_WITH_LINE = BorderFactory.createCompoundBorder(new LineBorder(Color.gray), EMPTY_BORDER2);
	private static final int DIALOG_WIDTH = 480;
	private static final int DIALOG_HEIGHT = 290;

	protected DefaultUpgradeHandler handler;
	protected JButton defaultButton;
	private JTextField path;
	private File selectedFile;
	protected UpgradeDialog dialog;
	private boolean isInstallOSSelected;
	private boolean needToCheckForOverwritePermission;

	/**
	 * Construct proper version dialog
	 * 
	 * @param handler
	 *            upgrade handler
	 */
	public UpgradePromptDialog(DefaultUpgradeHandler handler) {
		this.handler = handler;
	}

	/**
	 * Initialize UI components. <br>
	 */
	public void init() {

		dialog = new UpgradeDialog(handler.getParentFrame());
		// Ask before overwriting an existing file.
		needToCheckForOverwritePermission = true;

		String type = handler.getUpgradeableSoftware().getType();
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		dialog.setTitle(ResourceManagement.getString("uptodate.title." + type));

		JLabel textForDialog = getTextForDialog();
		Link releaseNotesLink = getReleaseNotesLink();
		// Use the software's icon, or a blank one if it has none
		ImageIcon icon = handler.getUpgradeableSoftware().getIcon();

		if (null == icon) {
			icon = ResourceManagement.getIcon("blank.png");
		}

		JLabel label = new JLabel(icon);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		// The icon column spans all nine rows, 0 to 8, used by the right-hand column.
		constraints.gridheight = 9;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(label, constraints);

		// Separation between logo and upgrade text
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.gridheight = 9;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(Box.createHorizontalStrut(15), constraints);

		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(Box.createVerticalStrut(5), constraints);

		// Upgrade text panel
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.weightx = 0.9;
		constraints.weighty = 0.3;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(textForDialog, constraints);

		// Release notes link
		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.weightx = 0.9;
		constraints.weighty = 0.3;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(releaseNotesLink, constraints);

		JPanel centerPanel = getCenterPanel();
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.weighty = 0.05;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(centerPanel, constraints);

		constraints.gridx = 2;
		constraints.gridy = 4;
		constraints.weighty = 0.10;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(Box.createVerticalStrut(10), constraints);

		// Settings panel
		constraints.gridx = 2;
		constraints.gridy = 5;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(getSettingsPanel(), constraints);

		constraints.gridx = 2;
		constraints.gridy = 6;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(Box.createVerticalStrut(10), constraints);

		// Button panel
		JPanel buttonsPanel = getButtonsPanel();
		constraints.gridx = 2;
		constraints.gridy = 7;
		constraints.weighty = 0.01;
		constraints.anchor = GridBagConstraints.LINE_END;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonsPanel, constraints);

		constraints.gridx = 2;
		constraints.gridy = 8;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createVerticalStrut(10), constraints);

		// Separation from right side
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.gridheight = 9;
		constraints.weightx = 0.1;
		constraints.anchor = GridBagConstraints.LINE_END;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(Box.createHorizontalStrut(0), constraints);

		dialog.getContentPane().add(panel);

		dialog.setLocationRelativeTo(handler.getParentFrame());
		// This must run after getButtonsPanel has assigned defaultButton, otherwise Enter would
		// have no button to trigger.
		dialog.getRootPane().setDefaultButton(defaultButton);
		// The + 10 applies only when the icon is taller than 290 px. A 100 px icon gives a height
		// of 290; a 320 px icon gives 330.
		int height = DIALOG_HEIGHT >= (int) label.getPreferredSize().getHeight() ? DIALOG_HEIGHT : (int) label.getPreferredSize().getHeight()
				+ 10;
		dialog.setPreferredSize(new Dimension(DIALOG_WIDTH, height));
		dialog.setModal(true);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new DialogWindowListerner());
	}

	/**
	 * Create and return dialog's buttons panel.It contains 2 buttons
	 * 
	 * @return initialized panel with buttons
	 */
	protected JPanel getButtonsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		String type = handler.getUpgradeableSoftware().getType();
		JButton button = new JButton(new UpdateAction(type));
		JButton button1 = new JButton(new CloseAction());

		// On Mac the Close button is added before Update, so the two buttons swap places compared
		// with other platforms.
		JButton button2 = PlatformManagement.isMac() ? button1 : button;
		JButton button3 = PlatformManagement.isMac() ? button : button1;

		panel.add(Box.createHorizontalGlue());

		panel.add(button2);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(button3);

		// Update is the Enter-key button on every platform, whatever its position.
		defaultButton = button;
		return panel;
	}

	/**
	 * Create and return text for dialog
	 * 
	 * @return text for the panel
	 */
	protected JLabel getTextForDialog() {
		Object args[] = getArgs();
		return new JLabel(ResourceManagement.formatMessage("upgrade.text." + handler.getUpgradeableSoftware().getType(), args));
	}

	protected Link getReleaseNotesLink() {
		// Only computer software updates show release notes; every other update gets an empty link
		// so the grid row is still filled.
		Link link = new Link("", "");
		if (handler.isComputerSoftwareUpdate()) {
			link = new Link(handler.getUpgradeableSoftware().getUpgradeServerInfo().getProductInfo().getReleaseNotesName(),
					handler.getUpgradeableSoftware().getUpgradeServerInfo().getProductInfo().getReleaseNotesURL());
		}
		return link;
	}

	protected JPanel getCenterPanel() {
		JPanel panel = new JPanel();
		boolean computerSoftwareUpdate = handler.isComputerSoftwareUpdate();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (computerSoftwareUpdate) {
			panel.add(Box.createVerticalStrut(15));
			panel.add(new JLabel(ResourceManagement.getString("upgrade.text.continue")));
			panel.add(Box.createVerticalStrut(15));
		} else {
			// Get the defined folder path from prefs
			String nspireFolderPath = PreferencesManager.getInstance().getProperty("nspireFolderPath");
			String defaultFolder = ResourceManagement.getString("upgrade.default.folder");
			String upgradeFolder = PreferencesManager.getInstance().getProperty("upgrade.downloads.folder");
			LOG.log(Level.FINE, "nspireFolderPath: " + nspireFolderPath);
			LOG.log(Level.FINE, "defaultFolder: " + defaultFolder);
			LOG.log(Level.FINE, "upgradeFolder: " + upgradeFolder);
			String folderPath = nspireFolderPath + File.separator + defaultFolder;

			// An empty or missing nspireFolderPath replaces the folder built above with the
			// downloads folder preference.
			if (nspireFolderPath == null || nspireFolderPath.equals("")) {
				LOG.log(Level.INFO, "NspireFolderPath property not found or null, getting the upgrade dowloads folder...");
				folderPath = PreferencesManager.getInstance().getProperty("upgrade.downloads.folder");
			}
			File file = new File(folderPath);

			// This proposed save location is what the path field shows first.
			selectedFile = new File(file, handler.getUpgradeableSoftware().getUpgradeServerInfo().getDownloadInfo().getFileName());
			path = new JTextField(selectedFile.getAbsolutePath());
			LOG.log(Level.INFO, "Upgrade Folder path: " + selectedFile.getAbsolutePath());
			JButton browse = new JButton(new BrowseAction());
			path.setBorder(EMPTY_BORDER_WITH_LINE);
			// The field can only be changed through the Browse button.
			path.setEditable(false);
			path.setColumns(27);
			path.setMaximumSize(new Dimension(400, 24));
			path.setHorizontalAlignment(SwingConstants.LEFT);

			// While the save-copy path is disabled, Update falls back to installing from the OS
			// temp folder unless this flag has been cleared.
			isInstallOSSelected = true;

			JLabel savetoLabel = new JLabel(ResourceManagement.getString("upgrade.savetolabel.name"));

			JPanel savePanel = new JPanel();
			savePanel.setLayout(new BoxLayout(savePanel, BoxLayout.X_AXIS));
			savePanel.add(path);
			savePanel.add(Box.createHorizontalStrut(5));
			savePanel.add(browse);
			savePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.add(savetoLabel);
			panel.add(savePanel);
		}
		return panel;
	}

	protected JPanel getSettingsPanel() {
		JPanel panel = new JPanel();
		if (handler.isComputerSoftwareUpdate()) {
			panel = new SettingsPanel();
		}
		return panel;
	}

	protected JCheckBox getAutoSettingCheckBox() {
		JCheckBox checkBox = new JCheckBox();
		if (handler.isComputerSoftwareUpdate()) {
			checkBox = ((SettingsPanel) new SettingsPanel()).getAutoSettingCheckBox();
		}
		return checkBox;
	}

	private Object[] getArgs() {
		List<String> list = new ArrayList<String>();

		// The message arguments are positional. A computer software update gets {name, server
		// version, installed version}; any other update gets {server version, installed version}.
		// The "upgrade.text.<type>" message must match the argument count.
		if (handler.isComputerSoftwareUpdate()) {
			list.add(handler.getUpgradeableSoftware().getSoftwareName());
		}

		list.add(handler.getUpgradeableSoftware().getVersionInServer());
		list.add(handler.getUpgradeableSoftware().getVersion());

		return list.toArray();
	}

	/**
	 * Creates and shows dialog on AWT Event thread and waits until it is closed.
	 * 
	 * <br>
	 * <br>
	 * Warning - you should never call this method from AWT Event thread. Doing so may cause application to hang or deadlock.
	 * 
	 * @return File selected to save to or <tt>null</tt> if the dialog was closed or Cancel button is pressed.
	 */
	public File getSelectedFile() {

		GUIUtils.run(new Runnable() {
			@Override
			public void run() {
				dialog.pack();
				dialog.setLocationRelativeTo(handler.getParentFrame());
				dialog.setVisible(true);
			}
		});

		// Poll until the dialog reports that the user has closed it.
		while (!dialog.isDone()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				LOG.log(Level.INFO, e.getMessage(), e);
			}
		}

		// The result is whatever the last action left here. Close and the window close box both
		// set it to null.
		return selectedFile;
	}

	/**
	 * Check if we can write in the given folder
	 * 
	 * @param folder
	 *            The directory being checked
	 * @return boolean True if we can write in the given folder, false otherwise
	 */
	private boolean canWriteOnFolder(File folder) {
		boolean status = false;
		// Must be a folder
		if (null != folder && folder.isDirectory()) {
			try {
				// Create temp file on that folder
				File file = File.createTempFile("tmp", null, folder);
				// if the file is created successfully then we can write on the folder.
				status = file.exists();
				// Remove temp file, don't leave garbage
				file.delete();
			} catch (IOException e) {
				status = false;
			}
		}
		return status;
	}

	/**
	 * Action that is performed when Update button is pressed.
	 */
	private class UpdateAction extends UpgradeAction {
		private static final long serialVersionUID = 1L;

		public UpdateAction(String type) {
			super("upgrade.continue." + type);
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {

			boolean disposeDialog = true;

			if (handler.isComputerSoftwareUpdate()) {

				// Computer software updates ignore the path field and always save to the handler's
				// downloads folder.
				File saveFolder = handler.getDownloadsFolder();

				selectedFile = new File(saveFolder, handler.getUpgradeableSoftware().getUpgradeServerInfo().getDownloadInfo().getFileName());
			} else {
				selectedFile = new File(path.getText());
				// Only the parent folder is checked, since the file itself may not exist yet.
				boolean pathOK = canWriteOnFolder(selectedFile.getParentFile());
				// Check if the path is valid
				if (pathOK) {
					// If selected to save file or at least, if the File has something.
					if (path.isEnabled()) {
						// If that file exists we need to check if the user want to override it.
						if (selectedFile.exists() && needToCheckForOverwritePermission) {
							// Declining the overwrite keeps the prompt open so another location
							// can be chosen.
							disposeDialog = SaveAsDialog.acceptOverWrite(UpgradePromptDialog.this.dialog, selectedFile.getName());
						}
					}
					// else if ask to install will be the same than save to the OS temp folder.
					else if (isInstallOSSelected) {
						selectedFile = new File(PlatformManagement.getTmpDir(),
								handler.getUpgradeableSoftware().getUpgradeServerInfo().getDownloadInfo().getFileName());
					}
					// if no option is selected, we will set the path to null.
					else {
						selectedFile = null;
					}
				} else {
					// On dispose dialog must be false because we display the "Warning Dialog"
					disposeDialog = false;
					// Display the "Warning Dialog"
					FolderNotAccesibleDialog folderAccess = new FolderNotAccesibleDialog(handler.getParentFrame(), handler
							.getUpgradeableSoftware().getType(), selectedFile.getParentFile().getName());
					folderAccess.setVisible(true);
				}
			}

			if (disposeDialog) {
				dialog.dispose();
			}

		}
	}

	/**
	 * Action that is performed when Close button is pressed. <br>
	 */
	protected class CloseAction extends UpgradeAction {
		private static final long serialVersionUID = 1L;

		public CloseAction() {
			super("upgrade.close");
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// Null tells getSelectedFile that the user cancelled.
			selectedFile = null;
			dialog.dispose();
		}
	}

	/**
	 * Install OS Checkbox Action
	 */
	private class InstallOSCheckBoxAction extends UpgradeAction {
		private static final long serialVersionUID = 1L;

		public InstallOSCheckBoxAction() {
			super("upgrade.installoscheckbox", true);
		}

		@Override
		public void actionPerformed(ActionEvent event) {

			// When the source is not a check box, the flag is left unchanged and true is reported.
			boolean state = true;
			if (event.getSource() instanceof JCheckBox) {
				state = ((JCheckBox) event.getSource()).isSelected();
				isInstallOSSelected = state;
			}

			UpgradeAPI.notifyComplete(state);
		}
	}

	/**
	 * Save copy of OS Checkbox Action
	 */
	private class SaveOSCopyCheckBoxAction extends UpgradeAction {
		private static final long serialVersionUID = 1L;

		private final JButton browseButton;

		private final JTextField path;

		public SaveOSCopyCheckBoxAction(JTextField path, JButton browse) {
			super("upgrade.savecopycheckbox", true);
			this.browseButton = browse;
			this.path = path;
		}

		@Override
		public void actionPerformed(ActionEvent event) {

			boolean state = true;
			if (event.getSource() instanceof JCheckBox) {
				state = ((JCheckBox) event.getSource()).isSelected();
			}

			// Enabling the path field switches Update into the save-to-path branch.
			browseButton.setEnabled(state);
			path.setEnabled(state);

		}
	}

	/**
	 * Action that allows user to select folder where to download upgrade file. <br>
	 */
	private class BrowseAction extends UpgradeAction {
		private static final long serialVersionUID = 1L;

		public BrowseAction() {
			super("upgrade.browse");
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {

			String textPath = path.getText();

			File fileToSave = new File(textPath);

			SaveAsDialog saveAsDialog = new SaveAsDialog(dialog, fileToSave, PlatformManagement.isMac());

			File pathExtra = saveAsDialog.getSelectedFile();

			// On cancel the field keeps its file, rewritten in absolute form.
			String finalPath = fileToSave.getAbsolutePath();

			// Check if the use select the cancel option.
			if (null == pathExtra) {
				// We need check for permission.
				needToCheckForOverwritePermission = true;

			} else {
				finalPath = pathExtra.getAbsolutePath();
				// A file was chosen in the save dialog; skip the overwrite check.
				needToCheckForOverwritePermission = false;
			}

			path.setText(finalPath);
		}
	}

	private class DialogWindowListerner implements WindowListener {

		@Override
		public void windowActivated(WindowEvent event) {
		}

		@Override
		public void windowClosed(WindowEvent event) {
		}

		@Override
		public void windowClosing(WindowEvent event) {
			// Closing the window from its frame is treated the same as Close.
			selectedFile = null;
		}

		@Override
		public void windowDeactivated(WindowEvent event) {
		}

		@Override
		public void windowDeiconified(WindowEvent event) {
		}

		@Override
		public void windowIconified(WindowEvent event) {
		}

		@Override
		public void windowOpened(WindowEvent event) {
		}

	}

}
