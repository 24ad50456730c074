/*
 * Shows a modal SWT settings window, fills it from the user settings loaded through
 * UserSettingsManager, and writes the edited values back when OK passes validation. open builds
 * the widgets, attaches the listeners, copies the stored values over the placeholder texts, and
 * then runs an event loop until the shell is disposed. The OK listener copies every field into the
 * same RegistryObjectModel instance that open loaded, checks it, and only stores it and closes
 * when no check fails. The radio buttons for the Enterprise Explorer source decide which text
 * field is enabled and which of IeeUrl or IeePath is saved.
 */
package ifs.docman.lotusnotes.ui;

import ifs.docman.lotusnotes.Activator;
import ifs.docman.lotusnotes.enumerations.EmailSaveOptions;
import ifs.docman.lotusnotes.localization.TextTranslationCache;
import ifs.docman.lotusnotes.localization.TextTranslator;
import ifs.docman.lotusnotes.localization.TranslationLocator;
import ifs.docman.lotusnotes.misc.SWTResourceManager;
import ifs.docman.lotusnotes.model.RegistryObjectModel;
import ifs.docman.lotusnotes.persistance.UserSettingsManager;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog keeps only the parent and the style; the visible window is a separate modal Shell that
 * createContents builds on each call to open.
 */
public class SettingsDialog extends Dialog {
	/**
	 * Loaded in open and changed in place by the OK listener, so the object that is validated and
	 * stored is the one loaded here.
	 */
	RegistryObjectModel registrySettings;
	/**
	 * Returned by open after the event loop ends.
	 */
	protected Object result;
	protected Shell shellDocmanSettingsDialog;
	/**
	 * Created in loadImages and disposed at the end of open, after the shell and the logo label
	 * that use them are gone.
	 */
	private Image dialogIcon;
	private Image panelImage;

	// Widgets
	private Button btnOk;
	private Button btnCancel;
	private Button btnManageLanguageFiles;
	private Button btnLocalCheckoutPathBrowse;
	private Button btnNetworkShareBrowse;

	private Composite panelIFS;
	private Label lblIFSLogo;
	private Combo cmbLanguage;
	private Composite panelGeneral;
	private Label lblGeneral;
	private Composite panelIfsEnterpriseExplorer;
	private Group grpIfsEnterpriseExplorer;
	private Label lblIfsEnterpriseExplorer;
	private Composite panelSaveOptions;
	private Label lblSaveOptions;
	private Label lblLanguage;
	private Label lblDocumentationBaseUrl;
	private Label lblLocalCheckoutPath;
	private Label lblSelectHowDo;
	private Group grpSaveOptionsFor;
	private Label lblSaveOptionsFor;
	private Button rbbtnFromUrl;
	private Button rbbtnFromNetworkShare;
	private Button rbbtnAskMeEvery;
	private Button rbbtnCompleteEmail;
	private Button rbbtnAttachmentsOnly;
	private Button rbbtnEmailOnly;
	private Text tfDocumentationBaseUrl;
	private Text tfLocalCheckoutPath;
	private Text tfFromUrl;
	private Text tfNetworkShare;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public SettingsDialog(Shell parent) {
		// This constructor leaves the dialog text unset; only the two-argument form sets it.
		super(parent, SWT.NONE);
	}

