package ifs.docman.lotusnotes.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ifs.docman.lotusnotes.ClientFixture;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ProgressIndicatorDialogTest {

	@Test
	void progressLinesAreAppendedAndCancelOperationCloses() throws Exception {
		ProgressIndicatorDialog dialog = new ProgressIndicatorDialog(new Shell(ClientFixture.window().getShell()));
		String[] shown = new String[1];
		ClientFixture.onShell("Progress Indicator", shell -> {
			dialog.updateProgress("Exporting 1 of 2");
			dialog.updateProgress("Exporting 2 of 2");
			shown[0] = ClientFixture.find(shell, Text.class, null).get(0).getText();
			ClientFixture.press(shell, "Cancel Operation");
		});

		dialog.open();

		assertEquals(List.of("", "Exporting 1 of 2", "Exporting 2 of 2"), shown[0].lines().toList());
	}
}
