/*
 * Handles selection of the plugin's menu items: each listener is built with one menu id, and
 * handleEvent dispatches on it to the about dialog, the help page in an embedded browser view, the
 * settings dialog, or LotusNotesActionHandler's save and send-and-save methods. The help URL is
 * built from the documentation base URL and language in the registry settings.
 */
package ifs.docman.lotusnotes;

import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;

import ifs.docman.lotusnotes.model.RegistryObjectModel;
import ifs.docman.lotusnotes.persistance.UserSettingsManager;
import ifs.docman.lotusnotes.ui.AboutDialog;
import ifs.docman.lotusnotes.ui.SettingsDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * This class handles the selection events of each of the menu-items in the Application Contribution menu
 *
 */
public class MenuListener implements Listener {
	/**
	 * Menu ids fixed at construction; any value outside 1 to 5 reaches the default case and does
	 * nothing.
	 */
	public static final int ABOUT = 1;
	public static final int HELP = 2;
	public static final int SETTING = 3;
	public static final int SAVE_AS_NEW = 4;
	public static final int SEND_AND_SAVE = 5;

	private int menuId;
	private SettingsDialog settingsDialog;
	private static int counter;

	public MenuListener( int menuId) {
		this.menuId = menuId;
	}

	@Override
	public void handleEvent(Event event) {
		switch (this.menuId) {
		case ABOUT:
			// Each selection creates a new child shell of the active workbench window to parent
			// the dialog.
			Shell shellAboutDialog = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			AboutDialog aboutDialog = new AboutDialog(shellAboutDialog);
			aboutDialog.open();
			break;
		case HELP:
			showHelpInBrowserView();
			break;
		case SETTING:
			Shell shellSettingsDialog = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			SettingsDialog settingsDialog = new SettingsDialog(shellSettingsDialog);
			ifs.docman.lotusnotes.ui.Error.setActiveShell(shellSettingsDialog);
			settingsDialog.open();
			break;
		case SAVE_AS_NEW:
			LotusNotesActionHandler.saveDocument();
			break;
		case SEND_AND_SAVE :
			LotusNotesActionHandler.sendAndSaveDocument();
			break;
		default:
			break;
		}

	}

	/**
	 * This method displays the documentation.
	 */
	private void showHelp() {
		Display display = Display.getDefault();
		final Shell shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setLayout(new FillLayout());
		Browser browser = new Browser(shell, SWT.NONE);
		browser.addTitleListener(new TitleListener() {
			@Override
			public void changed(TitleEvent event) {
				shell.setText(event.title);
			}
		});
		browser.setBounds(0, 0, 600, 400);
		shell.pack();
		shell.open();
		browser.setUrl(getDocumentationUrl());
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public static String getDocumentationUrl()
	{
		try {
			RegistryObjectModel rObjectModel = UserSettingsManager.loadFromRegistry();
			// For example, base URL B and language en give
			// B/en/CreateAndMaintainDocument/AboutLotusNotesPlugin.htm?StandAlone=true.
			return rObjectModel.DocumentationBaseUrl + "/" + rObjectModel.Language + "/CreateAndMaintainDocument/AboutLotusNotesPlugin.htm?StandAlone=true";
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// Reached only after one of the three reflective exceptions, so the caller then gets an
		// empty URL.
		return "";


	}
	/**
	 * This method displays the documentation in an embedded browser view.
	 */
	private void showHelpInBrowserView()
	{
		// The same id serves as the view id for launch and as the ID entry in the config map.
		final String id = "ifs.docman.lotusnotes.browserview";
		Map configMap = new HashMap();
		configMap.put("ID", id);
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		EmbeddedBrowser browser = BrowserFactory.launch(activePage,configMap, id);
		// Points the launched browser at the documentation URL, which is empty when the settings
		// could not be read.
		browser.setUrl(getDocumentationUrl());
	}

}
