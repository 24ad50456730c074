/*
 * Shows error text in a modal error box parented to one static shared shell. When the class loads,
 * that shell is set to the active workbench window's shell; setActiveShell replaces it and
 * setDefaultShell restores it.
 */
package ifs.docman.lotusnotes.ui;

import ifs.docman.lotusnotes.localization.TextTranslator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Used for displaying errors to the user
 *
 */
public class Error {

	private static Shell activeShell;
	
	public static void setActiveShell(Shell currentShell){
		activeShell = currentShell;
	}

	public static void setDefaultShell(){
		activeShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
	
	public Error(){
		
	}
	
	static {
		setDefaultShell();
	}
	
	public static void showError(String error){
		MessageBox messageBox = new MessageBox(activeShell,SWT.ICON_ERROR);
		String header = TextTranslator.translate("Error.header: Error") + " - IFS Applications";
		messageBox.setText(header);
		messageBox.setMessage(error);
		messageBox.open();
	}
}
