package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.actions.UpgradeAction;
import com.ti.et.utils.upgrade.connections.ConnectionProgressListener;
import com.ti.et.utils.upgrade.connections.ConnectionTask;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

/**
 * Used for listening to the downloading of the latest software, it provide a cancel button, and a progressbar
 * 
 */
@SuppressWarnings("restriction")
public class ProgressDialog implements WindowListener, KeyListener, ConnectionProgressListener {
	private static final long serialVersionUID = 1L;
	private final static Logger LOGGER = Logger.getLogger(ProgressDialog.class.getName());
	private JProgressBar progbar;
	private JButton cancelBtn = null;
	private ConnectionTask connectionTask;

	private Window window;
	private static final Border EMPTY_BORDER_NOTOP = BorderFactory.createEmptyBorder(0, 10, 10, 10);
	private static final Border EMPTY_BORDER_NOBOTTOM = BorderFactory.createEmptyBorder(20, 10, 0, 10);;

	/**
	 * ProgressDialog constructor
	 * @param connectionHandler
	 * @param myConnectionTask
	 */
	public ProgressDialog(DefaultUpgradeHandler connectionHandler, ConnectionTask myConnectionTask) {
		JFrame parentlWindow = connectionHandler.getParentFrame();
		String type = connectionHandler.getUpgradeableSoftware().getType();
		String title = ResourceManagement.getString("downloaddialog.title." + type);
		JLabel label = new JLabel(ResourceManagement.getHtmlLabel("downloaddialog.text." + type));
		this.connectionTask = myConnectionTask;
		if (connectionHandler.isComputerSoftwareUpdate()) {

			window = new JFrame();
			((JFrame) window).setTitle(title);
			((JFrame) window).setResizable(false);

			if (null != parentlWindow) {
				try {
					Method setIconImage = Window.class.getDeclaredMethod("setIconImage", new Class[] { Image.class });
					setIconImage.invoke(window, parentlWindow.getIconImage());
				} catch (Exception exc) {
					LOGGER.log(Level.FINE, exc.getMessage(), exc);
				}
			}
			this.progbar = new JProgressBar();
			this.progbar.setMinimum(0);
			this.progbar.setMaximum(100);
			this.progbar.setIndeterminate(false);

			label.setFont(label.getFont().deriveFont(12.0f));

			ImageIcon imageIcon = ResourceManagement.getIcon("webupdateanimation.gif");
			JLabel imageJLabel = new JLabel(imageIcon);
			JPanel imagePanel = new JPanel();
			imagePanel.setBorder(EMPTY_BORDER_NOBOTTOM);
			imagePanel.add(imageJLabel);

			JPanel jpanel = new JPanel();

			jpanel.setLayout(new BorderLayout());
			jpanel.add(imagePanel, BorderLayout.NORTH);

			// Horizontal box for all components
			Box hBox = Box.createHorizontalBox();
			hBox.add(Box.createHorizontalStrut(10));

			// Box to have label on left side of box
			Box vBox = Box.createVerticalBox();
			vBox.add(Box.createVerticalStrut(5));
			Box labelbox = Box.createHorizontalBox();
			labelbox.add(label);
			labelbox.add(Box.createHorizontalGlue());
			vBox.add(labelbox);
			vBox.add(Box.createVerticalStrut(10));
			vBox.add(this.progbar);
			vBox.add(Box.createVerticalStrut(10));

			hBox.add(vBox);
			hBox.add(Box.createHorizontalStrut(10));
			jpanel.add(hBox, BorderLayout.CENTER);

			// buttonBox for the cancel button
			JPanel buttonBox = new JPanel();

			final CancelAction cancelAction = new CancelAction();

			cancelBtn = new JButton(cancelAction);
			buttonBox.add(cancelBtn);
			buttonBox.setBorder(EMPTY_BORDER_NOTOP);

			// add the buttonBox to the dialog
			jpanel.add(buttonBox, BorderLayout.SOUTH);

			cancelBtn.addKeyListener(this);
			window.setPreferredSize(new Dimension(450, 250));
			window.pack();
			window.setLocationRelativeTo(parentlWindow);
			window.addKeyListener(this);
			window.addWindowListener(this);
			if (window instanceof JDialog) {
				((JDialog) window).getContentPane().add(jpanel);
				((JDialog) window).getRootPane().setDefaultButton(cancelBtn);
			} else if (window instanceof JFrame) {
				((JFrame) window).getContentPane().add(jpanel);
				((JFrame) window).getRootPane().setDefaultButton(cancelBtn);
			}
			this.connectionTask.addConnectionProgressListener(this);
		} else {
			new DownloadUpdateDialog(connectionHandler, myConnectionTask).setVisible(true);
		}
	}

	/**
	 * Changes the progress of the current progress bar
	 * @param value
	 */
	public void setProgress(final int value) {
		// progress bar must be updated on event dispatch thread
		GUIUtils.run(new Runnable() {
			@Override
			public void run() {
				if (null != progbar) {
					progbar.setValue(value);
				}
			}
		});

		// close the window once the download is finished
		if (value >= 100)
			dispose();
	}

	// WindowListener methods
	@Override
	public void windowActivated(WindowEvent we) {
	}

	@Override
	public void windowClosed(WindowEvent we) {
	}

	@Override
	public void windowClosing(WindowEvent we) {
		cancel();
	}

	@Override
	public void windowDeactivated(WindowEvent we) {
	}

	@Override
	public void windowDeiconified(WindowEvent we) {
	}

	@Override
	public void windowIconified(WindowEvent we) {
	}

	@Override
	public void windowOpened(WindowEvent we) {
	}

	// KeyListener methods
	@Override
	public void keyPressed(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) { // if pressed ESC, exit
			cancel();
		}
	}

	@Override
	public void keyReleased(KeyEvent ke) {

	}

	@Override
	public void keyTyped(KeyEvent ke) {

	}

	/**
	 * Stops the current connectionTask and closes the window
	 */
	private void cancel() {
		if (cancelBtn != null) {
			cancelBtn.setEnabled(false);
			cancelBtn.setText(ResourceManagement.getString("Prompt.Cancelling"));
			connectionTask.cancel();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// if cancel was pressed just wait until the cancel has finished and the progress dialog is closed
					while (connectionTask.isInProgress()) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException ie) {
							LOGGER.log(Level.INFO, ie.getMessage(), ie);
						}
					}
					dispose();
				}
			}).start();
		}
	}

	/**
	 * Sets the visibility of the ProgressDialog
	 * @param visible 
	 */
	public void setVisible(final boolean visible) {
		// ensure on event dispatch thread
		GUIUtils.run(new Runnable() {
			@Override
			public void run() {
				if (null != window) {
					window.setVisible(visible);
				}
			}
		});
	}

	/**
	 * Dispose the current window
	 */
	public synchronized void dispose() {
		// ensure on event dispatch thread
		GUIUtils.run(new Runnable() {
			@Override
			public void run() {
				if (null != window) {
					window.dispose();
					window = null;
				}
			}
		});
	}

	/**
	 * Action called when the cancel button is clicked
	 * 
	 */
	private class CancelAction extends UpgradeAction {
		private static final long serialVersionUID = 1L;

		public CancelAction() {
			super("upgrade.cancel");
		}

		/**
		 * Method triggered when cancel is called
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	}

	@Override
	public void progressChanged(int value) {
		setProgress(value);

	}
}
