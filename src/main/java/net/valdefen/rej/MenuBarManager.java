/*
 * Builds the editor window's menu bar once, in the constructor, and turns each menu choice into
 * one call on the shared EditorEngine. Every item gets its own anonymous listener that forwards to
 * a single engine method, so the engine holds the editing state and logic, not this class. The bar
 * holds the File, Edit, Tools and Groups menus in that order. The constructor ends by handing
 * itself to the engine, which can then call the state-notification setters, and callers fetch the
 * finished bar through getMenuBar to install it on a window.
 */
package net.valdefen.rej;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Manages the menu bar for the editor window.
 */
public class MenuBarManager implements ActionListener {
    /**
     * Built once in the constructor and returned unchanged by getMenuBar.
     */
    private JMenuBar menuBar;
    /**
     * Each menu shows its items in the order of the add calls below, so moving an add call moves
     * the item on screen.
     */
    private JMenu fileMenu, editMenu, toolsMenu, groupMenu, helpMenu;
    /**
     * Each listener reads this field through the enclosing instance when its item fires, not when
     * the listener is created.
     */
    private EditorEngine engine;

    /**
     * ee must not be null, because the last statement of the constructor calls a method on it.
     */
    public MenuBarManager (EditorEngine ee) {
        engine = ee;
        
        // Top-level menu
        menuBar = new JMenuBar ();
        
        // File menu
        fileMenu = new JMenu ("File");
        // Lets the platform's mnemonic modifier (Alt on most look and feels) with F open this
        // menu. The second JMenuItem constructor argument sets each item's own mnemonic, which
        // underlines the first matching letter of its label.
        fileMenu.setMnemonic (KeyEvent.VK_F);
        
        // File > New
        JMenuItem newItem = new JMenuItem ("New", KeyEvent.VK_N);
        // ActionEvent.CTRL_MASK has the same value as InputEvent.CTRL_MASK, so this stroke is
        // Ctrl+N. Accelerators fire without the menu being open.
        newItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_N,ActionEvent.CTRL_MASK));
        // The listener passes no event data along, so any prompting, checking or failure handling
        // for a new file happens inside the engine.
        newItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.promptNewFile ();
                }   
            }
        );
        // The File menu lists its items as New, Open, Import, Load context, Save, Save As,
        // following the add order.
        fileMenu.add (newItem);

        // File > Open
        JMenuItem openItem = new JMenuItem ("Open...", KeyEvent.VK_O);
        openItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_O,ActionEvent.CTRL_MASK));
        openItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.promptOpenFile ();
                }   
            }
        );
        fileMenu.add (openItem);

        // File > Import
        JMenuItem importItem = new JMenuItem ("Import...", KeyEvent.VK_I);
        importItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_I,ActionEvent.CTRL_MASK));
        importItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.importFile ();
                }   
            }
        );
        fileMenu.add (importItem);

        // File > Load Context
        JMenuItem contextItem = new JMenuItem ("Load context...", KeyEvent.VK_L);
        contextItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_L,ActionEvent.CTRL_MASK));
        contextItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.loadContext ();
                }   
            }
        );
        fileMenu.add (contextItem);
        
        // File > Save
        JMenuItem saveItem = new JMenuItem ("Save", KeyEvent.VK_S);
        saveItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_S,ActionEvent.CTRL_MASK));
        saveItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.saveFile ();
                }   
            }
        );
        fileMenu.add (saveItem);
        
        // File > Save As
        JMenuItem saveAsItem = new JMenuItem ("Save As...", KeyEvent.VK_A);
        // Save As gets no accelerator, so from the keyboard it is reached only by opening File and
        // pressing its mnemonic A.
        saveAsItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.saveFileAs ();
                }   
            }
        );
        fileMenu.add (saveAsItem);

        // Edit menu
        editMenu = new JMenu ("Edit");
        editMenu.setMnemonic (KeyEvent.VK_E);

        // Edit > Mark
        JMenuItem markItem = new JMenuItem ("Mark", KeyEvent.VK_M);
        // Ctrl+M marks from anywhere in the window. The properties list also calls engine.mark on
        // Ctrl+Enter, after its detail call.
        markItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_M,ActionEvent.CTRL_MASK));
        markItem.setToolTipText ("Mark the current resource for annotation.");
        markItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.mark ();
                }   
            }
        );
        editMenu.add (markItem);

        // Edit > Associate
        JMenuItem assocItem = new JMenuItem ("Make statement", KeyEvent.VK_S);
        // Modifier 0 means the bare S key triggers this item, with no Ctrl held. Ctrl+S stays
        // bound to File > Save, because a key stroke with modifiers is a different stroke.
        assocItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_S,0));
        // Swing renders tooltip text that starts with <html> as HTML, so the <br> splits this
        // tooltip over two lines.
        assocItem.setToolTipText ("<html><body><p>Add a new statement relating the displayed<br>" +
            "resource to the marked resource using the selected property.</p></body></html>");
        assocItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.makeStatement ();
                }   
            }
        );
        editMenu.add (assocItem);

        // Edit > Assimilate (associate with a new element)
        JMenuItem objItem = new JMenuItem ("Make statement with new object...", KeyEvent.VK_O);
        // Like the item above, this uses the bare O key, which stays distinct from Ctrl+O for
        // Open.
        objItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_O,0));
        objItem.setToolTipText ("<html><body><p>Add a new statement with a manually specified" + 
                " object.</p></body></html>");
        objItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.relateNew ();
                }   
            }
        );
        editMenu.add (objItem);

        // Edit > Add resource
        JMenuItem resourceItem = new JMenuItem ("New resource...", KeyEvent.VK_R);
        // Ctrl+R opens the new-resource prompt through the engine.
        resourceItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_R,ActionEvent.CTRL_MASK));
        resourceItem.setToolTipText ("Add a new resource");
        resourceItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.promptResource ();
                }   
            }
        );
        editMenu.add (resourceItem);

        // Edit > Multiple statements
        JMenuItem multipleItem = new JMenuItem ("Multiple statements", KeyEvent.VK_U);
        multipleItem.setToolTipText ("Make statements relating each of the selected resources " 
                + "to the marked resource");
        // This item and the next have tooltips but no accelerators, so they are reached by
        // clicking or by their Edit-menu mnemonics U and L.
        multipleItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.relateMultiple ();
                }   
            }
        );
        editMenu.add (multipleItem);
        
        // Edit > Multiple statements with new
        JMenuItem multipleNewItem = new JMenuItem ("Multiple statements with new object...",
                KeyEvent.VK_L);
        multipleNewItem.setToolTipText ("Relate each of the selected resources to a new object");
        multipleNewItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.relateMultipleToNew ();
                }   
            }
        );
        editMenu.add (multipleNewItem);
        
        // Edit > Delete selected statements
        JMenuItem deleteStatementsItem = new JMenuItem
            ("Delete selected statements", KeyEvent.VK_D);
        // This item has neither an accelerator nor a tooltip, and its mnemonic D works only while
        // the Edit menu is open.
        deleteStatementsItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.deleteStatements ();
                }   
            }
        );
        editMenu.add (deleteStatementsItem);
        
        // Edit > Graft selected statements
        JMenuItem graftStatementsItem = new JMenuItem ("Graft selected statements", KeyEvent.VK_G);
        // Ctrl+G grafts. The tooltip describes the engine's work on the selected statements and
        // the marked resource.
        graftStatementsItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_G,
                    ActionEvent.CTRL_MASK));
        graftStatementsItem.setToolTipText ("Attach the predicate and object of each of the" +
                " selected statements to the marked resource.");
        graftStatementsItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.graftStatements ();
                }   
            }
        );
        editMenu.add (graftStatementsItem);
    
        // Tools menu
        toolsMenu = new JMenu ("Tools");
        // T opens the Tools menu. Inside it, the item mnemonics C, S and L apply only while the
        // menu is open.
        toolsMenu.setMnemonic (KeyEvent.VK_T);

        // Tools > Copy
        JMenuItem copyItem = new JMenuItem ("Copy", KeyEvent.VK_C);
        copyItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_C,ActionEvent.CTRL_MASK));
        copyItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.copyResource ();
                }   
            }
        );
        toolsMenu.add (copyItem);

        // Tools > Search
        JMenuItem searchItem = new JMenuItem ("Search...", KeyEvent.VK_S);
        // The accelerator is Ctrl+F while the mnemonic is S, so the underlined letter and the
        // shortcut key differ for this item.
        searchItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_F,ActionEvent.CTRL_MASK));
        searchItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.search ();
                }   
            }
        );
        toolsMenu.add (searchItem);

        // Tools > Select related resources
        JMenuItem selectRelatedItem = new JMenuItem ("Select related resources", KeyEvent.VK_L);
        selectRelatedItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.selectResourcesFromSelectedStatements ();
                }   
            }
        );
        toolsMenu.add (selectRelatedItem);

        // Group menu
        groupMenu = new JMenu ("Groups");
        // The menu's mnemonic G and its first item's mnemonic G do not clash, because item
        // mnemonics act only inside the open menu.
        groupMenu.setMnemonic (KeyEvent.VK_G);
        
        // Group > Group Selected
        JMenuItem createGroupItem = new JMenuItem ("Group selected resources", KeyEvent.VK_G);
        createGroupItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.createGroup ();
                }   
            }
        );
        groupMenu.add (createGroupItem);

        // Group > Extend Group
        JMenuItem extendGroupItem = new JMenuItem ("Add resources to group", KeyEvent.VK_A);
        extendGroupItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.extendGroup ();
                }   
            }
        );
        groupMenu.add (extendGroupItem);

        // Group > Display Group
        JMenuItem displayGroupItem = new JMenuItem ("Display current group", KeyEvent.VK_D);
        displayGroupItem.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    engine.displayGroup ();
                }   
            }
        );
        groupMenu.add (displayGroupItem);

        
        // Assemble the menu bar
        menuBar.add (fileMenu);
        // The menus appear left to right in the order of these add calls.
        menuBar.add (editMenu);
        menuBar.add (toolsMenu);
        menuBar.add (groupMenu);

        // Registered last, so the engine receives a manager whose menus and listeners are all in
        // place.
        engine.setMenuBarManager (this);
    }

    // Notifications of the current interface state; they currently do nothing.
    public void setResourceSelected (boolean selected) {
    }

    public void setResourceDisplayed (boolean displayed) {
    }
    
    public void setStatementSelected (boolean selected) {
    }
    
    public void setPropertySelected (boolean selected) {
    }

    public void setResourceMarked (boolean marked) {
    }

    
    /**
     * Returns the same bar on every call, never a new one.
     */
    public JMenuBar getMenuBar () {
        return menuBar;
    }

    /**
     * Every item built in the constructor uses its own anonymous listener rather than this method.
     */
    public void actionPerformed (ActionEvent e) {
    }
}
