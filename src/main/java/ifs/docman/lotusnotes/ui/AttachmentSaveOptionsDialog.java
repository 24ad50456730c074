/*
 * Asks the user, in a modal window, whether to save the e-mail with its attachments or only the
 * attachments, and reports the answer through two public fields. open sets cancelled to true,
 * loads the side-panel image, builds the widgets at fixed positions, wires OK and Cancel, and then
 * runs a nested event loop until the shell is disposed. Only the OK listener clears cancelled and
 * copies the radio state into onlySaveAttachments. Cancel and the title-bar close leave cancelled
 * true.
 */
package ifs.docman.lotusnotes.ui;

import ifs.docman.lotusnotes.Activator;
import ifs.docman.lotusnotes.localization.TextTranslator;
import ifs.docman.lotusnotes.misc.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog box to display attachment save options.
 *
 */
public class AttachmentSaveOptionsDialog extends Dialog {

	protected Object result;
	protected Shell shellAttachmentSaveOptions;

	/**
	 * The image is created at the start of each open call and disposed after its event loop ends.
	 */
	private Image panelImage;

	private Composite panelIFS;
	private Label lblIFSLogo;
	private Label lblWhatDoYouWantToSave;
	private Button rbSaveTheEmailWithAttachments;
	private Button rbSaveOnlyAttachments;
	private Button btnOkButton;
	private Button btnCancelButton;

	/**
	 * These two fields are the dialog's outcome, read after open returns. Closing the window from
	 * its title bar runs neither button listener, so it counts as cancel and onlySaveAttachments
	 * keeps its earlier value.
	 */
	public boolean onlySaveAttachments;
	/**
	 * open resets this to true on every call, so an instance can be reopened without an earlier OK
	 * carrying over.
	 */
	public boolean cancelled;


	/**
	 * Create the dialog.
	 *
	 * @param parent
	 */
	public AttachmentSaveOptionsDialog(Shell parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * Create the dialog.
	 *
	 * @param parent
	 * @param style
	 */
	public AttachmentSaveOptionsDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 *
	 * @return the result
	 */
	public Object open() {

		// Any close but OK counts as cancel.
		cancelled = true;
		// Order matters: createContents needs panelImage, and addListeners needs the buttons it
		// creates.
		loadImages();
		createContents();
		calculateDialogSize();
		addListeners();
		shellAttachmentSaveOptions.open();
		shellAttachmentSaveOptions.layout();
		Display display = getParent().getDisplay();
		// The loop dispatches events, sleeping when none are queued, until OK, Cancel or the close
		// box disposes the shell.
		while (!shellAttachmentSaveOptions.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Every widget is disposed by now, so no label still shows the image when it is freed.
		panelImage.dispose();
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// APPLICATION_MODAL blocks the rest of the application until the user answers.
		shellAttachmentSaveOptions = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shellAttachmentSaveOptions.setSize(510, 149);
		shellAttachmentSaveOptions.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		shellAttachmentSaveOptions.setText(TextTranslator.translate("Ifs.Docman.LNotes.AttachSaveOption: Attachment Save Options - Lotus Notes Widget for IFS Document Management"));

		panelIFS = new Composite(shellAttachmentSaveOptions, SWT.NONE);
		panelIFS.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
		// The strip is 46 wide and runs down the left side. The logo label sits inside it, inset 2
		// pixels on each side, so a magenta border shows around the white logo.
		panelIFS.setBounds(0, 0, 46, 121);

		lblIFSLogo = new Label(panelIFS, SWT.NONE);
		lblIFSLogo.setImage(panelImage);
		lblIFSLogo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblIFSLogo.setBounds(2, 2, 42, 42);

		lblWhatDoYouWantToSave = new Label(shellAttachmentSaveOptions, SWT.NONE);
		lblWhatDoYouWantToSave.setBounds(63, 10, 431, 15);
		lblWhatDoYouWantToSave.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblWhatDoYouWantToSave.setText(TextTranslator.translate("Ifs.Docman.LNotes.AttachSave.Ok.SaveWhat: What do you want to save?"));

		// Radio buttons that share a parent form one group, so selecting one clears the other.
		// This option starts selected, so pressing OK without a change gives onlySaveAttachments
		// false.
		rbSaveTheEmailWithAttachments = new Button(shellAttachmentSaveOptions, SWT.RADIO);
		rbSaveTheEmailWithAttachments.setBounds(92, 31, 402, 16);
		rbSaveTheEmailWithAttachments.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		rbSaveTheEmailWithAttachments.setText(TextTranslator.translate("Ifs.Docman.LNotes.AttachSave.Ok.SaveWithAttach: Save the e-mail with attachments"));
		rbSaveTheEmailWithAttachments.setSelection(true);

		rbSaveOnlyAttachments = new Button(shellAttachmentSaveOptions, SWT.RADIO);
		rbSaveOnlyAttachments.setBounds(92, 53, 402, 16);
		rbSaveOnlyAttachments.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		rbSaveOnlyAttachments.setText(TextTranslator.translate("Ifs.Docman.LNotes.AttachSave.Ok.SaveAttach: Only save the attachments"));
		rbSaveOnlyAttachments.setSelection(false);

		btnOkButton = new Button(shellAttachmentSaveOptions, SWT.NONE);
		btnOkButton.setBounds(339, 86, 75, 25);
		btnOkButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		btnOkButton.setText(TextTranslator.translate("Ifs.Docman.LNotes.AttachSave.OK: OK"));

		btnCancelButton = new Button(shellAttachmentSaveOptions, SWT.NONE);
		btnCancelButton.setBounds(419, 86, 75, 25);
		btnCancelButton.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		btnCancelButton.setText(TextTranslator.translate("Ifs.Docman.LNotes.AttachSave.Cancel: Cancel"));
	}

	private void calculateDialogSize(){

	}

	private void loadImages(){
		panelImage = Activator.getImageDescriptor("icons/ifs-icon-with-frame.png").createImage();
	}

	private void addListeners() {

		Listener okButtonListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Only the second radio is read. Since exactly one of the two is selected, false
				// means save the e-mail with its attachments.
				onlySaveAttachments = rbSaveOnlyAttachments.getSelection();
				cancelled = false;
				shellAttachmentSaveOptions.close();
			}
		};

		Listener cancelButtonListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// cancelled is set here as well as in open, so the state is plain wherever this
				// listener runs.
				cancelled = true;
				shellAttachmentSaveOptions.close();
			}
		};
		btnOkButton.addListener(SWT.Selection, okButtonListener);
		btnCancelButton.addListener(SWT.Selection, cancelButtonListener);
	}
}