	public SettingsDialog(Shell parent, int style) {
		super(parent, style);
		setText(TextTranslator.translate("SettingDialog.SWT.Dialog:SWT Dialog"));
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// Images must exist before createContents assigns them to the shell and the logo, and
		// listeners can only be attached once the widgets exist.
		loadImages();
		createContents();
		calculateDialogSize();
		addListeners();

		try {
			// Stored values replace the placeholder texts from createContents only when they are
			// non-empty, so a missing entry leaves the placeholder shown.
			registrySettings = UserSettingsManager.loadFromRegistry();
			if (registrySettings.DocumentationBaseUrl != null && !"".equals(registrySettings.DocumentationBaseUrl))
				tfDocumentationBaseUrl.setText(registrySettings.DocumentationBaseUrl);
			// Items come in the order of getSupportedLanValues; the OK listener maps the selected
			// index back through getSupportedLanKeys and relies on that order.
			cmbLanguage.setItems(TextTranslationCache.getSupportedLanValues());

			String currentLanguage = registrySettings.Language;
			// Selects the entry at the index that TextTranslationCache reports for the stored
			// language key.
			cmbLanguage.select(TextTranslationCache.getLanguageKeyIndex(currentLanguage));

			if (registrySettings.LocalCheckoutPath != null && !"".equals(registrySettings.LocalCheckoutPath))
				tfLocalCheckoutPath.setText(registrySettings.LocalCheckoutPath);

			if (registrySettings.IeeUrl != null && !"".equals(registrySettings.IeeUrl))
				tfFromUrl.setText(registrySettings.IeeUrl);

			if (registrySettings.IeePath != null && !"".equals(registrySettings.IeePath))
				tfNetworkShare.setText(registrySettings.IeePath);

			// Enabled state mirrors the radio choice, the same rule that
			// enterpriseExplorerSourceListener applies when the user switches.
			tfFromUrl.setEnabled(registrySettings.IsClickOnceDeployed);
			tfNetworkShare.setEnabled(!registrySettings.IsClickOnceDeployed);
			btnNetworkShareBrowse.setEnabled(!registrySettings.IsClickOnceDeployed);

			rbbtnFromUrl.setSelection(registrySettings.IsClickOnceDeployed);
			rbbtnFromNetworkShare.setSelection(!registrySettings.IsClickOnceDeployed);

			// valueOf throws IllegalArgumentException for a name that is not an enum constant; the
			// catch below then leaves the Complete E-Mail button that createContents selected.
			switch (EmailSaveOptions.valueOf(registrySettings.EmailSaveOptions)) {
			case AskMeEveryTime:
				rbbtnAskMeEvery.setSelection(true);
				break;
			case EmailOnly:
				rbbtnEmailOnly.setSelection(true);
				break;
			case AttachmentsOnly:
				rbbtnAttachmentsOnly.setSelection(true);
				break;
			case CompleteEmail:
				rbbtnCompleteEmail.setSelection(true);
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		shellDocmanSettingsDialog.open();
		shellDocmanSettingsDialog.layout();

		Display display = getParent().getDisplay();

		// Blocks open until the shell is disposed, which Shell.close does for OK, Cancel, or the
		// window's close button.
		while (!shellDocmanSettingsDialog.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Images are released only here because the shell icon and the logo label held them while
		// the window was open.
		dialogIcon.dispose();
		panelImage.dispose();

		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while the settings are
		// open.
		shellDocmanSettingsDialog = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shellDocmanSettingsDialog.setImage(dialogIcon);
		shellDocmanSettingsDialog.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// No layout is set, so every widget below is placed with fixed setBounds values and moving
		// one means adjusting its neighbours by hand.
		shellDocmanSettingsDialog.setSize(487, 515);
		shellDocmanSettingsDialog.setText(TextTranslator.translate("SettingDialog.Settings: Settings - Lotus Notes Widget for IFS Document Management"));

		panelIFS = new Composite(shellDocmanSettingsDialog, SWT.NONE);
		panelIFS.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
		// Colored strip along the left edge that holds the logo; content starts at x = 52, just
		// right of its 46-pixel width.
		panelIFS.setBounds(0, 0, 46, 487);

		lblIFSLogo = new Label(panelIFS, SWT.NONE);
		lblIFSLogo.setImage(panelImage);
		lblIFSLogo.setBounds(2, 2, 42, 42);

		panelGeneral = new Composite(shellDocmanSettingsDialog, SWT.NONE);
		panelGeneral.setBounds(52, 10, 421, 29);
		lblGeneral = new Label(panelGeneral, SWT.NONE);
		lblGeneral.setFont(SWTResourceManager.getFont("MS Sans Serif", 10, SWT.BOLD));
		lblGeneral.setBounds(10, 7, 404, 15);
		lblGeneral.setText(TextTranslator.translate("SettingDialog.General: General"));

		panelIfsEnterpriseExplorer = new Composite(shellDocmanSettingsDialog, SWT.NONE);
		// Section header panels sit at y = 10, 136 and 279, each above the controls of its
		// section.
		panelIfsEnterpriseExplorer.setBounds(52, 136, 421, 29);
		lblIfsEnterpriseExplorer = new Label(panelIfsEnterpriseExplorer, SWT.NONE);
		lblIfsEnterpriseExplorer.setFont(SWTResourceManager.getFont("MS Sans Serif", 10, SWT.BOLD));
		lblIfsEnterpriseExplorer.setText(TextTranslator.translate("SettingDialog.IFS.Enterprise: IFS Enterprise Explorer"));
		lblIfsEnterpriseExplorer.setBounds(10, 7, 406, 15);

		panelSaveOptions = new Composite(shellDocmanSettingsDialog, SWT.NONE);
		panelSaveOptions.setBounds(52, 279, 421, 29);
		lblSaveOptions = new Label(panelSaveOptions, SWT.NONE);
		lblSaveOptions.setText(TextTranslator.translate("SettingDialog.Save.Options: Save Options"));

		lblSaveOptions.setFont(SWTResourceManager.getFont("MS Sans Serif", 10, SWT.BOLD));
		lblSaveOptions.setBounds(10, 7, 404, 15);

		lblLanguage = new Label(shellDocmanSettingsDialog, SWT.NONE);
		lblLanguage.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		lblLanguage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblLanguage.setBounds(52, 48, 131, 15);
		lblLanguage.setText(TextTranslator.translate("SettingDialog.Language: Language"));

		cmbLanguage = new Combo(shellDocmanSettingsDialog, SWT.NONE);
		cmbLanguage.setBounds(189, 44, 113, 23);

		btnManageLanguageFiles = new Button(shellDocmanSettingsDialog, SWT.NONE);
		btnManageLanguageFiles.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		btnManageLanguageFiles.setBounds(308, 43, 165, 25);
		btnManageLanguageFiles.setText(TextTranslator.translate("SettingDialog.Manage.Language: Manage Language Files..."));

		lblDocumentationBaseUrl = new Label(shellDocmanSettingsDialog, SWT.NONE);
		lblDocumentationBaseUrl.setText(TextTranslator.translate("SettingDialog.Documentation.Base: Documentation Base URL"));
		lblDocumentationBaseUrl.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		lblDocumentationBaseUrl.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblDocumentationBaseUrl.setBounds(52, 76, 128, 15);

		lblLocalCheckoutPath = new Label(shellDocmanSettingsDialog, SWT.NONE);
		lblLocalCheckoutPath.setText(TextTranslator.translate("SettingDialog.Local.Checkout: Local Checkout Path"));
		lblLocalCheckoutPath.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		lblLocalCheckoutPath.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblLocalCheckoutPath.setBounds(52, 103, 131, 15);

		tfDocumentationBaseUrl = new Text(shellDocmanSettingsDialog, SWT.BORDER);
		tfDocumentationBaseUrl.setBounds(189, 73, 284, 21);
		// Placeholder text; open overwrites it only when a non-empty stored URL exists.
		tfDocumentationBaseUrl.setText("http://<server>:<port>/ifsdoc/");

		tfLocalCheckoutPath = new Text(shellDocmanSettingsDialog, SWT.BORDER);
		tfLocalCheckoutPath.setBounds(189, 100, 194, 21);
		tfLocalCheckoutPath.setText("<drive>:\\<root_folder>\\<folder>");

		btnLocalCheckoutPathBrowse = new Button(shellDocmanSettingsDialog, SWT.NONE);
		btnLocalCheckoutPathBrowse.setText(TextTranslator.translate("SettingDialog.Browse: Browse..."));
		btnLocalCheckoutPathBrowse.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		btnLocalCheckoutPathBrowse.setBounds(389, 98, 84, 25);

		grpIfsEnterpriseExplorer = new Group(shellDocmanSettingsDialog, SWT.NONE);
		grpIfsEnterpriseExplorer.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// SWT radio buttons that share a parent exclude each other, so this group makes From URL
		// and From Path one choice, apart from the save options group.
		grpIfsEnterpriseExplorer.setBounds(52, 168, 421, 105);

		rbbtnFromUrl = new Button(grpIfsEnterpriseExplorer, SWT.RADIO);
		rbbtnFromUrl.setBounds(10, 43, 122, 16);
		rbbtnFromUrl.setText(TextTranslator.translate("SettingDialog.From.URL: From URL"));
		rbbtnFromUrl.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		rbbtnFromUrl.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		// Starting selection only; open sets both radios from IsClickOnceDeployed.
		rbbtnFromUrl.setSelection(true);

		rbbtnFromNetworkShare = new Button(grpIfsEnterpriseExplorer, SWT.RADIO);
		rbbtnFromNetworkShare.setBounds(10, 74, 133, 16);
		rbbtnFromNetworkShare.setText(TextTranslator.translate("SettingDialog.From.Path: From Path"));
		rbbtnFromNetworkShare.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		rbbtnFromNetworkShare.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		rbbtnFromNetworkShare.setSelection(false);

		lblSelectHowDo = new Label(grpIfsEnterpriseExplorer, SWT.NONE);
		lblSelectHowDo.setBounds(10, 10, 406, 15);
		lblSelectHowDo.setText(TextTranslator.translate("SettingDialog.Select.how: Select how do you want to open IFS Enterprise Explorer"));
		lblSelectHowDo.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		lblSelectHowDo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		btnNetworkShareBrowse = new Button(grpIfsEnterpriseExplorer, SWT.NONE);
		btnNetworkShareBrowse.setBounds(332, 70, 84, 25);
		btnNetworkShareBrowse.setText(TextTranslator.translate("SettingDialog.Browse: Browse..."));
		btnNetworkShareBrowse.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));

		tfNetworkShare = new Text(grpIfsEnterpriseExplorer, SWT.BORDER);
		tfNetworkShare.setBounds(144, 72, 184, 21);
		tfNetworkShare.setText("<drive>:\\<root_folder>\\<folder>\\Ifs.Fnd.Explorer.exe");

		tfFromUrl = new Text(grpIfsEnterpriseExplorer, SWT.BORDER);
		tfFromUrl.setBounds(144, 41, 272, 21);
		tfFromUrl.setText("http://<server>:<port>");

		grpSaveOptionsFor = new Group(shellDocmanSettingsDialog, SWT.NONE);
		grpSaveOptionsFor.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		grpSaveOptionsFor.setBounds(52, 309, 421, 140);

		lblSaveOptionsFor = new Label(grpSaveOptionsFor, SWT.NONE);
		lblSaveOptionsFor.setBounds(10, 10, 406, 15);
		lblSaveOptionsFor.setText(TextTranslator.translate("SettingDialog.Save.options: Save options for E-Mails with Attachments"));
		lblSaveOptionsFor.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		lblSaveOptionsFor.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		rbbtnAskMeEvery = new Button(grpSaveOptionsFor, SWT.RADIO);
		rbbtnAskMeEvery.setBounds(10, 31, 406, 16);
		rbbtnAskMeEvery.setText(TextTranslator.translate("SettingDialog.Display.save: Display the save options dialog"));
		rbbtnAskMeEvery.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		rbbtnAskMeEvery.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		rbbtnAskMeEvery.setSelection(false);

		rbbtnCompleteEmail = new Button(grpSaveOptionsFor, SWT.RADIO);
		rbbtnCompleteEmail.setBounds(10, 53, 406, 16);
		rbbtnCompleteEmail.setText(TextTranslator.translate("SettingDialog.Save.mail.with.attachments: Save the e-mail with attachments"));
		rbbtnCompleteEmail.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		rbbtnCompleteEmail.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		// Default choice, which stays selected when the stored save option cannot be mapped in
		// open.
		rbbtnCompleteEmail.setSelection(true);

		rbbtnAttachmentsOnly = new Button(grpSaveOptionsFor, SWT.RADIO);
		rbbtnAttachmentsOnly.setBounds(10, 75, 406, 16);
		rbbtnAttachmentsOnly.setText(TextTranslator.translate("SettingDialog.Only.attachments: Only save the attachments"));
		rbbtnAttachmentsOnly.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		rbbtnAttachmentsOnly.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		rbbtnAttachmentsOnly.setSelection(false);

		rbbtnEmailOnly = new Button(grpSaveOptionsFor, SWT.RADIO);
		rbbtnEmailOnly.setBounds(10, 97, 406, 16);
		rbbtnEmailOnly.setText(TextTranslator.translate("SettingDialog.Save.email: Save the e-mail without attachments"));
		rbbtnEmailOnly.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		rbbtnEmailOnly.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		// Hidden, so the user cannot pick it; it becomes selected only when open reads a stored
		// EmailOnly value, and OK then keeps that value.
		rbbtnEmailOnly.setVisible(false);
		rbbtnEmailOnly.setSelection(false);

		btnOk = new Button(shellDocmanSettingsDialog, SWT.NONE);
		btnOk.setText(TextTranslator.translate("SettingDialog.OK: OK"));
		btnOk.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		btnOk.setBounds(299, 455, 84, 25);

		btnCancel = new Button(shellDocmanSettingsDialog, SWT.NONE);
		btnCancel.setText(TextTranslator.translate("SettingDialog.Cancel: Cancel"));
		btnCancel.setFont(SWTResourceManager.getFont("MS Sans Serif", 8, SWT.NORMAL));
		btnCancel.setBounds(389, 455, 84, 25);

	}

	private void calculateDialogSize() {
	}

	private void loadImages() {
		// createImage allocates an OS resource each time, which is why open disposes both images
		// after the window closes.
		dialogIcon = Activator.getImageDescriptor("icons/16x16_purple-doc.ico").createImage();
		panelImage = Activator.getImageDescriptor("icons/ifs-icon-with-frame.png").createImage();
	}

	private void addListeners() {
		// Desktop.open hands the localization folder to the operating system's default handler; a
		// failure is only printed.
		Listener manageLngFilesButtonListener = new Listener() {
			public void handleEvent(Event event) {
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.open(TranslationLocator.getLocalizationPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

		Listener localCheckoutPathBrowseButtonListener = new Listener() {
			public void handleEvent(Event event) {
				DirectoryDialog localCheckoutPathDialog = new DirectoryDialog(shellDocmanSettingsDialog);
				// Starts the folder chooser at the current text; a null result means the user
				// cancelled, so the field keeps its text.
				localCheckoutPathDialog.setFilterPath(tfLocalCheckoutPath.getText());
				String selectedLocalCheckoutPath = localCheckoutPathDialog.open();
				if (selectedLocalCheckoutPath != null) {
					tfLocalCheckoutPath.setText(selectedLocalCheckoutPath);
				}
			}
		};

		Listener networkShareBrowseButtonListener = new Listener() {
			public void handleEvent(Event event) {
				FileDialog networkSharePathDialog = new FileDialog(shellDocmanSettingsDialog);
				// Filters on the parent of the current text, so the chooser opens in the folder
				// that holds the current executable rather than on the file itself.
				networkSharePathDialog.setFilterPath(new File(tfNetworkShare.getText()).getParent());
				String selectedNetworkSharePath = networkSharePathDialog.open();
				if (selectedNetworkSharePath != null) {
					tfNetworkShare.setText(selectedNetworkSharePath);
				}
			}
		};

		Listener okButtonListener = new Listener() {
			public void handleEvent(Event event) {
				// Fields are copied into the shared model before validation, so the model carries
				// the edited values even when validation fails and the dialog stays open.
				registrySettings.DocumentationBaseUrl = tfDocumentationBaseUrl.getText();

				registrySettings.LocalCheckoutPath = tfLocalCheckoutPath.getText();

				// True exactly when the From URL radio is selected; it picks which field is saved
				// and which check validateUserSettings applies.
				registrySettings.IsClickOnceDeployed = rbbtnFromUrl.getSelection();

				// ClickOnce deployment stores the URL, otherwise the path
				if (registrySettings.IsClickOnceDeployed)
					registrySettings.IeeUrl = tfFromUrl.getText();
				else
					registrySettings.IeePath = tfNetworkShare.getText();

				// Save Options for Emails
				if (rbbtnAskMeEvery.getSelection())
					registrySettings.EmailSaveOptions = EmailSaveOptions.AskMeEveryTime.toString();
				else if (rbbtnAttachmentsOnly.getSelection())
					registrySettings.EmailSaveOptions = EmailSaveOptions.AttachmentsOnly.toString();
				else if (rbbtnCompleteEmail.getSelection())
					registrySettings.EmailSaveOptions = EmailSaveOptions.CompleteEmail.toString();
				else if (rbbtnEmailOnly.getSelection())
					registrySettings.EmailSaveOptions = EmailSaveOptions.EmailOnly.toString();

				// The combo items come from getSupportedLanValues in open, so the selection index
				// is used directly as an index into getSupportedLanKeys. Both arrays must stay in
				// the same order, or the wrong language key is picked. Typed text selects nothing.
				String selectedLanguage = (cmbLanguage.getSelectionIndex() < 0) ? null
						: TextTranslationCache.getSupportedLanKeys()[cmbLanguage.getSelectionIndex()];
				// The cache is switched only when the key differs, and the model takes the new key
				// only if changeLanguage returns true, so a failed switch keeps the old key for
				// validation.
				if (selectedLanguage != null && !selectedLanguage.equals(registrySettings.Language))
					if (TextTranslationCache.changeLanguage(selectedLanguage))
						registrySettings.Language = selectedLanguage;
				// Validation throws a single Exception carrying every message; the catch shows it
				// and leaves the shell open so the user can correct the fields.
				try {
					// Check for errors
					validateUserSettings(registrySettings);

					// Keep only protocol and authority of the validated URL
					if (registrySettings.IsClickOnceDeployed) {
						URL ieeUrl = new URL(registrySettings.IeeUrl);
						registrySettings.IeeUrl = ieeUrl.getProtocol() + "://" + ieeUrl.getAuthority();
					}

					// Store comes before close; an exception from storing also reaches the catch
					// below and keeps the dialog open.
					UserSettingsManager.storeInRegistry(registrySettings);
					Error.setDefaultShell();
					shellDocmanSettingsDialog.close();
				} catch (Exception ex) {
					// The message is the header plus one line per failed check, built in
					// validateUserSettings.
					Error.showError(ex.getMessage());
				}
			}

			// Runs every check before reporting, so the user sees all invalid fields at once
			// instead of one per click.
			private void validateUserSettings(RegistryObjectModel registrySettings) throws Exception {
				// Header text; each failed check adds its own line below it.
				StringBuilder errorMessageToUser = new StringBuilder(TextTranslator.translate("SettingDialog.Err.FieldsInvalid: The following fields are invalid: "));
				Vector<String> errorMessages = new Vector<String>();

				// user doesn't select language
				if (registrySettings.Language == null || registrySettings.Language.isEmpty()) {
					errorMessages.add(TextTranslator.translate("SettingDialog.Err.LanguageCannotbeEmpty: Language cannot be empty."));
				}

				if (registrySettings.DocumentationBaseUrl == null || registrySettings.DocumentationBaseUrl.isEmpty()) {
					errorMessages.add(TextTranslator.translate("SettingDialog.Err.DocUrlCannotEmpty: The documentation base URL cannot be empty."));
				}

				if (registrySettings.LocalCheckoutPath != null && !registrySettings.LocalCheckoutPath.isEmpty()) {
					File checkoutFolder = new File(registrySettings.LocalCheckoutPath);

					// isDirectory is false for a path that does not exist too, so the checkout
					// path must name an existing folder.
					if (!checkoutFolder.isDirectory() || !checkoutFolder.exists()) {
						errorMessages.add(TextTranslator.translate("SettingDialog.Err.CPathNotExist: The local check-out path doesn't exist."));
					}
				} else {
					errorMessages.add(TextTranslator.translate("SettingDialog.Err.CPathCannotEmpty: The local check-out path cannot be empty."));
				}

				// Only the source chosen by the radio is checked; the other field may hold
				// anything, including its placeholder.
				if (registrySettings.IsClickOnceDeployed) {
					if (registrySettings.IeeUrl != null && !registrySettings.IeeUrl.isEmpty()) {
						if (!isValidURL(registrySettings.IeeUrl)) {
							errorMessages.add(TextTranslator.translate("SettingDialog.Err.IEEURLNotValid: Enterprise Explorer URL format is not valid."));
						}
					} else {
						errorMessages.add(TextTranslator.translate("SettingDialog.Err.IEEURLCannotEmpty: Enterprise Explorer URL cannot be empty."));
					}
				} else {
					if (registrySettings.IeePath != null && !registrySettings.IeePath.isEmpty()) {
						File ieeFile = new File(registrySettings.IeePath);

						// Opposite rule to the checkout path: the Enterprise Explorer path must
						// exist and must not be a folder, so it has to name a file such as the
						// executable.
						if (ieeFile.isDirectory() || !ieeFile.exists()) {
							errorMessages.add(TextTranslator.translate("SettingDialog.Err.IEEPathNotExist: Enterprise Explorer Path doesn't exist."));
						}
					} else {
						errorMessages.add(TextTranslator.translate("SettingDialog.Err.IEEPathCannotEmpty: Enterprise Explorer Path cannot be empty."));
					}
				}

				// With an empty language and an empty checkout path, the message is the header
				// followed by "\n - Language cannot be empty." and "\n - The local check-out path
				// cannot be empty." (as translated).
				for (String errorMessage : errorMessages) {
					errorMessageToUser.append("\n - " + errorMessage);
				}

				// No messages means the method returns normally and the OK listener goes on to
				// store.
				if (errorMessages.size() > 0) {
					throw new Exception(errorMessageToUser.toString());
				}
			}

			// Accepts only strings that java.net.URL can parse and whose protocol is http or
			// https.
			private boolean isValidURL(String urlPath) {
				try {
					URL ieeURL = new URL(urlPath);
					if (ieeURL.getProtocol().equalsIgnoreCase("http") || ieeURL.getProtocol().equalsIgnoreCase("https")) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		};

		Listener cancelButtonListener = new Listener() {
			public void handleEvent(Event event) {
				// Closing disposes the shell and ends the loop in open; nothing is stored, though
				// fields copied by an earlier OK that failed validation stay in the model.
				shellDocmanSettingsDialog.close();
			}
		};

		SelectionListener enterpriseExplorerSourceListener = new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Same rule as open uses: the URL field is enabled only with From URL selected,
				// and the path field and its Browse button only otherwise.
				tfNetworkShare.setEnabled(!rbbtnFromUrl.getSelection());
				tfFromUrl.setEnabled(rbbtnFromUrl.getSelection());
				btnNetworkShareBrowse.setEnabled(!rbbtnFromUrl.getSelection());
			}
		};

		btnOk.addListener(SWT.Selection, okButtonListener);
		btnCancel.addListener(SWT.Selection, cancelButtonListener);
		btnManageLanguageFiles.addListener(SWT.Selection, manageLngFilesButtonListener);
		btnLocalCheckoutPathBrowse.addListener(SWT.Selection, localCheckoutPathBrowseButtonListener);
		btnNetworkShareBrowse.addListener(SWT.Selection, networkShareBrowseButtonListener);
		// Attached only to From Path because SWT sends a Selection event to the radio that loses
		// its selection as well as the one that gains it, so switching either way fires this
		// listener.
		rbbtnFromNetworkShare.addSelectionListener(enterpriseExplorerSourceListener);

	}
}
