/*
 * Shows a modal About window with a banner image, a column of translated captions beside a column
 * of fixed values, and one OK button that closes it. open loads the two images, builds every
 * widget at fixed pixel positions, resizes the shell from the banner width and the bottom edge of
 * the OK button, wires the button, and then runs a nested event loop until the shell is disposed.
 * The dialog owns both images: they are created at the start of each open call and disposed after
 * its loop ends. Because the shell is application modal, open blocks its caller until the window
 * closes.
 */
package ifs.docman.lotusnotes.ui;

import ifs.docman.lotusnotes.Activator;
import ifs.docman.lotusnotes.localization.TextTranslator;
import ifs.docman.lotusnotes.misc.SWTConstants;
import ifs.docman.lotusnotes.misc.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays about information.
 *
 */
public class AboutDialog extends Dialog {

	protected Object result;
	/**
	 * createContents builds a new shell on every open call. Disposing it, by OK or by the
	 * title-bar close box, ends the event loop in open.
	 */
	protected Shell shellDocmanAboutDialog;

	/**
	 * The icon is created in loadImages and disposed at the end of open. The shell only uses it
	 * while the dialog is showing.
	 */
	private Image dialogIcon;
	/**
	 * Besides being drawn in the top label, this image's own width sets the dialog width in
	 * calculateDialogSize.
	 */
	private Image bannerImage;
	
