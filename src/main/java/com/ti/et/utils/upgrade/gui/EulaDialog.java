package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * This is a custom class used for displaying a dialog with an EULA to the user.
 * The EULA can have HTML format code inside the plain text.
 */

public class EulaDialog {

	/**
	 * Blank space to separate the text from the side of the dialog.
	 */
	private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(
			20, 20, 20, 20);
	/**
	 * A Logger object is used to log messages for a specific system or
	 * application component.
	 */
	private static final Logger LOGGER = Logger.getLogger(EulaDialog.class
			.getName());

	/**
	 * The frame that will be the owner of the dialog.
	 */
	private final JFrame mMainFrame;

	/**
	 * The end user license agreement that will be used for the EULA text area.
	 */
	private final String mEula;

	/**
	 * The product name that will be shown in the header of the dialog.
	 */
	private final String mOS;

	/**
	 * The upgrade dialog that will be the main visible window.
	 */
	private UpgradeDialog mDialog;

	/**
	 * The default type for the editor pane to visualize the contents of EULA.
	 */
	private static final String CONTENT_TYPE = "text/html";

	/**
	 * These are the panels used to locate all the components of the dialog.
	 */

	private JPanel mFooterArea;

	private JRadioButton mAcceptBtn;

	private JRadioButton mRejectBtn;

	private JButton mContinueBtn;

	/**
	 * Whether the user accepted the license.
	 */
	private boolean mLicenseAccepted = true;

	/**
	 * The upgrade handler associated with the upgradeable software for showing
	 * the main EULA dialog
	 */

	private final DefaultUpgradeHandler handler;

	/**
	 * Default constructor for the class, it sets the default information of the
	 * upgrade server in order to display the correct information in the dialog.
	 * 
	 * @param handler : The upgrade handler that will define the user message on
	 *      the dialog.
	 */
	public EulaDialog(final DefaultUpgradeHandler handler) {
		this.handler = handler;
		mMainFrame = handler.getParentFrame();
		mEula = handler.getUpgradeableSoftware().getUpgradeServerInfo()
				.getDownloadInfo().getEulaText();
		mOS = handler.getUpgradeableSoftware().getUpgradeServerInfo()
				.getProductInfo().getProductName();
		// setGeneralSettings must run first because the header, license and footer steps all add
		// to mDialog, which it creates. setFooterArea creates the radio buttons and the Continue
		// button that acceptLicense changes, so nothing may call acceptLicense before it has run.
		setGeneralSettings();
		setHeaderArea();
		setLicenseArea();
		setFooterArea();
	}

	/**
	 * This method shows the dialog on the GUI thread and waits until the user
	 * has finished with it. An empty EULA counts as accepted.
	 * 
	 * @return a boolean value depending if the user accepted the license or not.
	 */

	public boolean isLicenseAccepted() {

		// A EULA that is empty or only whitespace skips the dialog and returns true. A null EULA
		// text throws a NullPointerException here.
		if (0 == mEula.trim().length()) {
			mLicenseAccepted = true;

		} else {
			GUIUtils.run(new Runnable() {				
				@Override
				public void run() {							
						showDialog();					
				}
			});

			// wait until the dialog is done
			while (!mDialog.isDone()) {
				try {
					// Polls every 10 ms on the calling thread. An interrupt is logged and the loop
					// keeps waiting, so this method returns only after isDone reports true.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					LOGGER.log(Level.INFO, e.getMessage(), e);
				}
			}
		}

		// Holds the last value set by acceptLicense. Continue leaves it true. Cancel, Reject and
		// closing the window leave it false.
		return mLicenseAccepted;
	}

	/**
	 * This method presets the EULA dialog options and displays the dialog.
	 */
	public void showDialog() {
		// Resets the state before each showing. The dialog therefore always opens with Reject
		// selected and Continue disabled, even if it was shown before.
		acceptLicense(false);
		mDialog.setVisible(true);
	}

