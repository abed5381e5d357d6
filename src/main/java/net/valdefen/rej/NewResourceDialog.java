/*
 * Modal dialog that asks the user for one URI and keeps it for the caller to read after the dialog
 * closes. prompt rebuilds the whole form, clears the previous result and blocks in
 * setVisible(true) until the dialog is hidden. Add with a parseable URI or Cancel hides it; getURI
 * then returns the URI, or null if none was accepted. Browse fills the text field with the file
 * URI of a chosen file or directory, and Clear runs prompt again.
 */
package net.valdefen.rej;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for adding a new resource to a graph.
 */
public class NewResourceDialog extends JDialog implements ActionListener {
    /**
     * Stays null until Add parses the field; prompt resets it, so a cancelled or closed dialog
     * never returns an earlier URI.
     */
    private URI result = null;

    private JPanel contentPane;
    private EditorEngine engine;
    /**
     * Pixel gap used for the borders and every rigid spacer in the form.
     */
    private int spacing = 3;
    private JLabel resultLabel;
    private JTextField uriEntry;
    private JFileChooser fileChooser;

    public NewResourceDialog (EditorEngine e) {
        // The final true makes the dialog modal, so setVisible(true) in prompt does not return
        // until the dialog is hidden.
        super (e.getMainWindow (), "Identify a new resource", true);

        engine = e;
        // Registers with the engine before any form exists; the form's components are first
        // created by prompt.
        engine.setNewResourceDialog (this);

        contentPane = new JPanel ();
        contentPane.setLayout (new BoxLayout (contentPane, BoxLayout.PAGE_AXIS));
        contentPane.setBorder (BorderFactory.createEmptyBorder (spacing, spacing, spacing, spacing));
        contentPane.setOpaque (true);
        setContentPane (contentPane);

        fileChooser = new JFileChooser();
        // Directories can be chosen as well as files, so Browse can yield a directory URI.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    }

    /**
     * Meant to be read after prompt returns; null means no URI was accepted.
     */
    public URI getURI () {
        return result;
    }

    public void prompt () {
        result = null;

        // Drops the previous form's components so each prompt, including one started by Clear,
        // builds new fields on an empty pane.
        contentPane.removeAll ();
        contentPane.repaint ();

        contentPane.add (new JLabel ("Please provide the URI of the resource below."));
        contentPane.add (Box.createRigidArea (new Dimension (0, spacing)));

        JPanel currentPanel = new JPanel ();
        currentPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
        currentPanel.setLayout (new BoxLayout (currentPanel, BoxLayout.LINE_AXIS));
        int width = 30;
        uriEntry = new JTextField (width);
        // Caps the field's height at its preferred height so the vertical BoxLayout does not
        // stretch it when the dialog grows; the width stays unbounded.
        uriEntry.setMaximumSize (new Dimension((int) uriEntry.getMaximumSize ().getWidth (),
                    (int) uriEntry.getPreferredSize ().getHeight ()));
        currentPanel.add (uriEntry);
        currentPanel.add (Box.createRigidArea (new Dimension(spacing, 0)));
        JButton browseButton = new JButton ("Browse ...");
        browseButton.setActionCommand ("browse");
        browseButton.addActionListener (this);
        browseButton.setToolTipText ("Browse for a URI corresponding to a file or directory.");
        browseButton.setMnemonic (KeyEvent.VK_B);
        currentPanel.add (browseButton);
        contentPane.add (currentPanel);
        contentPane.add (Box.createRigidArea (new Dimension (0, spacing)));
        
        // A single space reserves the label's height, so a later error message does not shift the
        // layout.
        resultLabel = new JLabel (" ");
        contentPane.add (resultLabel);
        contentPane.add (Box.createRigidArea (new Dimension (0, spacing)));

        JPanel buttonsPanel = new JPanel ();
        buttonsPanel.setLayout (new BoxLayout (buttonsPanel, BoxLayout.LINE_AXIS));
        buttonsPanel.setBorder (BorderFactory.createEmptyBorder (spacing, 0, 0, 0));
        buttonsPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
        buttonsPanel.add (Box.createHorizontalGlue ());
        JButton addButton = new JButton ("Add");
        addButton.setActionCommand ("add");
        addButton.addActionListener (this);
        addButton.setToolTipText ("Add resource with this URI");
        addButton.setMnemonic (KeyEvent.VK_A);
        buttonsPanel.add (addButton);

        buttonsPanel.add (Box.createRigidArea (new Dimension (spacing, 0)));

        JButton clearButton = new JButton ("Clear");
        clearButton.setActionCommand ("clear");
        clearButton.addActionListener (this);
        clearButton.setToolTipText ("Clear the fields of this dialog");
        clearButton.setMnemonic (KeyEvent.VK_L);
        buttonsPanel.add (clearButton);

        buttonsPanel.add (Box.createRigidArea (new Dimension (spacing, 0)));

        JButton cancelButton = new JButton ("Cancel");
        cancelButton.setActionCommand ("cancel");
        cancelButton.addActionListener (this);
        cancelButton.setToolTipText ("Don't add a resource at this time");
        cancelButton.setMnemonic (KeyEvent.VK_C);
        buttonsPanel.add (cancelButton);
        buttonsPanel.add (Box.createHorizontalGlue ());
        contentPane.add (buttonsPanel);

        // pack sizes the dialog to the new components before it is centred over the main window.
        pack ();
        setLocationRelativeTo (engine.getMainWindow ());
        // With Add as the default button, pressing Enter in the text field triggers Add.
        getRootPane ().setDefaultButton (addButton);

        // Focus is requested before setVisible because setVisible blocks until the modal dialog is
        // hidden.
        uriEntry.requestFocusInWindow ();
        setVisible (true);
    }

    public void actionPerformed (ActionEvent event) {
        if ("add".equals (event.getActionCommand ())) {
            try {
                // The URI constructor throws on syntax errors, for example for text such as "a b"
                // that contains a space; the dialog then stays open and shows a message instead.
                result = new URI (uriEntry.getText ());
                setVisible (false);
            } catch (URISyntaxException e) {
                resultLabel.setText ("That value is not a valid URI.");
            }
        } else if ("clear".equals (event.getActionCommand ())) {
            // Clear rebuilds the form through prompt, which also resets result to null.
            prompt ();
        } else if ("cancel".equals (event.getActionCommand ())) {
            setVisible (false);
        } else if ("browse".equals (event.getActionCommand ())) {
            int status = fileChooser.showOpenDialog(this);
            if(status==JFileChooser.APPROVE_OPTION) {
                File f=fileChooser.getSelectedFile();

                // File.toURI gives an absolute file: URI, ending in a slash when the path is an
                // existing directory.
                uriEntry.setText(f.toURI().toString());
            }
        }
    }
}
