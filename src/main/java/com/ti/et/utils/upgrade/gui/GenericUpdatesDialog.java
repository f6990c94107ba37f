package com.ti.et.utils.upgrade.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Class inside the library to define a new type of dialog windows for the
 * updates purposes. With this part of the library, common dialog windows can be
 * configured automatically setting up with the main conditions located on this
 * class. This approach allows us to build multiple dialogs with just one base
 * file and the add the custom properties.
 * 
 */
public class GenericUpdatesDialog extends EscapeDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Panel with the dialog main components. This panel will have the text or
	 * panel areas to nest other Swing components.
	 */
	private JPanel mainPanel;

	/**
	 * Pane for the Jbuttons inside the dialogs. Will set the alignment accoring
	 * to the length of the buttons.
	 */
	private JPanel panelButtons;

	/**
	 * Principal button for all the dialogs, the continue or OK button which will
	 * be located at the rigth side of the secondButton.
	 */
	private JButton firstButton;

	/**
	 * Secondary button for the Jdialogs. Aligned on the left side of the
	 * firstButton it will be used on certain dialogs to show more options to the
	 * user.
	 */
	private JButton secondButton;

	/**
	 * Constructor of the class to carete the dialogs and define their main
	 * attributes.
	 * 
	 * @param frame
	 *            : JFrame where the dialogs should be shown according to the
	 *            window.
	 */
	public GenericUpdatesDialog(JFrame frame) {
		super(frame);
		// This runs while the superclass is constructed, before subclass fields are assigned.
		// Subclasses therefore build their content in their own constructors after super returns.
		createDialog();
	}

	/**
	 * This method create all the inner components of the dialog window. This
	 * method is not public to avoid modifications over this base class and its
	 * components.
	 */
	private void createDialog() {
		setLayout(new BorderLayout());
		this.mainPanel = new JPanel();
		mainPanel.setBackground(Color.WHITE);
		panelButtons = new JPanel();
		firstButton = new JButton();
		// 1 px top and bottom and 5 px left and right, which keeps the buttons compact.
		firstButton.setMargin(new Insets(1, 5, 1, 5));
		secondButton = new JButton();
		secondButton.setMargin(new Insets(1, 5, 1, 5));
		// This is only a default. Subclasses replace it with their own preferred size before pack
		// runs.
		setPreferredSize(new Dimension(450, 300));
	}

	/**
	 * This method is called when the button alignment requires button to be
	 * added for single button dialogs.
	 */
	public void singleButtonDialog() {
		// A stretchable leading gap pushes firstButton to the right edge. A 10 to 15 px gap is
		// kept after it.
		GroupLayout panelButtonsLayout = new GroupLayout(panelButtons);
		panelButtons.setLayout(panelButtonsLayout);
		panelButtonsLayout.setAutoCreateContainerGaps(true);
		panelButtonsLayout.setHorizontalGroup(panelButtonsLayout
				.createSequentialGroup()
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(firstButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, 15));
		panelButtonsLayout.setVerticalGroup(panelButtonsLayout
				.createParallelGroup().addComponent(firstButton));
		// The panels are not added to the dialog until addPanels runs. Both button layouts end by
		// calling it.
		addPanels();
	}

	/**
	 * This method is called when the button alignment requires button to be
	 * added for two buttons dialogs.
	 */
	public void doubleButtonDialog() {
		// secondButton sits left of firstButton with a fixed 10 px gap between them. Both are
		// pushed to the right edge.
		GroupLayout panelButtonsLayout = new GroupLayout(panelButtons);
		panelButtons.setLayout(panelButtonsLayout);
		panelButtonsLayout.setAutoCreateContainerGaps(true);
		panelButtonsLayout.setHorizontalGroup(panelButtonsLayout
				.createSequentialGroup()
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(secondButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, 10)
				.addComponent(firstButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, 15));
		panelButtonsLayout.setVerticalGroup(panelButtonsLayout
				.createParallelGroup().addComponent(secondButton)
				.addComponent(firstButton));
		addPanels();
	}

	/**
	 * This method call all the swing components that are been created for the
	 * dilogs and other generic parameters.
	 */
	public void addPanels() {
		add(mainPanel, BorderLayout.CENTER);
		add(panelButtons, BorderLayout.PAGE_END);
		// pack uses the preferred size, so setPreferredSize has to be called before either button
		// layout method.
		pack();
	}

	/**
	 * Returns the current main panel of the dialog.
	 * 
	 * @return the current mail panel of the dialog.
	 */
	public JPanel getMainPanel() {
		return this.mainPanel;
	}

	/**
	 * Returns the current button panels asigned to the dialog window.
	 * 
	 * @return the current button panels asigned to the dialog window.
	 */
	public JPanel getButtonsPanel() {
		return this.panelButtons;
	}

	/**
	 * Returns the first button asigned to the bottom part of the dialog window.
	 * 
	 * @return the first button asigned to the bottom part of the dialog window.
	 */
	public JButton getFirstButton() {
		return this.firstButton;
	}

	/**
	 * Returns the second button asigned to the bottom part of the dialog window.
	 * 
	 * @return the second button asigned to the bottom part of the dialog window.
	 */
	public JButton getSecondButton() {
		return this.secondButton;
	}
}
