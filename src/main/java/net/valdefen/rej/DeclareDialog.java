/*
 * Collects one RDF node from the user to serve as the object of a new statement. The constructor
 * only prepares an empty, padded content pane. display() resets the result, rebuilds the text
 * field, the literal/URI radio pair and the button row, and then shows the dialog. Because the
 * dialog is modal, display() blocks until OK or Cancel hides it. After that, getNode() returns the
 * node built from the model, or null when the user cancelled or closed the window.
 */
package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A dialog window that asks the user for a statement to make.
 */

public class DeclareDialog extends JDialog implements ActionListener {
    private JPanel contentPane;
    private Frame parent;
    private Model displayModel;
    /**
     * Node produced by OK. It stays null after Cancel or a window close, because display() clears
     * it on each showing.
     */
    private RDFNode result = null;
    private JTextField valueInput;
    private JRadioButton literalType;
    private JRadioButton uriType;
    /**
     * Pixel gap used for the outer border, for the space above the buttons and for the space
     * between buttons.
     */
    private int spacing = 3;
    
    public DeclareDialog(Frame f, Model m) {
        // The final true makes the dialog modal, so setVisible(true) in display() does not return
        // until the dialog is hidden.
        super(f, "Make a statement using this object", true);
        parent = f;
        displayModel = m;
        contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        contentPane.setBorder(BorderFactory.createEmptyBorder(spacing, 
            spacing, spacing, spacing));
        contentPane.setOpaque(true);
        setContentPane(contentPane);
    }
    
    public RDFNode getNode() {
        return result;
    }
    
    public void display() {
        // Clearing the result and every child lets display() run again, from a later caller or
        // from Clear. Each run starts from a blank field with Literal value selected.
        result = null;
        contentPane.removeAll();
        
        JLabel text = new JLabel("Specify the new object for the statement");
        contentPane.add(text);
        valueInput = new JTextField();
        valueInput.setAlignmentX(Component.LEFT_ALIGNMENT);
        contentPane.add(valueInput);
        
        // The group makes the two radio buttons exclusive. literalType starts selected, so the
        // text is taken as a literal unless Resource URI is chosen.
        ButtonGroup g = new ButtonGroup();
        literalType = new JRadioButton("Literal value", true);
        literalType.setMnemonic(KeyEvent.VK_L);
        literalType.setAlignmentX(Component.LEFT_ALIGNMENT);
        g.add(literalType);
        contentPane.add(literalType);
        
        uriType = new JRadioButton("Resource URI");
        uriType.setMnemonic(KeyEvent.VK_R);
        uriType.setAlignmentX(Component.LEFT_ALIGNMENT);
        g.add(uriType);
        contentPane.add(uriType);
        
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(spacing, 
            0, 0, 0));
        buttonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonsPanel.add(Box.createHorizontalGlue());
        JButton okButton = new JButton("OK");
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        okButton.setToolTipText("Add the statement using this value as its object");
        okButton.setMnemonic(KeyEvent.VK_O);
        buttonsPanel.add(okButton);
        buttonsPanel.add(Box.createRigidArea(new Dimension(spacing, 0)));
        JButton clearButton = new JButton("Clear");
        clearButton.setActionCommand("clear");
        clearButton.addActionListener(this);
        clearButton.setToolTipText("Clear the fields of this dialog");
        clearButton.setMnemonic(KeyEvent.VK_E);
        buttonsPanel.add(clearButton);
        buttonsPanel.add(Box.createRigidArea(new Dimension(spacing, 0)));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        cancelButton.setMnemonic(KeyEvent.VK_C);
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(Box.createHorizontalGlue());
        contentPane.add(buttonsPanel);
        
        pack();
        setLocationRelativeTo(parent);
        // OK is the default button, so pressing Enter in the text field submits the dialog.
        getRootPane().setDefaultButton(okButton);
        valueInput.requestFocusInWindow();
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        if (("ok").equals(e.getActionCommand())) {
            if (literalType.isSelected()) {
                // The false argument marks the text as not well-formed XML, which gives a plain
                // literal from the typed string.
                result = displayModel.createLiteral(valueInput.getText(), false);
            } else {
                // The typed text is used unchanged as the resource URI.
                result = displayModel.createResource(valueInput.getText());
            }
            setVisible(false);
        } else if (("clear").equals(e.getActionCommand())) {
            // Clear rebuilds the whole dialog, which also resets result to null.
            display();
        } else if (("cancel").equals(e.getActionCommand())) {
            // Cancel leaves result null, so getNode() reports that no node was chosen.
            setVisible(false);
        }
    }
}
