package com.ti.et.utils.upgrade.gui;

import javax.swing.JFrame;

/**
 * The dialog of the upgrade prompts, which another thread can poll until the user has closed it.
 */
public class UpgradeDialog extends EscapeDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The flag is volatile because it is written on the event thread and polled from another
	 * thread.
	 */
	private volatile boolean done;

	/**
	 * @param frame
	 *            the owner of the dialog
	 */
	public UpgradeDialog(JFrame frame) {
		super(frame);
	}

	/**
	 * @param frame
	 *            the owner of the dialog
	 * @param modal
	 *            <code>true</code> for a modal dialog
	 */
	public UpgradeDialog(JFrame frame, boolean modal) {
		super(frame, modal);
	}

	/**
	 * Hiding the dialog, as Escape does, closes it.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible) {
			// Only hiding sets the flag. Showing the dialog again does not clear it, so a closed
			// dialog stays done.
			done = true;
		}
	}

	/**
	 * Disposing the dialog, as its buttons and close box do, closes it.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// The flag is set after the window is released, so a poller never sees done while disposal
		// is still under way.
		done = true;
	}

	/**
	 * @return true once the dialog has been closed
	 */
	public boolean isDone() {
		return done;
	}
}
