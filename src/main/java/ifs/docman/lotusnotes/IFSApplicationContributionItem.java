package ifs.docman.lotusnotes;

import ifs.docman.lotusnotes.localization.TextTranslator;
import ifs.docman.lotusnotes.perspective.CurrentPerspective;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Class used to create IFS Lotus Notes menu based on the active perspective.
 */
public class IFSApplicationContributionItem extends ContributionItem
{
    /**
     * Constructs a contribution item with no ID.  This ID is used only to
     * locate/replace this item in a contribution manager, as well as it is
     * used by the persistence mechanism (<code>IMemento</code>) to save and
     * restore the state of this contribution item.
     */
    public IFSApplicationContributionItem() {
    }

    /**
     * Constructs a contribution item with the given (optional) ID.  An ID
     * is typically used to locate/replace this item in a contribution manager.
     * It may also be used to persist this contribution item, although an ID is not
     * mandatory for that purpose.  This ID is used by the persistence
     * mechanism (<code>IMemento</code>) to save and restore the state of this
     * contribution item.
     * @param id
     *     The contribution item identifier, or <code>null</code>.
     */
    public IFSApplicationContributionItem(String id) {
        super(id);
    }

    /*
     * Fills the menu with the menu items in this contribution item.
     * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
     */
    @Override
    public void fill(Menu menu, int index)
    {
        // Positions count from zero, not from the index passed in, so these entries always go at
        // the top of the menu in the order they are added.
        int menuIndex = 0;
        String aboutStr = TextTranslator.translate("IFSApplicationContributionItem.About: About");
        String helpStr = TextTranslator.translate("IFSApplicationContributionItem.Help: Help");
        String settingStr = TextTranslator.translate("IFSApplicationContributionItem.Settings: Settings");

        // The save entry is offered only in the mail and notes-view perspectives. The perspective
        // is read on every fill, so the menu follows the current window.
        if ((CurrentPerspective.MAIL).equals(CurrentPerspective.getName())
            || (CurrentPerspective.NOTES_VIEW).equals(CurrentPerspective.getName())) {
            String saveAsNewStr = TextTranslator.translate("lotusnotes.mail.SaveAsNew: Save as New Document");
            MenuItem menuSaveAsNew = addSubmenu(menu, menuIndex++, saveAsNewStr, "16x16_save-new-doc.png");
            menuSaveAsNew.addListener(SWT.Selection, new MenuListener(MenuListener.SAVE_AS_NEW));
        }
        else if ((CurrentPerspective.NEW_MESSAGE).equals(CurrentPerspective.getName())) {
            String saveAsNewStr = TextTranslator.translate("lotusnotes.mail.SendAndSave: Send message and save document");
        }

        // If any menu item is present then add a separator
        if (menuIndex > 0) {
            // The separator is added only after a perspective-specific entry, so the menu never
            // starts with a separator.
            new MenuItem(menu, SWT.SEPARATOR, menuIndex++);
        }
        // Settings, Help and About are always present, in this order, after any save entry and
        // separator.
        MenuItem menuSetting = addSubmenu(menu, menuIndex++, settingStr, "settings_16.png");
        MenuItem menuHelp = addSubmenu(menu, menuIndex++, helpStr, "help_16.png");
        MenuItem menuAbout = addSubmenu(menu, menuIndex++, aboutStr, "info_16.png");

        // Adding listener to menu items
        menuSetting.addListener(SWT.Selection, new MenuListener(MenuListener.SETTING));
        menuHelp.addListener(SWT.Selection, new MenuListener(MenuListener.HELP));
        menuAbout.addListener(SWT.Selection, new MenuListener(MenuListener.ABOUT));
    }

    /**
     * Constructs a menu item with the given (optional) name and (optional) image.
     * @param menu
     *     Menu in which item will be added
     * @param index
     *      Index in this menu of where the new item should be added
     * @param title
     *     A title of menu item
     * @param image
     *     A image name to be set, should be located in 'root/icons' folder
     * @return
     *     Menu item with set name and image
     */
    private MenuItem addSubmenu(Menu menu, int index, String title, String image)
    {
        MenuItem submenu = new MenuItem(menu, SWT.CASCADE, index);
        submenu.setText(title);
        // The image name is resolved under /icons/, e.g. "help_16.png" becomes
        // "/icons/help_16.png". A new image is created on every fill and disposed with its item.
        final Image itemImage = Activator.getImageDescriptor("/icons/" + image).createImage();
        submenu.setImage(itemImage);
        submenu.addListener(SWT.Dispose, new Listener() {
            @Override
            public void handleEvent(Event event) {
                itemImage.dispose();
            }
        });
        return submenu;
    }

    /**
     * Returning true makes the contribution manager call fill again each time the menu is shown,
     * so the entries track the active perspective.
     */
    @Override
    public boolean isDynamic()
    {
        return true;
    }
}
