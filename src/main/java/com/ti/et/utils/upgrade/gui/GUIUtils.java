/*
 * Shares two border colours among the upgrade dialogs and gives Swing work from any thread a
 * single entry point onto the event dispatch thread.
 */
package com.ti.et.utils.upgrade.gui;

import java.awt.Color;

import javax.swing.SwingUtilities;

/**
 * Colours and event-thread helpers shared by the upgrade dialogs.
 */
public final class GUIUtils {

	/** A light gray for borders. */
	public static final Color LIGHTER_GRAY = new Color(0xDD, 0xDD, 0xDD);

	/** A light blue for borders. */
	public static final Color LIGHTER_BLUE = new Color(0xB8, 0xCF, 0xE5);

	/**
	 * This utility class is not instantiated.
	 */
	private GUIUtils() {
	}

	/**
	 * Runs the task at once on the event dispatch thread, else hands it to that thread without waiting.
	 * 
	 * @param task
	 *            the task
	 */
	public static void run(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			// Off the event thread this returns before the task has run, so the caller cannot
			// count on its effects being visible afterwards.
			SwingUtilities.invokeLater(task);
		}
	}
}
