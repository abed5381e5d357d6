/*
 * Places a string on the system clipboard as a StringSelection that also serves as the clipboard
 * owner.
 */
package net.valdefen.rej;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts strings on the system clipboard.
 */
public class StringClipboard {
    public void setClipboardContents(String s) {
	StringSelection selection = new StringSelection(s);
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