	/**
	 * This method sets the general layout features of the dialog.
	 */
	private void setGeneralSettings() {
		mDialog = new UpgradeDialog(mMainFrame, true);
		mDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		mDialog.setTitle(ResourceManagement.getString("Eula.title"));
		mDialog.setBackground(Color.WHITE);
		mDialog.setSize(new Dimension(500, 600));
		mDialog.setResizable(false);
		mDialog.setLocationRelativeTo(handler.getParentFrame());
		mDialog.setLayout(new BorderLayout());
		// The empty panels in EAST and WEST only act as side margins around the license text.
		mDialog.add(new JPanel(), BorderLayout.EAST);
		mDialog.add(new JPanel(), BorderLayout.WEST);

		mDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent event) {
				// Closing the window from its title bar counts as rejecting the license.
				acceptLicense(false);
			}
		});
	}

	/**
	 * This is an auxiliary method used to validate the type of font to be
	 * displayed in the dialog. This validation will determine if the original
	 * font should be changed in order to view CJK characters.
	 * 
	 * @param chars
	 *            : the string that is going to be evaluated.
	 * @return a boolean value depending on the type of font required to display
	 *         the information in the dialog.
	 */
	private boolean validateFont(final String chars) {
		boolean value = true;

		for (int i = 0; i < chars.length(); i++) {
			// Both bounds are exclusive, so 0x4E00 and 0x9FFF themselves do not count. The first
			// character in between ends the scan with false. An empty string returns true.
			if (chars.charAt(i) > 0x4e00 && chars.charAt(i) < 0x9fff) {
				value = false;
				break;
			}
		}
		return value;
	}

	/**
	 * This method creates the header are of the dialog. It just creates the
	 * needed labels and panels to properly sort the descriptive messages on the
	 * dialog.
	 */
	private void setHeaderArea() {
		final JLabel topLabel = new JLabel(ResourceManagement
				.getString("Eula.top"));
		// Arial is applied only when no CJK ideograph was found. Otherwise the default font is
		// kept so those characters can still be displayed.
		if (validateFont(topLabel.getText())) {
			topLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		}
		topLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

		final JLabel operatingSystemLabel = new JLabel();
		operatingSystemLabel.setBorder(new CompoundBorder(new LineBorder(
				GUIUtils.LIGHTER_GRAY, 1), EMPTY_BORDER));
		operatingSystemLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		// The product name is wrapped in html so the label renders its markup. The replaceAll
		// turns a once-escaped numeric reference back into a real one, e.g. "&amp;#169;" becomes
		// "&#169;" and shows as a single character.
		operatingSystemLabel.setText(("<html>" + mOS + "</html>").replaceAll(
				"&amp;#", "&#"));

		final JPanel headerArea = new JPanel();
		headerArea.setLayout(new BoxLayout(headerArea, BoxLayout.Y_AXIS));
		headerArea.setBorder(EMPTY_BORDER);
		headerArea.add(topLabel);
		headerArea.add(new JPanel());
		headerArea.add(operatingSystemLabel);
		mDialog.add(headerArea, BorderLayout.NORTH);
	}

	/**
	 * This method configures the license text area that will be added to the
	 * dialog. Also it defines the content type and shows the EULA with the
	 * correct scrolling features for this area.
	 */
	private void setLicenseArea() {
		final JEditorPane midPane = new JEditorPane();
		midPane.setEditable(false);
		midPane.setContentType(CONTENT_TYPE);
		midPane.setText(mEula);
		// Moves the caret to the start so the scroll pane opens at the top of the license.
		midPane.setCaretPosition(0);

		final JScrollPane licenseArea = new JScrollPane(midPane);
		mDialog.add(licenseArea, BorderLayout.CENTER);
	}

	/**
	 * This method displays the Sign area and the navigation area with all the
	 * respective buttons at the bottom of the dialog.
	 */
	private void setFooterArea() {
		mFooterArea = new JPanel();
		mFooterArea.setLayout(new BoxLayout(mFooterArea, BoxLayout.Y_AXIS));
		mFooterArea.setAlignmentY(.5f);
		mFooterArea.setAlignmentX(0.0f);
		mFooterArea.add(new JPanel());
		addSignatureArea();
		mFooterArea.add(new JPanel());
		addNavigationArea();
		mFooterArea.add(new JPanel());
		mDialog.add(mFooterArea, BorderLayout.SOUTH);
	}

	/**
	 * This method creates two radio buttons that will change the license status
	 * after clicking the buttons. It also configures the accept button to set the
	 * the continue button enable for the user to continue to the upgrade.
	 */
	private void addSignatureArea() {
		// The two radio buttons are not in a ButtonGroup. acceptLicense is what keeps exactly one
		// of them selected.
		mAcceptBtn = new JRadioButton(ResourceManagement
				.getString("Eula.acceptString"), false);
		mAcceptBtn.setToolTipText(ResourceManagement
				.getString("Eula.acceptToolTip"));
		mAcceptBtn.addActionListener(new AbstractAction("RadioButton accept") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent event) {
				// Selecting Accept only enables Continue and leaves the dialog open.
				acceptLicense(true);
			}
		});
		mRejectBtn = new JRadioButton(ResourceManagement
				.getString("Eula.rejectString"), true);
		mRejectBtn.setToolTipText(ResourceManagement
				.getString("Eula.rejectToolTip"));
		mRejectBtn.addActionListener(new AbstractAction("RadioButton reject") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent event) {
				acceptLicense(false);
			}
		});
		mFooterArea.add(mAcceptBtn, 0.0f);
		mFooterArea.add(mRejectBtn, 0.0f);
	}

	/**
	 * This method asigns the actions to be done in the dialog when the user
	 * pushes the continue or cancel buttons.
	 */
	private void addNavigationArea() {
		mContinueBtn = new JButton(ResourceManagement
				.getString("Eula.cont_button"));
		mContinueBtn.setToolTipText(ResourceManagement
				.getString("Eula.contToolTip"));
		mContinueBtn.addActionListener(new AbstractAction("Continue button") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent event) {
				// Continue can only be clicked while it is enabled, which happens after Accept.
				// The flag is set to true again before disposing.
				acceptLicense(true);
				mDialog.dispose();
			}
		});
		final JButton cancelButton = new JButton(ResourceManagement
				.getString("Eula.cancel_button"));
		cancelButton.setToolTipText(ResourceManagement
				.getString("Eula.cancelToolTip"));
		cancelButton
				.addActionListener(new AbstractAction("Cancel button") {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent event) {
						acceptLicense(false);
						mDialog.dispose();
					}
				});

		final JPanel buttonArea = new JPanel();
		buttonArea.setLayout(new FlowLayout());
		buttonArea.add(mContinueBtn);
		buttonArea.add(cancelButton);
		mFooterArea.add(buttonArea, 0.0f);
	}

	/**
	 * This method set the correct values for the license contidition and also
	 * shows which radio button has been selected by the user.
	 * 
	 * @param accept
	 *            : a boolean value if the user accepted the license or not.
	 */
	private void acceptLicense(final boolean accept) {
		// Continue is enabled exactly when the license counts as accepted.
		mContinueBtn.setEnabled(accept);
		mRejectBtn.setSelected(!accept);
		mAcceptBtn.setSelected(accept);
		mLicenseAccepted = accept;
	}

}
