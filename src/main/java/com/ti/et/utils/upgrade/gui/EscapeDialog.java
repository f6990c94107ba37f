package com.ti.et.utils.upgrade.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;

/**
 * A Dialog which can be closed by Escape key.
 */
public class EscapeDialog extends JDialog {

    private static final long serialVersionUID = 5217953688420306983L;

    private boolean isQuestionPickerDialog = false;

    private boolean actionCanceled;

    /**
     * Constructs an <code>EscapeDialog</code> setting the given Frame as Owner.
     * 
     * @param frame the <code>Frame</code> from which the dialog is displayed.
     */
    public EscapeDialog( JFrame frame ) {
        super( frame );
        // JDialog's constructor already calls dialogInit() once. The second call just puts the
        // same Escape binding again.
        dialogInit();
    }

    /**
     * Constructs an <code>EscapeDialog</code> setting the given Frame as Owner.
     * 
     * @param frame the <code>Frame</code> from which the dialog is displayed
     * @param modal <code>true</code> for a modal dialog, <code>false</code> for one that allows other windows to be active at the same time
     */
    public EscapeDialog( Frame frame, boolean modal ) {
        super( frame, modal );
        dialogInit();
    }

    /**
     * Constructs an <code>EscapeDialog</code> setting the given Frame as Owner.
     * 
     * @param frame the <code>Frame</code> from which the dialog is displayed
     * @param modal <code>true</code> for a modal dialog, <code>false</code> for one that allows other windows to be active at the same time
     * @param isQuestionPickerDialog <code>true</code> for a QuestionPickerDialog, otherwise <code>false</code>
     */
    public EscapeDialog( Frame frame, boolean modal, boolean isQuestionPickerDialog ) {
        super( frame, modal );
        this.isQuestionPickerDialog = isQuestionPickerDialog;
        dialogInit();
    }

    @Override
    protected void dialogInit() {
        super.dialogInit();
        JLayeredPane layeredPane = getLayeredPane();
        // WHEN_IN_FOCUSED_WINDOW on the layered pane makes Escape work from whichever child has
        // focus.
        layeredPane.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "close-it" );
        layeredPane.getActionMap().put( "close-it", new AbstractAction() {

            private static final long serialVersionUID = 2655437119768086127L;

            public void actionPerformed( ActionEvent arg0 ) {
                // The dialog is hidden, not disposed, so the same instance can be shown again.
                setVisible( false );
            }
        } );
    }

    @Override
    public void setVisible( boolean b ) {
        // The dialog is positioned only when shown. Question picker dialogs and owners that are
        // not a JFrame are centered on the screen.
        if ( b ) {
            if ( getOwner() instanceof JFrame && !this.isQuestionPickerDialog ) {
                adjustLocation( this, ( JFrame ) getOwner() );
            } else {
                adjustLocation(this, null );
            }
        }
        super.setVisible( b );
    }

    /**
     * @param actionCanceled whether the action was canceled
     */
    public void setCancelAction( boolean actionCanceled ) {
        this.actionCanceled = actionCanceled;
    }

    public boolean isActionCanceled() {
        return this.actionCanceled;
    }

    // Positions the dialog relative to its parent frame, or centers it on screen.
    public final static void adjustLocation( JDialog dg, JFrame parent ) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        if (parent == null) {
            // No parent: center the window on screen.
            dg.setLocation((screenSize.width  - dg.getWidth() ) / 2,
                           (screenSize.height - dg.getHeight()) / 2);
            return;
        }
        
        Point point = parent.getLocation();
        Dimension mySize = parent.getSize();
        Dimension size = dg.getSize();

        // && binds tighter than ||, so a maximized parent alone selects this branch. e.g. a parent
        // at (100, 50) sized 800x600 with a 400x300 dialog gives (300, 200).
        if ((point.x + mySize.width) <= screenSize.width && (point.y + mySize.height) <= screenSize.height || (parent.getExtendedState() == Frame.MAXIMIZED_BOTH)) {
            dg.setLocation(point.x + ((mySize.width/2) - (size.width/2)),
                           point.y + ((mySize.height/2) - (size.height/2)));
        }
        else if ((point.x + size.width) < screenSize.width && (point.y + size.height) < screenSize.height) {
            // The parent extends past the right or bottom edge, but the dialog still fits when
            // offset half its size from the parent's top-left corner.
            dg.setLocation(point.x + (size.width / 2 ),  point.y + (size.height / 2));
        }
        else {
            // Neither placement fits, so the dialog is centered on the screen.
            dg.setLocation((screenSize.width/2)-(size.width/2), (screenSize.height/2)-(size.height/2));
        }
    }
}