	/**
	 * Kept as a field because createContents creates it, calculateDialogSize reads its position
	 * and size, and addListeners attaches the close listener to it.
	 */
	Button btnOk;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */
	public AboutDialog(Shell parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	public AboutDialog(Shell parent, int style) {
		super(parent, style);
		// The text set here on the Dialog is not read by createContents, which gives the shell its
		// own translated title.
		setText(TextTranslator
				.translate("AboutDialog.SWT.Dialog: SWT Dialog"));
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// Order matters. Images must exist before createContents assigns them. calculateDialogSize
		// reads the banner bounds and btnOk, and addListeners needs btnOk, so both must come after
		// createContents.
		loadImages();
		createContents();
		calculateDialogSize();
		addListeners();
		shellDocmanAboutDialog.open();
		shellDocmanAboutDialog.layout();
		Display display = getParent().getDisplay();
		// readAndDispatch handles one pending event and returns false when the queue is empty.
		// sleep then blocks until another event arrives, so the loop does not spin while idle.
		while (!shellDocmanAboutDialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The loop has ended, so the shell and every label are already disposed and nothing still
		// draws these images when they are freed.
		dialogIcon.dispose();
		bannerImage.dispose();
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// DIALOG_TRIM gives a title bar with a close box. APPLICATION_MODAL blocks input to the
		// application's other windows until this shell is gone.
		shellDocmanAboutDialog = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shellDocmanAboutDialog.setImage(dialogIcon);
		
		shellDocmanAboutDialog.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// This is only a starting size. calculateDialogSize overwrites it once the widgets exist.
		shellDocmanAboutDialog.setSize(461, 598);
		shellDocmanAboutDialog.setText(TextTranslator.translate("AboutDialog.About: About - Lotus Notes Widget for IFS Document Management"));
		{
			Label lblIfsBanner = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblIfsBanner.setImage(bannerImage);
			// The label bounds are fixed at 435 by 225, whatever size the loaded image really has.
			lblIfsBanner.setBounds(10, 10, 435, 225);
		}
		{
			// The caption column starts at x 10 and is 181 wide. Its rows are 21 pixels apart, at
			// y 250, 271, 292, 313, 334, 355 and 376.
			Label lblProductName = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblProductName.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblProductName.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblProductName.setBounds(10, 250, 181, 15);
			lblProductName.setText(TextTranslator.translate("AboutDialog.Product.Name: Product Name:"));
		}
		{
			Label lblCompany = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblCompany.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblCompany.setText(TextTranslator.translate("AboutDialog.Company: Company:"));
			lblCompany.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblCompany.setBounds(10, 271, 181, 15);
		}
		{
			Label lblCopyright = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblCopyright.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblCopyright.setText(TextTranslator.translate("AboutDialog.Copyright: Copyright"));
			lblCopyright.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblCopyright.setBounds(10, 292, 181, 15);
		}
		{
			Label lblProductVersion = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblProductVersion.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblProductVersion.setText(TextTranslator.translate("AboutDialog.Product.Version: Product Version:"));
			lblProductVersion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblProductVersion.setBounds(10, 313, 181, 15);
		}
		{
			Label lblIfsComponentVersion = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblIfsComponentVersion.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblIfsComponentVersion.setText(TextTranslator.translate("AboutDialog.IFS.Component: IFS Component Version:"));
			lblIfsComponentVersion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblIfsComponentVersion.setBounds(10, 334, 181, 15);
		}
		{
			Label lblBuildDate = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblBuildDate.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblBuildDate.setText(TextTranslator.translate("AboutDialog.Build.Date: Build Date:"));
			lblBuildDate.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblBuildDate.setBounds(10, 355, 181, 15);
		}
		{
			Label lblDescription = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblDescription.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblDescription.setText(TextTranslator.translate("AboutDialog.Description: Description:"));
			lblDescription.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblDescription.setBounds(10, 376, 181, 15);
		}
		{
			// The value column starts at x 197, which is 10 plus 181 plus a 6 pixel gap. At 248
			// wide its right edge is 445, the same as the banner's right edge of 10 plus 435.
			Label lblIfsDocumentManagement = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblIfsDocumentManagement.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblIfsDocumentManagement.setText(TextTranslator.translate("AboutDialog.IFS.Document: IFS Document Management Lotus Notes Plug-In"));
			lblIfsDocumentManagement.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblIfsDocumentManagement.setBounds(197, 250, 248, 15);
		}
		{
			Label lblIfsIndustrial = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblIfsIndustrial.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblIfsIndustrial.setText(TextTranslator.translate("AboutDialog.IFS.Industrial: IFS Industrial & Financial Systems AB"));
			lblIfsIndustrial.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblIfsIndustrial.setBounds(197, 271, 248, 15);
		}
		{
			Label lblIfs = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblIfs.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			// This text and the next three values are set directly, not passed through
			// TextTranslator, so they read the same in every language.
			lblIfs.setText("\u00A9 2014 IFS AB");
			lblIfs.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblIfs.setBounds(197, 292, 248, 15);
		}
		{
			Label lblProductVersionValue = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblProductVersionValue.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblProductVersionValue.setText("2.0.0.0");
			lblProductVersionValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblProductVersionValue.setBounds(197, 313, 248, 15);
		}
		{
			Label lblDocman = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblDocman.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblDocman.setText("DOCMAN 7.0.0");
			lblDocman.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblDocman.setBounds(197, 334, 248, 15);
		}
		{
			Label lblMonJun = new Label(shellDocmanAboutDialog, SWT.NONE);
			lblMonJun.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblMonJun.setText("Mon, 18 Jun 2018 09:50:00 AM GMT");
			lblMonJun.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblMonJun.setBounds(197, 355, 248, 15);
		}
		{
			// SWT.WRAP lets the long description break across lines within the 248 pixel width.
			// The 75 pixel height gives room for several wrapped lines.
			Label lblOfficeAddinFor = new Label(shellDocmanAboutDialog, SWT.WRAP);
			lblOfficeAddinFor.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			lblOfficeAddinFor.setText(TextTranslator.translate("AboutDialog.Office.Add: Lotus Notes Plug-In for IFS Document Management. Allows the user to handle importing e-mails to the Document Management application from IBM/Lotus Notes."));
			lblOfficeAddinFor.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblOfficeAddinFor.setBounds(197, 376, 248, 75);
		}
		{
			btnOk = new Button(shellDocmanAboutDialog, SWT.NONE);
			btnOk.setFont(SWTResourceManager.getFont("MS Sans Serif", 9, SWT.NORMAL));
			// The button's y of 450 and height of 25 set the dialog height: calculateDialogSize
			// adds them to the bottom margin.
			btnOk.setBounds(182, 450, 90, 25);
			btnOk.setText(TextTranslator.translate("AboutDialog.OK: OK"));
		}
	}
	
	private void calculateDialogSize(){
		
		// The width is taken from the image itself, not from the 435 pixel label bounds.
		int bannerWidth = bannerImage.getBounds().width;
		
		// 12 pixels of margin on each side of the banner
		int dialogWidth = SWTConstants.CONTAINER_MARGIN_LEFT + SWTConstants.CONTAINER_MARGIN_RIGHT + bannerWidth;
		// For example, 450 plus 25 gives 475, plus CONTAINER_MARGIN_BOTTOM. Moving or resizing the
		// button therefore changes the dialog height.
		int dialogHeight = btnOk.getLocation().y + btnOk.getSize().y + SWTConstants.CONTAINER_MARGIN_BOTTOM;
		shellDocmanAboutDialog.setSize(dialogWidth,dialogHeight);	
	}
	
	private void loadImages(){
		// A new Image is created each time open is called, and disposed when the dialog closes.
		dialogIcon = Activator.getImageDescriptor("icons/16x16_purple-doc.ico").createImage();
		bannerImage = Activator.getImageDescriptor("icons/ifs_applications_banner.png").createImage();
	}
	
	private void addListeners() {
		Listener okButtonListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Shell.close disposes the shell unless a close listener vetoes it, which ends the
				// loop in open.
				shellDocmanAboutDialog.close();
			}
		};
		// Selection fires when the button is clicked or activated from the keyboard.
		btnOk.addListener(SWT.Selection, okButtonListener);
	}
}
