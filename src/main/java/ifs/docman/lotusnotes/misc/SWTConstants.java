package ifs.docman.lotusnotes.misc;

/**
 * Helper class contains commonly used SWT layout constants.
 */
final public class SWTConstants {
	// Layout control properties ===============================================
	private static final int CONTAINER_MARGIN = 12;
	private static final int HACK_CONTAINER_RIGHT_PADDING = 0;
	private static final int HACK_CONTAINER_BOTTOM_PADDING = 25;
	
	public static final int CONTROL_SPACING = 8;
	
	public static final int MINIMUM_BUTTON_WIDTH = 74;
	
	// Container left and right margin. This is used to have consistent left and right margins for any container.
	public static final int CONTAINER_MARGIN_LEFT = CONTAINER_MARGIN;
	public static final int CONTAINER_MARGIN_RIGHT = CONTAINER_MARGIN - HACK_CONTAINER_RIGHT_PADDING;
		
	public static final int CONTAINER_MARGIN_TOP = CONTAINER_MARGIN;
	public static final int CONTAINER_MARGIN_BOTTOM = CONTAINER_MARGIN + HACK_CONTAINER_BOTTOM_PADDING;
	//==========================================================================
}
