/*
 * Presents a modal Swing dialog that reads the SNMPv3 user entries from the connected device, lets
 * the operator pick a user name and engine ID, change the security level and passphrases, and then
 * send create, update or delete requests. Construction only prepares the window; buildScreen lays
 * out the panels and shows it, and windowOpened selects MotoAdmin and starts a background read
 * through Snmpv3UsersTable. The readUserInfo flag is set once a read succeeds and is cleared while
 * a command is running, and every refresh method checks it before enabling a field or button.
 * Edits flow through changed, update and refresh methods that reset dependent fields and set a
 * green or red state mark beside each input. Closing always goes through pressedCancel, which asks
 * for confirmation and restores the previous SNMPv3 connection.
 */
package css.core.screens.tools;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.util.CSSException;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.Devices;
import css.core.util.DomainNameValidator;
import css.core.util.InformationScreen;
import css.core.util.SizeInfo;
import css.core.util.Snmpv3Utils;
import css.core.util.component.LowerCaseDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;

/**
* <p>Title: Snmpv3UsersConfigurationScreen.java</p>
* <p>Description:  To provide screen to configure snmpv3 users.
*  If we are not able to get all the users information at the first time,
*  pressedCancel function would be called to close the screen.</p>
*/
public class Snmpv3UsersConfigurationScreen extends JDialog
        implements CssConstants, CssErrorCodes, ActionListener, CaretListener, WindowListener {

    private static final String    FILE              = "Snmpv3UsersConfigurationScreen";

    private static final CssLogger LOG               = CssLogger.getCssLogger(Snmpv3UsersConfigurationScreen.class);
    private static final String    STR_WINDOW_NAME   = "Configure SNMPv3 Users";
    private static final long      serialVersionUID  = 0L;

    /**
     * Single source of device data for this screen: ReadUsersInfoThread fills it, get(userName)
     * returns one UsmGetData per engine ID for that user, and processRequest sends the create,
     * update and delete commands. Passing this dialog lets the table own dialogs of its own.
     */
    private Snmpv3UsersTable       snmpv3UsersTable  = new Snmpv3UsersTable(this);
    /**
     * Shows confirmation, information and error dialogs; the int each one returns is passed back
     * unchanged, and pressedCancel decides whether to close from that value.
     */
    private InformationScreen      informationScreen = new InformationScreen(this);

    /**
     * Both stay null until createScreen runs; each panel builder then registers its components
     * with the listener so the bar shows the matching status text.
     */
    private UIStatusBar            uiStatusBar       = null;
    private StatusBarListener      statusBarListener = null;

    /**
     * Strings.
     */
    private final String           strPanelName1                 = "User Information";
    private final String           strPanelName2                 = "Authentication Passphrase";
    private final String           strPanelName3                 = "Encryption Passphrase";
    private final String           strPanelName4                 = "Authoritative Engine ID";

    private final String           strLabelUserName              = "Username";
    private final String           strLabelSecurityLevel         = "Security Level";
    private final String           strLabelUserStatus            = "User Status";
    private final String           strLabelAuthOldPassword       = "Old Passphrase";
    private final String           strLabelAuthNotRemember       = "I do not remember old passphrase";
    private final String           strLabelAuthNewPassword1      = "New Passphrase";
    private final String           strLabelAuthNewPassword2      = "Confirm New Passphrase";
    private final String           strLabelPrivOldPassword       = "Old Passphrase";
    private final String           strLabelPrivNotRemember       = "I do not remember old passphrase";
    private final String           strLabelPrivNewPassword1      = "New Passphrase";
    private final String           strLabelPrivNewPassword2      = "Confirm New Passphrase";
    private final String           strLabelCurEngineId           = "Current Engine ID";
    private final String           strLabelNewEngineId           = "New Engine ID";

    private final String           strNameButtonCreate           = "Create";
    private final String           strNameButtonUpdate           = "Update";
    private final String           strNameButtonDelete           = "Delete";
    private final String           strNameButtonCancel           = "Cancel";


    private final String           strNameAuthOldPassword        = "Old Authentication Passphrase";
    private final String           strNameAuthNewPassword1       = "New Authentication Passphrase";
    private final String           strNameAuthNewPassword2       = "Confirm New Authentication Passphrase";
    private final String           strNamePrivOldPassword        = "Old Encryption Passphrase";
    private final String           strNamePrivNewPassword1       = "New Encryption Passphrase";
    private final String           strNamePrivNewPassword2       = "Confirm New Encryption Passphrase";
    private final String           strNameNewEngineId            = "New Engine ID";

    private final String           strTooltipUserName            = "Snmpv3 username.";
    private final String           strTooltipSecurityLevel       = "Security level.";
    private final String           strTooltipUserStatus          = "User status.";
    private final String           strTooltipAuthOldPassword     = "Old authentication passphrase.";
    private final String           strTooltipAuthNotRemember     = "I do not remember old passphrase.";
    private final String           strTooltipAuthNewPassword1    = "New authentication passphrase.";
    private final String           strTooltipAuthNewPassword2    = "Confirm new authentication passphrase.";
    private final String           strTooltipPrivOldPassword     = "Old encryption passphrase.";
    private final String           strTooltipPrivNotRemember     = "I do not remember old passphrase.";
    private final String           strTooltipPrivNewPassword1    = "New encryption passphrase.";
    private final String           strTooltipPrivNewPassword2    = "Confirm new encryption passphrase.";
    private final String           strTooltipCurEngineId         = "Current authoritative Engine ID.";
    private final String           strTooltipNewEngineId         = "New authoritative Engine ID.";

    private final String           strTooltipButtonCreate        = "Create the user on the device.";
    private final String           strTooltipButtonUpdate        = "Update the user configuration on the device.";
    private final String           strTooltipButtonDelete        = "Delete the user from the device.";
    private final String           strTooltipButtonCancel        = "Close the window.";

    private final String           strStatusUserName             = "Select username from the list.";
    private final String           strStatusSecurityLevel        = "Select user security level.";
    private final String           strStatusUserStatus           = "";
    private final String           strStatusAuthOldPassword      = "Enter old authentication passphrase.";
    private final String           strStatusAuthNotRemember      = "Select if you do not remember old passphrase.";
    private final String           strStatusAuthNewPassword2     = "Re-enter authentication passphrase for confirmation.";
    private final String           strStatusPrivOldPassword      = "Enter old encryption passphrase.";
    private final String           strStatusPrivNotRemember      = "Select if you do not remember old passphrase.";
    private final String           strStatusPrivNewPassword1     = "Enter new encryption passphrase.";
    private final String           strStatusPrivNewPassword2     = "Re-enter encryption passphrase for confirmation.";
    private final String           strStatusCurEngineId          = "Select current instance authoritative Engine ID.";
    /**
     * Text shown for the new engine ID field; its range of 1 to 27 matches nMinFqdn and nMaxFqdn,
     * so changing one needs the other changed too.
     */
    private final String           strStatusNewEngineId          = "1 to 27 alphanumeric characters. See Help for further details.";

    private final String           strStatusButtonCreate         = "Click this button to create the user on the device.";
    private final String           strStatusButtonUpdate         = "Click this button to update the user configuration on the device.";
    private final String           strStatusButtonDelete         = "Click this button to delete the user from the device.";
    private final String           strStatusButtonCancel         = "Click this button to close the window.";

    /**
     * component definitions
     */
    private JPanel                 userInformationPanel          = new JPanel();
    private JPanel                 authPasswordPanel             = new JPanel();
    private JPanel                 encryptPasswordPanel          = new JPanel();
    private JPanel                 encEngineIDPanel              = new JPanel();
    private JPanel                 buttonsGroupPanel             = new JPanel();

    private JLabel                 userNameLabel                 = new JLabel();
    private JLabel                 securityLevelLabel            = new JLabel();
    private JLabel                 userStatusLabel               = new JLabel();
    /**
     * The user name combo, the security level combo and the user status field declared here are
     * replaced with new instances in createElementsForInformationPanel, so listeners and settings
     * must be attached there, after replacement, or they are lost.
     */
    private JComboBox<String>      userNameCombo                 = new JComboBox<>();
    private JComboBox<String>      securityLevelCombo            = new JComboBox<>();
    private JTextField             userStatusText                = new JTextField();
    private JLabel                 userNameStateMark             = new JLabel();
    private JLabel                 securityLevelStateMark        = new JLabel();
    private JLabel                 userStatusStateMark           = new JLabel();

    private JLabel                 authOldPasswdLabel            = new JLabel();
    private JLabel                 authNewPasswdLabel            = new JLabel();
    private JLabel                 authNewPasswdConfirmLabel     = new JLabel();
    private JPasswordField         authOldPasswdField            = new JPasswordField();
    /**
     * When ticked, the old passphrase is cleared and disabled, and pressedUpdate sends the update
     * command that needs no old passphrase; the auth and priv boxes copy each other's state while
     * both groups are enabled.
     */
    private JCheckBox              authOldPasswdForgetCheckBox   = new JCheckBox();
    private JPasswordField         authNewPasswdField            = new JPasswordField();
    private JPasswordField         authNewPasswdConfirmField     = new JPasswordField();
    private JLabel                 authOldPasswdStateMark        = new JLabel();
    private JLabel                 authNewPasswdStateMark        = new JLabel();
    private JLabel                 authNewPasswdConfirmStateMark = new JLabel();

    private JLabel                 privOldPasswdLabel            = new JLabel();
    private JLabel                 privNewPasswdLabel            = new JLabel();
    private JLabel                 privNewPasswdConfirmLabel     = new JLabel();
    private JPasswordField         privOldPasswdField            = new JPasswordField();
    private JCheckBox              privOldPasswdForgetCheckBox   = new JCheckBox();
    private JPasswordField         privNewPasswdField            = new JPasswordField();
    private JPasswordField         privNewPasswdConfirmField     = new JPasswordField();
    private JLabel                 privOldPasswdStateMark        = new JLabel();
    private JLabel                 privNewPasswdStateMark        = new JLabel();
    private JLabel                 privNewPasswdConfirmStateMark = new JLabel();

    private JLabel                 currentEngineIdLabel          = new JLabel();
    private JLabel                 newEngineIdLabel              = new JLabel();
    /**
     * Holds the FQDN form of every engine ID the table has for the selected user, sorted, plus the
     * STR_EMPTY_ENGINE_ID entry for the two inform users; it is enabled only for those users.
     */
    private JComboBox              currentEngineIdComboBox       = new JComboBox<>();
    /**
     * A JTextField, not a combo box: its document is replaced with LowerCaseDocument when the
     * panel is built, and each caret update revalidates the typed engine ID.
     */
    private JTextField             newEngineIdComboBox           = new JTextField();
    private JLabel                 currentEngineIdStateMark      = new JLabel();
    private JLabel                 newEngineIdStateMark          = new JLabel();

    private JButton                createButton                  = new JButton();
    private JButton                updateButton                  = new JButton();
    private JButton                deleteButton                  = new JButton();
    private JButton                cancelButton                  = new JButton();

    /**
     * images of the state marks.
     */
    private final String           defaultStateMarkText = "";

    /**
     * A null icon means no mark is drawn; this is the starting state of every mark label and the
     * state for an empty or unchanged field.
     */
    private final ImageIcon        noneImageStateMark   = null;
    private final ImageIcon        greenStateMark       = new ImageIcon("images/state_mark.gif");
    private final ImageIcon        redStateMark         = new ImageIcon("images/state_fail.gif");

    private final ImageIcon        defaultStateMarkState = noneImageStateMark;
    private final int              stateMarkWidth       = 24;
    private final int              stateMarkHeight      = 24;
    /**
     * Selector codes for setStateMark: none, green mark for an accepted change, red mark for a
     * rejected one; any other value also clears the icon.
     */
    private static final int       IMAGE_STATE_NONE     = 0;
    private static final int       IMAGE_STATE_MARK     = 1;
    private static final int       IMAGE_STATE_FAIL     = 2;

    /**
     * Width and height of the two forget checkboxes; the local variables of the same names in the
     * password panel builders copy these values.
     */
    private final int              checkBoxkWidth       = 200;
    private final int              checkBoxHeight       = 13;

    private final boolean          isTestModeEnabled    = false;
    /**
     * Written by ReadUsersInfoThread and then read on the event thread, both in the invokeLater
     * callback, where 0 means success, and in pressedCancel, which turns a failing value into an
     * error text.
     */
    private int                    readUsersResult         = 0;
    /**
     * Main gate for the whole screen: false before the first read completes, after a failed read
     * and while a command is being sent, and every refresh method disables its component while it
     * is false.
     */
    private boolean                readUserInfo            = false;
    /**
     * Set by the enable methods from the chosen security level and combined with readUserInfo and
     * the per-field rules when deciding what is editable.
     */
    private boolean                isAuthPasswdGroupEnabled    = false;
    private boolean                isPrivPasswdGroupEnabled    = false;
    private boolean                isAuthoritativeGroupEnabled = false;
    /**
     * Set when a command for user MotoCSS succeeds; pressedCancel then adds a note that the
     * earlier MotoCSS connection will not be restored.
     */
    private boolean                isChangedMotoCSS = false;

    /**
     * Inclusive limits: a passphrase of 7 characters fails, 8 to 64 pass, 65 fails, and engine IDs
     * may have 1 to 27 characters. Besides letters and digits, a passphrase may contain only the
     * characters in ALLOWED_SPECIAL_CHARS, which are also listed in the help text.
     */
    private static final int       nMinPass             = 8;
    private static final int       nMaxPass             = 64;
    private static final int       nMinFqdn             = 1;
    private static final int       nMaxFqdn             = 27;

    // @formatter:off
    private static final char []   ALLOWED_SPECIAL_CHARS = { '!', '"', '%', '&', '\'', '(', ')', '*', '+',
                                                             ',', '-', '.', '/', ':', ';', '<', '=', '>', '?' };

    /**
     * Extra entry added to the current engine ID combo for inform users; selecting it stands for a
     * new instance, and initNewEngineId then fills the new ID field from the other inform user
     * instead of copying this text.
     */
    private static final String    STR_EMPTY_ENGINE_ID                 = " --- new instance --- ";
    /**
     * Pieces of the text pressedCancel joins together; the newlines are part of the layout of the
     * final dialog text.
     */
    private static final String    STR_ALL_CURRENT_CHANGES_WILL_BE_LOST =
                                                                    "All current changes will be lost.\n\n";
    private static final String    STR_CANNOT_READ_USERS_INFORMATION =
                                                                    "Cannot read users information from the device!\n";
    private static final String    STR_SCREEN_WILL_BE_CLOSED         = "Configure SNMPv3 Users screen will be closed.\n";
    private static final String    STR_CONNECTION_WILL_BE_CLOSED     =
                                                                "Connection with the device on behalf of MotoAdmin user will be closed.";
    private static final String    STR_CONFIGURATION_HAS_BEEN_CHANGED=
            "\n\nMotoCSS configuration has been changed.\n" +
            "Previous connection with the device on behalf of MotoCSS user will not be restored.";
    private static final String    STR_DO_YOU_WANT_TO_CONTINUE       = "\n\nDo you want to continue?";
    private static final String    STR_THERE_IS_NOTHING_TO_UPDATE    = "There is nothing to update!";
    // @formatter:on
    private String                 lastValidatedPassword                = null;
    /**
     * Side results of isPasswordValid and validateFqdnEngineId: null after a passing check,
     * otherwise the full error text, whose first line becomes the red mark's tooltip.
     */
    private String                 lastValidatedEngineID                = null;
    /**
     * Starts empty; changedUserName compares against it so that choosing the name already selected
     * does not wipe the typed passphrases.
     */
    private String                 lastSelectedUserName                 = "";
    /**
     * Holds the user name and the selected FQDN engine ID joined by a space; changedCurEngineId
     * reloads level and status only when this pair differs, so repeated action events for the same
     * selection do nothing.
     */
    private String                 lastUserAndEngineId                  = "";

    /**
     * Owned by the main application window and modal, so while it is visible the rest of the
     * application waits.
     */
    public Snmpv3UsersConfigurationScreen() {
        super(EngineUtilities.getMainApplicationWindow(), STR_WINDOW_NAME, true);
        initScreen();
    }

    /**
     * With a null layout nothing is placed automatically; createScreen gives every component an
     * explicit location and size. DO_NOTHING_ON_CLOSE routes the close box to windowClosing, so
     * pressedCancel can ask first and keep the window open.
     */
    private void initScreen() {
        getContentPane().setLayout(null);
        setModal(true);
        setResizable(false);
        addWindowListener(this);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Call once after construction. Because the dialog is modal, setVisible(true) returns only
     * when closeScreen hides it; an exception during layout is logged and the dialog is not shown.
     */
    public void buildScreen() {
        try {
            createScreen();
            setVisible(true);
        } catch (Exception e) {
            LOG.error("Cannot build Snmpv3UsersConfigurationScreen", e);
        }
    }

    /**
     * Hiding the modal dialog lets the pending setVisible(true) in buildScreen return to its
     * caller.
     */
    public void closeScreen() {
        setVisible(false);
    }

    /**
     * Stacks four titled panels and the button row from top to bottom, then adds the status bar
     * under them. Each builder records its children in its own SizeInfo, and the panel is sized
     * from that object's maximum width and height; infoScreen collects the panels the same way to
     * give the window size.
     */
    private void createScreen() {
        SizeInfo infoUserInformation = new SizeInfo(12, 12, 20, 12, 5, 5);
        SizeInfo infoAuthentication  = new SizeInfo(12, 12, 20, 12, 5, 5);
        SizeInfo infoEncryption      = new SizeInfo(12, 12, 20, 12, 5, 5);
        SizeInfo infoAuthoritative   = new SizeInfo(12, 12, 20, 12, 5, 5);
        SizeInfo infoButtons         = new SizeInfo( 0,  0,  5,  0, 10, 10);
        SizeInfo infoScreen          = new SizeInfo(10, 10,  5, 10,  5,  5);

        Color    colorBorders        = new Color(0, 70, 213);

        int      maxWidth            = 0;
        int      maxHeight           = 0;
        int      width               = 0;
        int      height              = 0;
        int      x                   = infoScreen.getMarginLeft() - infoScreen.getSpaceHor();
        int      y                   = infoScreen.getMarginTop()  - infoScreen.getSpaceVer();

        TitledBorder border          = null;

        // add status bar
        uiStatusBar       = new UIStatusBar();
        // Must exist before the panel builders run, because each of them registers its components
        // with this listener.
        statusBarListener = new StatusBarListener(uiStatusBar);

        // create information panel
        createElementsForInformationPanel(userInformationPanel, infoUserInformation, statusBarListener);
        // The first panel sits at the screen's left and top margins; every later panel reuses the
        // left margin and moves down.
        x         = infoScreen.getMarginLeft();
        y         = infoScreen.getMarginTop();
        maxWidth  = infoUserInformation.getMaxWidth();
        maxHeight = infoUserInformation.getMaxHeight();
        userInformationPanel.setLayout(null);
        userInformationPanel.setLocation(x, y);
        userInformationPanel.setSize(maxWidth, maxHeight);
        border = BorderFactory.createTitledBorder(null, strPanelName1, TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), colorBorders);
        userInformationPanel.setBorder(border);
        getContentPane().add(userInformationPanel);
        infoScreen.addElementSize(x, y, maxWidth, maxHeight);

        // create authentication panel
        createElementsForAuthenticationPanel(authPasswordPanel, infoAuthentication, statusBarListener);
        x         = infoScreen.getMarginLeft();
        // Below the first panel plus one vertical gap: for example, a 120-pixel first panel with a
        // 5-pixel gap puts this panel 125 pixels below the top margin.
        y         = infoScreen.getMarginTop() + infoUserInformation.getMaxHeight() + infoScreen.getSpaceVer();
        maxWidth  = infoAuthentication.getMaxWidth();
        maxHeight = infoAuthentication.getMaxHeight();
        authPasswordPanel.setLayout(null);
        authPasswordPanel.setLocation(x, y);
        authPasswordPanel.setSize(maxWidth, maxHeight);
        border = BorderFactory.createTitledBorder(null, strPanelName2, TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), colorBorders);
        authPasswordPanel.setBorder(border);
        getContentPane().add(authPasswordPanel);
        infoScreen.addElementSize(x, y, maxWidth, maxHeight);

        // create encryption panel
        createElementsForEncryptionPanel(encryptPasswordPanel, infoEncryption, statusBarListener);
        x         = infoScreen.getMarginLeft();
        // From here on y grows from its previous value instead of being recomputed from the top,
        // so the order of these blocks sets the vertical order on screen.
        y         = y   + infoAuthentication.getMaxHeight() + infoScreen.getSpaceVer();
        maxWidth  = infoEncryption.getMaxWidth();
        maxHeight = infoEncryption.getMaxHeight();
        encryptPasswordPanel.setLayout(null);
        encryptPasswordPanel.setLocation(x, y);
        encryptPasswordPanel.setSize(maxWidth, maxHeight);
        border = BorderFactory.createTitledBorder(null, strPanelName3, TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), colorBorders);
        encryptPasswordPanel.setBorder(border);
        getContentPane().add(encryptPasswordPanel);
        infoScreen.addElementSize(x, y, maxWidth, maxHeight);

        // create authoritative engine id panel
        createElementsForAuthoritativePanel(encEngineIDPanel, infoAuthoritative, statusBarListener);
        x         = infoScreen.getMarginLeft();
        y         = y   + infoEncryption.getMaxHeight() + infoScreen.getSpaceVer();
        maxWidth  = infoAuthoritative.getMaxWidth();
        maxHeight = infoAuthoritative.getMaxHeight();
        encEngineIDPanel.setLayout(null);
        encEngineIDPanel.setLocation(x, y);
        encEngineIDPanel.setSize(maxWidth, maxHeight);
        border = BorderFactory.createTitledBorder(null, strPanelName4, TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), colorBorders);
        encEngineIDPanel.setBorder(border);
        getContentPane().add(encEngineIDPanel);
        infoScreen.addElementSize(x, y, maxWidth, maxHeight);

        // create buttons panel
        createElementsForButtonPanel(buttonsGroupPanel, infoButtons, statusBarListener);
        x         = infoScreen.getMarginLeft();
        y         = y   + infoAuthoritative.getMaxHeight() + infoScreen.getSpaceVer();
        maxWidth  = infoButtons.getMaxWidth();
        maxHeight = infoButtons.getMaxHeight();
        buttonsGroupPanel.setLayout(null);
        buttonsGroupPanel.setLocation(x, y);
        buttonsGroupPanel.setSize(maxWidth, maxHeight);
        getContentPane().add(buttonsGroupPanel);
        infoScreen.addElementSize(x, y, maxWidth, maxHeight);
        // adjust buttons position to center of the screen
        Point location = buttonsGroupPanel.getLocation();
        // Centres the button row over the widest element: a 500-pixel screen width and a 350-pixel
        // row give x = (500 - 350) / 2 = 75, replacing the left margin set above.
        location.x = (infoScreen.getMaxWidth() - infoButtons.getMaxWidth()) / 2;
        buttonsGroupPanel.setLocation(location);

        x         = 0;
        // The status bar goes at the current total height and spans the full width, 19 pixels
        // high.
        y         = infoScreen.getMaxHeight();
        maxWidth  = infoScreen.getMaxWidth();
        maxHeight = 19;
        uiStatusBar.setLocation(x, y);
        uiStatusBar.setSize(maxWidth, maxHeight);
        getContentPane().add(uiStatusBar);
        // A zero-width entry at the origin that is 19 pixels taller than the current height, less
        // the bottom margin, so the window's computed height also covers the status bar.
        infoScreen.addElementSize(   0, 0, 0, (infoScreen.getMaxHeight() + 19) - infoScreen.getMarginBottom());

        Dimension dimension = new Dimension(infoScreen.getMaxWidth(), infoScreen.getMaxHeight());
        // Setting the root pane's preferred size and then packing sizes the content to the
        // computed area, with window decorations added outside it; passing null to
        // setLocationRelativeTo centres the dialog on the screen.
        getRootPane().setPreferredSize(dimension);

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Builds three rows of label, control and state mark. Within a row x moves right by the
     * previous width plus the horizontal gap; a new row resets x to the left margin and moves y
     * down by one row height plus the vertical gap.
     */
    private void createElementsForInformationPanel(JPanel container, SizeInfo sizeInfo, StatusBarListener sbListener) {
        // defined the top-left start coordinate
        int x         = 0;
        int y         = 0;
        int width     = 0;
        int height    = 0;

        // defined element sizes
        int labelWidth   = 140;
        int labelHeight  = 24;
        int comboWidth   = 200;
        int comboHeight  = 24;
        int stateMarkWidth  = 24;
        int stateMarkHeight = 24;

        // user name element creation
        x      = sizeInfo.getMarginLeft();
        y      = sizeInfo.getMarginTop();
        width  = labelWidth;
        height = labelHeight;
        userNameLabel.setText(strLabelUserName);
        userNameLabel.setLocation(x, y);
        userNameLabel.setSize(width, height);
        container.add(userNameLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = comboWidth;
        height = comboHeight;
        // 3600 devices use a different list of user names; the row count is set to the list length
        // so the whole list opens without a scrollbar.
        if (is3600Device()) {
            userNameCombo = new JComboBox<>(SNMPV3_USERS_FOR_3600);
            userNameCombo.setMaximumRowCount(SNMPV3_USERS_FOR_3600.length);
        }
        else {
            userNameCombo = new JComboBox<>(SNMPV3_USERS);
            userNameCombo.setMaximumRowCount(SNMPV3_USERS.length);
        }
        userNameCombo.setLocation(x, y);
        userNameCombo.setSize(width, height);
        userNameCombo.addActionListener(this);
        userNameCombo.setToolTipText(strTooltipUserName);
        sbListener.registerComponent(userNameCombo, strStatusUserName);
        container.add(userNameCombo);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        userNameStateMark.setText(defaultStateMarkText);
        userNameStateMark.setIcon(defaultStateMarkState);
        userNameStateMark.setLocation(x, y);
        userNameStateMark.setSize(width, height);
        container.add(userNameStateMark);
        sizeInfo.addElementSize(x, y, width, height);

        // security level element creation
        x      = sizeInfo.getMarginLeft();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = labelWidth;
        height = labelHeight;
        securityLevelLabel.setText(strLabelSecurityLevel);
        securityLevelLabel.setLocation(x, y);
        securityLevelLabel.setSize(width, height);
        container.add(securityLevelLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = comboWidth;
        height = comboHeight;
        // Its entries must include the literal values NoAuthNoPriv, AuthNoPriv and AuthPriv, which
        // updateSecurityLevel and the predicates compare against.
        securityLevelCombo = new JComboBox<>(SECURITY_LEVELS);
        securityLevelCombo.setMaximumRowCount(SECURITY_LEVELS.length);
        securityLevelCombo.setLocation(x, y);
        securityLevelCombo.setSize(width, height);
        securityLevelCombo.addActionListener(this);
        securityLevelCombo.setToolTipText(strTooltipSecurityLevel);
        sbListener.registerComponent(securityLevelCombo, strStatusSecurityLevel);
        container.add(securityLevelCombo);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        securityLevelStateMark.setText(defaultStateMarkText);
        securityLevelStateMark.setIcon(defaultStateMarkState);
        securityLevelStateMark.setLocation(x, y);
        securityLevelStateMark.setSize(width, height);
        container.add(securityLevelStateMark);
        sizeInfo.addElementSize(x, y, width, height);

        // user status element creation
        x      = sizeInfo.getMarginLeft();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = labelWidth;
        height = labelHeight;
        userStatusLabel.setText(strLabelUserStatus);
        userStatusLabel.setLocation(x, y);
        userStatusLabel.setSize(width, height);
        container.add(userStatusLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = comboWidth;
        height = comboHeight;
        // Never editable, since refreshUserStatus always disables it, but its caret listener still
        // feeds changedUserStatus, so the status text indirectly drives which buttons and
        // passphrase fields are enabled.
        userStatusText = new JTextField();
        userStatusText.setFont(new Font("Tahoma", Font.BOLD, 11));
        userStatusText.setLocation(x, y);
        userStatusText.setSize(width, height);
        userStatusText.addCaretListener(this);
        userStatusText.setToolTipText(strTooltipUserStatus);
        sbListener.registerComponent(userStatusText, strStatusUserStatus);
        container.add(userStatusText);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        userStatusStateMark.setText(defaultStateMarkText);
        userStatusStateMark.setIcon(defaultStateMarkState);
        userStatusStateMark.setLocation(x, y);
        userStatusStateMark.setSize(width, height);
        container.add(userStatusStateMark);
        sizeInfo.addElementSize(x, y, width, height);
    }

    /**
     * Any CSSException from the device lookup is logged and treated as not a 3600 device, so the
     * general user list is used.
     */
    private boolean is3600Device() {
        boolean is3600 = false;
        try {
            is3600 = Devices.is3600Application(
                    DeviceInterfaceFactory.getCurrentDeviceName());
        } catch (CSSException e) {
            LOG.info("Unable to checkdevice name. Assuming it's not a CSS 3600 device");
        }
        return is3600;
    }

    /**
     * True when either platform check matches; if the device name cannot be read the result is
     * false, which lets the read thread drop MotoZSS from the list unless that user is active.
     */
    private boolean isMscOrRptrscDevice() {
        boolean isMscOrRptrsc = false;
        try {
            String currentDeviceName = DeviceInterfaceFactory.getCurrentDeviceName();
			isMscOrRptrsc = Devices.isSscPlatform(currentDeviceName) ||
                    Devices.isIscPlatform(currentDeviceName);
        } catch (CSSException e) {
            LOG.info("Unable to checkdevice name. Assuming it's not a RptrSC or MSC device.");
        }
        return isMscOrRptrsc;
    }

    /**
     * Lays out old passphrase, its forget checkbox on a shorter row under the field column, new
     * passphrase and confirmation. Each password field is checked when it loses focus, not on
     * every keystroke.
     */
    private void createElementsForAuthenticationPanel(JPanel container, SizeInfo sizeInfo, StatusBarListener sbListener) {
        // defined the top-left start coordinate
        int x         = 0;
        int y         = 0;
        int width     = 0;
        int height    = 0;

        // defined element sizes
        int labelWidth      = 140;
        int labelHeight     = 24;
        int passwordWidth   = 200;
        int passwordHeight  = 24;
        int stateMarkWidth  = 24;
        int stateMarkHeight = 24;
        int checkBoxWidth   = checkBoxkWidth;
        int checkBoxHeight  = this.checkBoxHeight;

        x      = sizeInfo.getMarginLeft() - sizeInfo.getSpaceHor();
        y      = sizeInfo.getMarginTop()  - sizeInfo.getSpaceVer();

        // create auth old password row
        x      = sizeInfo.getMarginLeft();
        y      = sizeInfo.getMarginTop();
        width  = labelWidth;
        height = labelHeight;
        authOldPasswdLabel.setText(strLabelAuthOldPassword);
        authOldPasswdLabel.setLocation(x, y);
        authOldPasswdLabel.setSize(width, height);
        container.add(authOldPasswdLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = passwordWidth;
        height = passwordHeight;
        authOldPasswdField.setColumns(50);
        authOldPasswdField.setLocation(x, y);
        authOldPasswdField.setSize(width, height);
        // The state mark of this field and the two new passphrase fields is updated when focus
        // leaves it, because both new fields are compared against the old one.
        authOldPasswdField.addFocusListener(getFocusLostListener(event -> changedAuthOldPassword()));
        authOldPasswdField.setToolTipText(strTooltipAuthOldPassword);
        sbListener.registerComponent(authOldPasswdField, strStatusAuthOldPassword);
        container.add(authOldPasswdField);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        authOldPasswdStateMark.setText(defaultStateMarkText);
        authOldPasswdStateMark.setIcon(defaultStateMarkState);
        authOldPasswdStateMark.setLocation(x, y);
        authOldPasswdStateMark.setSize(width, height);
        container.add(authOldPasswdStateMark);
        sizeInfo.addElementSize(x, y, width, height);

        // create auth old password 'forgot' checkbox
        x      = sizeInfo.getMarginLeft() + labelWidth + sizeInfo.getSpaceHor();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = checkBoxWidth;
        height = checkBoxHeight;
        authOldPasswdForgetCheckBox.setText(strLabelAuthNotRemember);
        authOldPasswdForgetCheckBox.setLocation(x, y);
        authOldPasswdForgetCheckBox.setSize(width, height);
        // A non-focusable checkbox does not take focus when clicked, so clicking it does not fire
        // focus-lost on a password field.
        authOldPasswdForgetCheckBox.setFocusable(false);
        authOldPasswdForgetCheckBox.addActionListener(this);
        authOldPasswdForgetCheckBox.setToolTipText(strTooltipAuthNotRemember);
        sbListener.registerComponent(authOldPasswdForgetCheckBox, strStatusAuthNotRemember);
        container.add(authOldPasswdForgetCheckBox);
        sizeInfo.addElementSize(x, y, width, height);

        // create auth new password 1 row
        x      = sizeInfo.getMarginLeft();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = labelWidth;
        height = labelHeight;
        authNewPasswdLabel.setText(strLabelAuthNewPassword1);
        authNewPasswdLabel.setLocation(x, y);
        authNewPasswdLabel.setSize(width, height);
        container.add(authNewPasswdLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = passwordWidth;
        height = passwordHeight;
        authNewPasswdField.setColumns(50);
        authNewPasswdField.setLocation(x, y);
        authNewPasswdField.setSize(width, height);
        authNewPasswdField.addFocusListener(getFocusLostListener(event -> changedAuthNewPassword1()));
        authNewPasswdField.setToolTipText(strTooltipAuthNewPassword1);
        container.add(authNewPasswdField);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        authNewPasswdStateMark.setText(defaultStateMarkText);
        authNewPasswdStateMark.setIcon(defaultStateMarkState);
        authNewPasswdStateMark.setLocation(x, y);
        authNewPasswdStateMark.setSize(width, height);
        container.add(authNewPasswdStateMark);
        sizeInfo.addElementSize(x, y, width, height);

        // create auth new password 2 row
        x      = sizeInfo.getMarginLeft();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = labelWidth;
        height = labelHeight;
        authNewPasswdConfirmLabel.setText(strLabelAuthNewPassword2);
        authNewPasswdConfirmLabel.setLocation(x, y);
        authNewPasswdConfirmLabel.setSize(width, height);
        container.add(authNewPasswdConfirmLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = passwordWidth;
        height = passwordHeight;
        authNewPasswdConfirmField.setColumns(50);
        authNewPasswdConfirmField.setLocation(x, y);
        authNewPasswdConfirmField.setSize(width, height);
        authNewPasswdConfirmField.addFocusListener(getFocusLostListener(event -> changedAuthNewPassword2()));
        authNewPasswdConfirmField.setToolTipText(strTooltipAuthNewPassword2);
        sbListener.registerComponent(authNewPasswdConfirmField, strStatusAuthNewPassword2);
        container.add(authNewPasswdConfirmField);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        authNewPasswdConfirmStateMark.setText(defaultStateMarkText);
        authNewPasswdConfirmStateMark.setIcon(defaultStateMarkState);
        authNewPasswdConfirmStateMark.setLocation(x, y);
        authNewPasswdConfirmStateMark.setSize(width, height);
        container.add(authNewPasswdConfirmStateMark);
        sizeInfo.addElementSize(x, y, width, height);
    }

    /**
     * Same layout and listeners as the authentication panel, bound to the encryption fields, their
     * forget checkbox and their state marks.
     */
    private void createElementsForEncryptionPanel(JPanel container, SizeInfo sizeInfo, StatusBarListener sbListener) {
        // defined the top-left start coordinate
        int x         = 0;
        int y         = 0;
        int width     = 0;
        int height    = 0;

        // defined element sizes
        int labelWidth      = 140;
        int labelHeight     = 24;
        int passwordWidth   = 200;
        int passwordHeight  = 24;
        int stateMarkWidth  = 24;
        int stateMarkHeight = 24;
        int checkBoxWidth   = checkBoxkWidth;
        int checkBoxHeight  = this.checkBoxHeight;

        x      = sizeInfo.getMarginLeft() - sizeInfo.getSpaceHor();
        y      = sizeInfo.getMarginTop()  - sizeInfo.getSpaceVer();

        // create priv old password row
        x      = sizeInfo.getMarginLeft();
        y      = sizeInfo.getMarginTop();
        width  = labelWidth;
        height = labelHeight;
        privOldPasswdLabel.setText(strLabelPrivOldPassword);
        privOldPasswdLabel.setLocation(x, y);
        privOldPasswdLabel.setSize(width, height);
        container.add(privOldPasswdLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = passwordWidth;
        height = passwordHeight;
        privOldPasswdField.setColumns(50);
        privOldPasswdField.setLocation(x, y);
        privOldPasswdField.setSize(width, height);
        privOldPasswdField.addFocusListener(getFocusLostListener(event -> changedPrivOldPassword()));
        privOldPasswdField.setToolTipText(strTooltipPrivOldPassword);
        sbListener.registerComponent(privOldPasswdField, strStatusPrivOldPassword);
        container.add(privOldPasswdField);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        privOldPasswdStateMark.setText(defaultStateMarkText);
        privOldPasswdStateMark.setIcon(defaultStateMarkState);
        privOldPasswdStateMark.setLocation(x, y);
        privOldPasswdStateMark.setSize(width, height);
        container.add(privOldPasswdStateMark);
        sizeInfo.addElementSize(x, y, width, height);

        // create priv old password 'forgot' checkbox
        x      = sizeInfo.getMarginLeft() + labelWidth + sizeInfo.getSpaceHor();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = checkBoxWidth;
        height = checkBoxHeight;
        privOldPasswdForgetCheckBox.setText(strLabelPrivNotRemember);
        privOldPasswdForgetCheckBox.setLocation(x, y);
        privOldPasswdForgetCheckBox.setSize(width, height);
        privOldPasswdForgetCheckBox.setFocusable(false);
        privOldPasswdForgetCheckBox.addActionListener(this);
        privOldPasswdForgetCheckBox.setToolTipText(strTooltipPrivNotRemember);
        sbListener.registerComponent(privOldPasswdForgetCheckBox, strStatusPrivNotRemember);
        container.add(privOldPasswdForgetCheckBox);
        sizeInfo.addElementSize(x, y, width, height);

        // create priv new password 1 row
        x      = sizeInfo.getMarginLeft();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = labelWidth;
        height = labelHeight;
        privNewPasswdLabel.setText(strLabelPrivNewPassword1);
        privNewPasswdLabel.setLocation(x, y);
        privNewPasswdLabel.setSize(width, height);
        container.add(privNewPasswdLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = passwordWidth;
        height = passwordHeight;
        privNewPasswdField.setColumns(50);
        privNewPasswdField.setLocation(x, y);
        privNewPasswdField.setSize(width, height);
        privNewPasswdField.addFocusListener(getFocusLostListener(event -> changedPrivNewPassword1()));
        privNewPasswdField.setToolTipText(strTooltipPrivNewPassword1);
        sbListener.registerComponent(privNewPasswdField, strStatusPrivNewPassword1);
        container.add(privNewPasswdField);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        privNewPasswdStateMark.setText(defaultStateMarkText);
        privNewPasswdStateMark.setIcon(defaultStateMarkState);
        privNewPasswdStateMark.setLocation(x, y);
        privNewPasswdStateMark.setSize(width, height);
        container.add(privNewPasswdStateMark);
        sizeInfo.addElementSize(x, y, width, height);

        // create priv new password 2 row
        x      = sizeInfo.getMarginLeft();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = labelWidth;
        height = labelHeight;
        privNewPasswdConfirmLabel.setText(strLabelPrivNewPassword2);
        privNewPasswdConfirmLabel.setLocation(x, y);
        privNewPasswdConfirmLabel.setSize(width, height);
        container.add(privNewPasswdConfirmLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = passwordWidth;
        height = passwordHeight;
        privNewPasswdConfirmField.setColumns(50);
        privNewPasswdConfirmField.setLocation(x, y);
        privNewPasswdConfirmField.setSize(width, height);
        privNewPasswdConfirmField.addFocusListener(getFocusLostListener(event -> changedPrivNewPassword2()));
        privNewPasswdConfirmField.setToolTipText(strTooltipPrivNewPassword2);
        sbListener.registerComponent(privNewPasswdConfirmField, strStatusPrivNewPassword2);
        container.add(privNewPasswdConfirmField);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        privNewPasswdConfirmStateMark.setText(defaultStateMarkText);
        privNewPasswdConfirmStateMark.setIcon(defaultStateMarkState);
        privNewPasswdConfirmStateMark.setLocation(x, y);
        privNewPasswdConfirmStateMark.setSize(width, height);
        container.add(privNewPasswdConfirmStateMark);
        sizeInfo.addElementSize(x, y, width, height);
    }

    /**
     * Two rows: the combo of engine IDs known for the user, whose selection fires
     * changedCurEngineId, and a text field for the new ID, whose caret updates fire
     * changedNewEngineId.
     */
    private void createElementsForAuthoritativePanel(JPanel container, SizeInfo sizeInfo, StatusBarListener sbListener) {
        // defined the top-left start coordinate
        int x         = 0;
        int y         = 0;
        int width     = 0;
        int height    = 0;

        // defined element sizes
        int labelWidth      = 140;
        int labelHeight     = 24;
        int comboWidth      = 200;
        int comboHeight     = 24;
        int stateMarkWidth  = 24;
        int stateMarkHeight = 24;

        // current engine id element creation
        x      = sizeInfo.getMarginLeft();
        y      = sizeInfo.getMarginTop();
        width  = labelWidth;
        height = labelHeight;
        currentEngineIdLabel.setText(strLabelCurEngineId);
        currentEngineIdLabel.setLocation(x, y);
        currentEngineIdLabel.setSize(width, height);
        container.add(currentEngineIdLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x      + width + sizeInfo.getSpaceHor();
        width  = comboWidth;
        height = comboHeight;
        currentEngineIdComboBox.setLocation(x, y);
        currentEngineIdComboBox.setSize(width, height);
        currentEngineIdComboBox.addActionListener(this);
        currentEngineIdComboBox.setToolTipText(strTooltipCurEngineId);
        sbListener.registerComponent(currentEngineIdComboBox, strStatusCurEngineId);
        container.add(currentEngineIdComboBox);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        currentEngineIdStateMark.setText(defaultStateMarkText);
        currentEngineIdStateMark.setIcon(defaultStateMarkState);
        currentEngineIdStateMark.setLocation(x, y);
        currentEngineIdStateMark.setSize(width, height);
        container.add(currentEngineIdStateMark);
        sizeInfo.addElementSize(x, y, width, height);

        // new engine id element creation
        x      = sizeInfo.getMarginLeft();
        y      = y   + height + sizeInfo.getSpaceVer();
        width  = labelWidth;
        height = labelHeight;
        newEngineIdLabel.setText(strLabelNewEngineId);
        newEngineIdLabel.setLocation(x, y);
        newEngineIdLabel.setSize(width, height);
        container.add(newEngineIdLabel);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = comboWidth;
        height = comboHeight;
        newEngineIdComboBox.setLocation(x, y);
        newEngineIdComboBox.setSize(width, height);
        newEngineIdComboBox.addCaretListener(this);
        newEngineIdComboBox.setToolTipText(strTooltipNewEngineId);
        newEngineIdComboBox.setDocument(new LowerCaseDocument());
        sbListener.registerComponent(newEngineIdComboBox, strStatusNewEngineId);
        container.add(newEngineIdComboBox);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = stateMarkWidth;
        height = stateMarkHeight;
        newEngineIdStateMark.setText(defaultStateMarkText);
        newEngineIdStateMark.setIcon(defaultStateMarkState);
        newEngineIdStateMark.setLocation(x, y);
        newEngineIdStateMark.setSize(width, height);
        container.add(newEngineIdStateMark);
        sizeInfo.addElementSize(x, y, width, height);
    }

    /**
     * Four 80 by 24 buttons in one row; the row is centred afterwards by createScreen using this
     * SizeInfo's width.
     */
    private void createElementsForButtonPanel(JPanel container, SizeInfo sizeInfo, StatusBarListener sbListener) {
        // defined the top-left start coordinate
        int x         = 0;
        int y         = 0;
        int width     = 0;
        int height    = 0;

        // defined element sizes
        int buttonWidth  = 80;
        int buttonHeight = 24;

        // create button
        x      = sizeInfo.getMarginLeft();
        y      = sizeInfo.getMarginTop();
        width  = buttonWidth;
        height = buttonHeight;
        createButton.setText(strNameButtonCreate);
        createButton.setLocation(x, y);
        createButton.setSize(width, height);
        createButton.addActionListener(this);
        createButton.setToolTipText(strTooltipButtonCreate);
        sbListener.registerComponent(createButton, strStatusButtonCreate);
        container.add(createButton);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = buttonWidth;
        height = buttonHeight;
        updateButton.setText(strNameButtonUpdate);
        updateButton.setLocation(x, y);
        updateButton.setSize(width, height);
        updateButton.addActionListener(this);
        updateButton.setToolTipText(strTooltipButtonUpdate);
        sbListener.registerComponent(updateButton, strStatusButtonUpdate);
        container.add(updateButton);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x     + width + sizeInfo.getSpaceHor();
        width  = buttonWidth;
        height = buttonHeight;
        deleteButton.setText(strNameButtonDelete);
        deleteButton.setLocation(x, y);
        deleteButton.setSize(width, height);
        deleteButton.addActionListener(this);
        deleteButton.setToolTipText(strTooltipButtonDelete);
        sbListener.registerComponent(deleteButton, strStatusButtonDelete);
        container.add(deleteButton);
        sizeInfo.addElementSize(x, y, width, height);

        x      = x      + width + sizeInfo.getSpaceHor();
        width  = buttonWidth;
        height = buttonHeight;
        cancelButton.setText(strNameButtonCancel);
        cancelButton.setLocation(x, y);
        cancelButton.setSize(width, height);
        cancelButton.addActionListener(this);
        cancelButton.setToolTipText(strTooltipButtonCancel);
        sbListener.registerComponent(cancelButton, strStatusButtonCancel);
        container.add(cancelButton);
        sizeInfo.addElementSize(x, y, width, height);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == userNameCombo) {
            changedUserName();
        } else if (source == securityLevelCombo) {
            changedSecurityLevel();
        } else if (source == authOldPasswdForgetCheckBox) {
            changedAuthNotRemember();
        } else if (source == privOldPasswdForgetCheckBox) {
            changedPrivNotRemember();
        } else if (source == currentEngineIdComboBox) {
            changedCurEngineId();
        } else if (source == createButton) {
            pressedCreate();
        } else if (source == updateButton) {
            pressedUpdate();
        } else if (source == deleteButton) {
            pressedDelete();
        } else if (source == cancelButton) {
            pressedCancel();
        }
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        Object source = e.getSource();
        if (source == userStatusText) {
            changedUserStatus();
        } else if (source == newEngineIdComboBox) {
            changedNewEngineId();
        }
    }

    @Override
	public void windowClosing(WindowEvent e) {
        pressedCancel();
    }

    @Override
	public void windowOpened(WindowEvent  e) {
        // reset status of screen
        readUserInfo = false;

        setUserName("MotoAdmin");
        // read all information about users from the device
        readUsersInfo();
    }

    /**
     * Standard processing methods.
     */

    private void pressedCreate() {
        // Command 1 is sent only when every required field passes validation; the first failing
        // check's message is shown and nothing is sent.
        Optional<ValidationError> error = validateEnteredData(Operation.CREATE);
        if (error.isPresent()) {
            showErrorMessage(error.get().getMessage());
        } else {
            // create command
            sendCommand(1);
        }
    }

    private void pressedUpdate() {
        // Rejects an update that would send nothing new before any validation runs, so the
        // operator gets an information message instead of a validation error.
        if (!canUpdate()) {
            showInformationMessage(STR_THERE_IS_NOTHING_TO_UPDATE);
            return;
        }

        Optional<ValidationError> error = validateEnteredData(Operation.UPDATE);
        if (error.isPresent()) {
            showErrorMessage(error.get().getMessage());
        } else {
            // prepare command: update, or update without the old passphrase
            int nCommand = 2;
            // A ticked authentication forget box switches to command 3, the update that needs no
            // old passphrase.
            if (getAuthNotRemember()) {
                nCommand = 3;
            }
            sendCommand(nCommand);
        }
    }

    /**
     * True when the user is not Active, a new passphrase is required, the level differs from the
     * device, or the new engine ID differs from the current one even if blank. For an Active user
     * with the same level and nothing typed, every term is false, so Update reports nothing to
     * update.
     */
    private boolean canUpdate() {
        return !isUserStatusActive() || isRequiredAuthNewPassword() || isRequiredPrivNewPassword() ||
            isSecurityLevelChanged() ||  isNewEngineIdChanged(false);
    }

    /**
     * Sends command 4 at once, with no confirmation and no field validation; the Delete button is
     * enabled only for present users other than MotoAdmin.
     */
    private void pressedDelete() {
        // delete command
        sendCommand(4);
    }

    private void pressedCancel() {
        // Built in pieces: a warning about lost changes or a read error, then the close notices,
        // then an optional MotoCSS note.
        String confirmation = "";
        if (readUserInfo) {
            // With new-ID checks that ignore a blank field, clearing the new engine ID alone does
            // not count as a change here, while canUpdate does count it.
            boolean isChanged = isAuthNewPasswordEntered() ||
                                isPrivNewPasswordEntered() ||
                                isSecurityLevelChanged()   ||
                                isNewEngineIdChanged(true);
            if (isChanged) {
                confirmation = confirmation + STR_ALL_CURRENT_CHANGES_WILL_BE_LOST;
            }
        }
        else {
            // After a failed read, the read's result code and the USM user and engine entries go
            // to prepareErrorMessage so the dialog explains why the screen cannot be used.
            confirmation = confirmation + STR_CANNOT_READ_USERS_INFORMATION;
            String message = Snmpv3Utils.prepareErrorMessage("", this.readUsersResult,
                    ConnectionInfoObject.getSnmpv3UsmUserEntry(),
                    ConnectionInfoObject.getSnmpv3EngineEntry(), true);
            confirmation = confirmation + message + "\n\n";
        }
        confirmation = confirmation + STR_SCREEN_WILL_BE_CLOSED + STR_CONNECTION_WILL_BE_CLOSED;
        // Added only when a command for MotoCSS succeeded and the connection service reports that
        // the earlier connection will not be restored.
        if (isChangedMotoCSS && !ConnectionService.shouldRestoreMotoCSSPreviousConnection()) {
            confirmation = confirmation + STR_CONFIGURATION_HAS_BEEN_CHANGED;
        }
        int result;
        // After a successful read the operator may decline; after a failed read only an error
        // dialog is shown, but its return value goes through the same check below.
        if (readUserInfo) {
            result = showConfirmationMessage(confirmation + STR_DO_YOU_WANT_TO_CONTINUE);
        }
        else {
            result = showErrorMessage(confirmation);
        }
        // Any return value except 8 restores the previous SNMPv3 connection and hides the dialog;
        // a return of 8 leaves the screen open and unchanged.
        if (result != 8) {
            // close established connection and restore previous one, close the screen
            ConnectionService.restoreSnmpv3ConnectionInfo();
            closeScreen();
        }
    }

    private int showConfirmationMessage(String strMessage) {
        return informationScreen.showConfirmationMessage(strMessage);
    }

    private int showInformationMessage(String strMessage) {
        return informationScreen.showInformationMessage(strMessage);
    }

    private int showErrorMessage(String strMessage) {
        return informationScreen.showErrorMessage(strMessage);
    }

    /**
     * Runs the checks in a fixed order, authentication old and new, encryption old and new, new
     * engine ID, then duplicate engine IDs for inform users, and stops at the first failure, so
     * only one message is ever shown.
     */
    private Optional<ValidationError> validateEnteredData(Operation operation) {
        Optional<ValidationError> errorMessage = Optional.empty();
        if (isRequiredAuthOldPassword()) {
            errorMessage = validateAuthOldPassword();
        }
        if (!errorMessage.isPresent() && isRequiredAuthNewPassword()) {
            errorMessage = validateAuthNewPassword();
        }
        if (!errorMessage.isPresent() && isRequiredPrivOldPassword()) {
            errorMessage = validatePrivOldPassword();
        }
        if (!errorMessage.isPresent() && isRequiredPrivNewPassword()) {
            errorMessage = validatePrivNewPassword();
        }
        if (!errorMessage.isPresent()) {
            errorMessage = validateNewEngineId();
        }
        // For create, newUserName stays the selected user, so the new engine ID must not already
        // exist for that user. For update, newUserName becomes the other inform user, so the new
        // ID must not already belong to the partner.
        if (!errorMessage.isPresent() && isUserNameMotoInform()) {
			String newUserName = getUserName();
			String userName = getUserName();
			if (operation == Operation.UPDATE) {
                if (userName.equals("MotoInformA")) {
                    newUserName = "MotoInformB";
                } else {
                    newUserName = "MotoInformA";
                }
            }
            int nIndex = 0;
            // Walks the engine IDs of newUserName by index until readHexEngineId returns null,
            // comparing each with the hex form of the new ID.
            String existingHexEngineId = readHexEngineId(newUserName, nIndex);
            String newHexEngineId = getNewHexEngineId();
			// look if there is some existing engine id identical to 'new engine id'
			while (existingHexEngineId != null) {
				String stringNewUserNameEngineId=null;
				if (newHexEngineId.equals(existingHexEngineId)) {
                    String strMessage = "";
                    // Operation is joined as its enum name: updating MotoInformA to an ID held by
                    // MotoInformB gives "Cannot UPDATE" with the current pair, then "because" with
                    // the partner's pair, then "already exists!".
                    if (operation == Operation.CREATE) {
                        stringNewUserNameEngineId = Snmpv3Utils.getUsernameEngineIdString(userName, getNewEngineId());
                        strMessage = "Cannot " + operation + " " + stringNewUserNameEngineId + " because the user already exists!";
                    } else {
						String stringUserNameEngineId = Snmpv3Utils.getUsernameEngineIdString(userName, getCurEngineId());
						stringUserNameEngineId = "Cannot " + operation + " " + stringUserNameEngineId;
						String newUserNameEngineId = Snmpv3Utils.getUsernameEngineIdString(newUserName, readEngineId(newUserName, nIndex));
                        strMessage = stringUserNameEngineId + " because " + newUserNameEngineId + " already exists!";
					}
					return Optional.of(new ValidationError(strMessage));
				}
				nIndex++;
                existingHexEngineId = readHexEngineId(newUserName, nIndex);
			}
		}
        return errorMessage;
    }

	// Authentication Passphrase -----------------------------------------------

    private Optional<ValidationError> validateAuthOldPassword() {
        Optional<ValidationError> errorMessage = Optional.empty();
        char [] oldPw = getAuthOldPassword();
        if (authOldPasswdField.isEnabled()) {
            if (!isPasswordLengthValid(oldPw)) {
                String errorMsg = prepareMessagePasswordHasWrongLength(strNameAuthOldPassword);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!arePasswordComplexityAndCharsValid(oldPw)) {
                String errorMsg = prepareMessagePasswordHasWrongChars(strNameAuthOldPassword);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            }
        }
        Arrays.fill(oldPw, ' ');
		return errorMessage;
	}

    /**
     * The first new field must have a valid length and allowed, complex enough characters, and
     * must differ from the old passphrase; the confirmation field must also pass length and
     * character checks and equal the first. Example: old and new both Secret123 gives the
     * must-be-different error.
     */
    private Optional<ValidationError> validateAuthNewPassword() {
        Optional<ValidationError> errorMessage = Optional.empty();
        boolean flgPw1 = authNewPasswdField.isEnabled();
        boolean flgPw2 = authNewPasswdConfirmField.isEnabled();
        char [] oldPw = getAuthOldPassword();
        char [] newPw1 = getAuthNewPassword1();
        char [] newPw2 = getAuthNewPassword2();
        if (flgPw1) {
            if (!isPasswordLengthValid(newPw1)) {
                String errorMsg = prepareMessagePasswordHasWrongLength(strNameAuthNewPassword1);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!arePasswordComplexityAndCharsValid(newPw1)) {
                String errorMsg = prepareMessagePasswordHasWrongChars(strNameAuthNewPassword1);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (Arrays.equals(newPw1, oldPw)) {
                String errorMsg = prepareMessageTheSamePasswords(strNameAuthNewPassword1, strNameAuthOldPassword);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            }
        }
        // Skipped when the first field already failed, so the operator sees one problem at a time.
        if (!errorMessage.isPresent() && flgPw2) {
            if (!isPasswordLengthValid(newPw2)) {
                String errorMsg = prepareMessagePasswordHasWrongLength(strNameAuthNewPassword2);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!arePasswordComplexityAndCharsValid(newPw2)) {
                String errorMsg = prepareMessagePasswordHasWrongChars(strNameAuthNewPassword2);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!Arrays.equals(newPw2, newPw1)) {
                String errorMsg = prepareMessageDifferentPasswords(strNameAuthNewPassword1, strNameAuthNewPassword2);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            }
        }
        // All three copies are overwritten with spaces whatever the outcome, so no passphrase
        // characters stay in these arrays.
        Arrays.fill(oldPw, ' ');
        Arrays.fill(newPw1, ' ');
        Arrays.fill(newPw2, ' ');
        return errorMessage;
    }

    // Encryption Passphrase ---------------------------------------------------

    private Optional<ValidationError> validatePrivOldPassword() {
        Optional<ValidationError> errorMessage = Optional.empty();
        boolean flgPw1 = privOldPasswdField.isEnabled();
        char [] oldPw  = getPrivOldPassword();
        if (flgPw1) {
            if (!isPasswordLengthValid(oldPw)) {
                String errorMsg = prepareMessagePasswordHasWrongLength(strNamePrivOldPassword);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!arePasswordComplexityAndCharsValid(oldPw)) {
                String errorMsg = prepareMessagePasswordHasWrongChars(strNamePrivOldPassword);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            }
        }
        Arrays.fill(oldPw , ' ');
        return errorMessage;
    }

    /**
     * Same rules as the authentication new passphrase pair, compared with the old encryption
     * passphrase and reported under the encryption names.
     */
    private Optional<ValidationError> validatePrivNewPassword() {
        Optional<ValidationError> errorMessage = Optional.empty();
        boolean flgPw1 = privNewPasswdField.isEnabled();
        boolean flgPw2 = privNewPasswdConfirmField.isEnabled();
        char [] oldPw  = getPrivOldPassword();
        char [] newPw1 = getPrivNewPassword1();
        char [] newPw2 = getPrivNewPassword2();
        if (flgPw1) {
            if (!isPasswordLengthValid(newPw1)) {
                String errorMsg = prepareMessagePasswordHasWrongLength(strNamePrivNewPassword1);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!arePasswordComplexityAndCharsValid(newPw1)) {
                String errorMsg = prepareMessagePasswordHasWrongChars(strNamePrivNewPassword1);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (Arrays.equals(newPw1, oldPw)) {
                String errorMsg = prepareMessageTheSamePasswords(strNamePrivNewPassword1, strNamePrivOldPassword);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            }
        }
        if (!errorMessage.isPresent() && flgPw2) {
            if (!isPasswordLengthValid(newPw2)) {
                String errorMsg = prepareMessagePasswordHasWrongLength(strNamePrivNewPassword2);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!arePasswordComplexityAndCharsValid(newPw2)) {
                String errorMsg = prepareMessagePasswordHasWrongChars(strNamePrivNewPassword2);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!Arrays.equals(newPw2, newPw1)) {
                String errorMsg = prepareMessageDifferentPasswords(strNamePrivNewPassword1, strNamePrivNewPassword2);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            }
        }
        Arrays.fill(oldPw, ' ');
        Arrays.fill(newPw1, ' ');
        Arrays.fill(newPw2, ' ');
        return errorMessage;
    }

    /**
     * Null fails as well as anything outside 8 to 64 characters inclusive.
     */
    private boolean isPasswordLengthValid(final char[] passwd) {
        return passwd != null && passwd.length >= nMinPass && passwd.length <= nMaxPass;
    }

    /**
     * Needs at least one lowercase letter, one uppercase letter and one digit, and no character
     * outside the allowed set. An empty or null array fails because the three flags stay false.
     * Example: Passw0rd! passes, password1 fails with no uppercase, and Passw0rd# fails because #
     * is not listed. Character's tests are Unicode-aware, so non-ASCII letters also count.
     */
    private boolean arePasswordComplexityAndCharsValid(final char[] passwd) {
        boolean containsUpper   = false;
        boolean containsLower   = false;
        boolean containsDigit   = false;
        boolean containsAllowed = true;
        if (passwd != null) {
            for (final char ch : passwd) {
                containsLower   = containsLower   || Character.isLowerCase(ch);
                containsUpper   = containsUpper   || Character.isUpperCase(ch);
                containsDigit   = containsDigit   || Character.isDigit(ch);
                containsAllowed = containsAllowed && containsOnlyAllowedCharacters(ch);
            }
        }
        return containsLower && containsUpper && containsDigit && containsAllowed;
    }

    private boolean containsOnlyAllowedCharacters(final char ch) {
        // Letters and digits per Character's Unicode tests, or one of the listed special
        // characters.
        return Character.isUpperCase(ch) || Character.isLowerCase(ch) || Character.isDigit(ch) || isSpecialChar(ch);
    }

    private boolean isSpecialChar(final char ch) {
        for (char allowedCh : ALLOWED_SPECIAL_CHARS) {
            if (allowedCh == ch) return true;
        }
        return false;
    }

    /**
     * Checks passwd1 alone, then against passwd2 and passwd3 when each is non-null. flgDiff true
     * means the pair must be equal, giving the do-not-match message otherwise; false means it must
     * differ. A comparison fails when Arrays.equals differs from the flag: a confirmation equal to
     * the first field with flgDiff2 true gives true != true, which passes. The message, or null,
     * is kept in lastValidatedPassword.
     */
    private boolean isPasswordValid (
            final String strPassword1, final char [] passwd1,
            final String strPassword2, final char [] passwd2, final boolean flgDiff2,
            final String strPassword3, final char [] passwd3, final boolean flgDiff3) {
        this.lastValidatedPassword = null;
        if (!isPasswordLengthValid(passwd1)) {
            lastValidatedPassword = prepareMessagePasswordHasWrongLength(strPassword1);
        } else if (!arePasswordComplexityAndCharsValid(passwd1)) {
            lastValidatedPassword = prepareMessagePasswordHasWrongChars(strPassword1);
        } else if (passwd2 != null && Arrays.equals(passwd1, passwd2) != flgDiff2) {
            if (flgDiff2) {
                lastValidatedPassword = prepareMessageDifferentPasswords(strPassword1, strPassword2);
            } else {
                lastValidatedPassword = prepareMessageTheSamePasswords(strPassword1, strPassword2);
            }
        } else if (passwd3 != null && Arrays.equals(passwd1, passwd3) != flgDiff3) {
            if (flgDiff3) {
                lastValidatedPassword = prepareMessageDifferentPasswords(strPassword1, strPassword3);
            } else {
                lastValidatedPassword = prepareMessageTheSamePasswords(strPassword1, strPassword3);
            }
        }
        return (lastValidatedPassword == null);
    }

    private String prepareMessagePasswordHasWrongLength(final String strPassword1) {
        // The first line names the field and the problem; the remaining text repeats the full
        // rules and is shown in dialogs, while state-mark tooltips keep only the first line.
        return strPassword1 + " has wrong length!\n\n" + prepareMessageCorrectPassword(strPassword1);
    }

    private String prepareMessagePasswordHasWrongChars(final String strPassword1) {
        // @formatter:off
        return strPassword1 + " contains not allowed characters and/or does not meet complexity criteria!\n\n" +
                prepareMessageCorrectPassword(strPassword1);
        // @formatter:on
    }

    private String prepareMessageDifferentPasswords(final String strPassword1, final String strPassword2) {
        // @formatter:off
        return strPassword1 + " and " + strPassword2 + " do not match!";
        // @formatter:on
    }

    private String prepareMessageTheSamePasswords(final String strPassword1, final String strPassword2) {
        // @formatter:off
        return strPassword1 + " and " + strPassword2 + " have to be different!";
        // @formatter:on
    }

    private String prepareMessageCorrectPassword(final String strPassword1) {
        // Lists the length range, the letter and digit classes, every allowed special character
        // separated by spaces, and the complexity rule.
        StringBuilder msgBuilder = new StringBuilder()
                .append(strPassword1).append(" length must be between ").append(nMinPass).append(" and ").append(nMaxPass).append(" characters.\n")
                .append("Allowed characters are [a-z], [A-Z], [0-9] and");
        for (char ch : ALLOWED_SPECIAL_CHARS) {
            msgBuilder.append(' ').append(ch);
        }
        msgBuilder.append("\nPassword must contain at least: one uppercase letter, one lowercase letter and one digit.");
        return msgBuilder.toString();
    }

    // Authoritative Engine ID -------------------------------------------------

    private Optional<ValidationError> validateNewEngineId() {
        Optional<ValidationError> errorMessage = Optional.empty();
        boolean flgNewId   = newEngineIdComboBox.isEnabled();
        if (flgNewId) {
            String strNewId = getNewFqdnEngineId();
            if (!isFqdnEngineIdLengthValid(strNewId)) {
                String errorMsg = prepareMessageEngineIdHasWrongLength(strNameNewEngineId);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            } else if (!isFqdnEngineIdFormatValid(strNewId)) {
                String errorMsg = prepareMessageEngineIdHasWrongFormat(strNameNewEngineId);
                errorMessage = Optional.of(new ValidationError(errorMsg));
            }
        }
		return errorMessage;
	}

    private boolean isFqdnEngineIdLengthValid(final String fqdnEngineId) {
        return fqdnEngineId != null && fqdnEngineId.length() >= nMinFqdn && fqdnEngineId.length() <= nMaxFqdn;
    }

    private boolean isFqdnEngineIdFormatValid(final String fqdnEngineId) {
        // DomainNameValidator.validate returning 0 is taken as acceptable domain name syntax; any
        // other value is a format error.
        return fqdnEngineId != null && DomainNameValidator.validate(fqdnEngineId) == 0;
    }

    private boolean validateFqdnEngineId(final String fqdnEngineId) {
        // Same checks as validateNewEngineId, but the message is stored in lastValidatedEngineID
        // for the state mark's tooltip instead of being wrapped.
        this.lastValidatedEngineID = null;
        if (!isFqdnEngineIdLengthValid(fqdnEngineId)) {
            lastValidatedEngineID = prepareMessageEngineIdHasWrongLength(strNameNewEngineId);
        } else if (!isFqdnEngineIdFormatValid(fqdnEngineId)) {
            lastValidatedEngineID = prepareMessageEngineIdHasWrongFormat(strNameNewEngineId);
        }
        return (lastValidatedEngineID == null);
    }

    private String prepareMessageEngineIdHasWrongLength(String engineId) {
        return engineId + " has wrong length!\n\n" + prepareMessageCorrectEngineId(engineId);
    }

    private String prepareMessageEngineIdHasWrongFormat(String engineId) {
        return engineId + " has wrong format!\n\n" + prepareMessageCorrectEngineId(engineId);
    }

    private String prepareMessageCorrectEngineId(String engineId) {
        StringBuilder msgBuilder = new StringBuilder()
            .append(engineId).append(" length must be between ").append(nMinFqdn).append(" and ").append(nMaxFqdn).append(" characters.\n")
            .append(engineId).append(" must follow Domain Name syntax.\nSee RFC 1035 for more information.");
        return msgBuilder.toString();
    }

	// -------------------------------------------------------------------------
	// processing field Authentication Passphrase, group #1 (old) --------------
	private boolean isAllowedAuthOldPassword() {
        // @formatter:off
        return !isSecurityLevelChanged()
			&& !isUserStatusNotPresent()
            && !isUserNameMotoInform()
			&& !getAuthNotRemember();
        // @formatter:on
    }

    /**
     * Counts as entered only when the field is enabled and non-empty, so text left in a disabled
     * field is ignored.
     */
    private boolean isEnteredAuthOldPassword() {
        boolean flgPw1 = false;
        boolean isEnabled = authOldPasswdField.isEnabled();
        char [] oldPw  = getAuthOldPassword();
        if (isEnabled) {
            if (oldPw.length > 0) {
                flgPw1 = true;
            }
        }
        Arrays.fill(oldPw, ' ');
        return flgPw1;
    }

    private boolean isRequiredAuthOldPassword() {
        // Required for any Active user, or when something is typed into the old field or a new
        // authentication field. Validation still skips a disabled old field, so a required but
        // disabled field never produces an error.
        return isUserStatusActive() || isEnteredAuthOldPassword() || isAuthNewPasswordEntered();
    }

    // processing field Encryption Passphrase, group #1 (old) ------------------
    private boolean isAllowedPrivOldPassword() {
        // @formatter:off
        return !isSecurityLevelChanged()
			&& !isUserStatusNotPresent()
            && !isUserNameMotoInform()
			&& !getPrivNotRemember();
        // @formatter:on
    }

    /**
     * Same rule as the authentication version: only an enabled, non-empty field counts.
     */
    private boolean isPrivOldPasswordEntered() {
        // is non-empty content typed into Privacy (old) field?
        boolean flgPw1 = false;
        boolean isEnabled = privOldPasswdField.isEnabled();
        char [] oldPw  = getPrivOldPassword();
        if (isEnabled) {
            if (oldPw.length > 0) {
                flgPw1 = true;
            }
        }
        Arrays.fill(oldPw, ' ');
        return flgPw1;
    }

    private boolean isRequiredPrivOldPassword() {
        // Required for Active users or whenever old or new encryption text is present, mirroring
        // the authentication rule.
        return isUserStatusActive() || isPrivOldPasswordEntered() || isPrivNewPasswordEntered();
    }

    // processing 'forgot' checkboxes ------------------------------------------
    private boolean isAllowedNotRemember() {
        // @formatter:off
        return !isSecurityLevelChanged()
			&& !isUserStatusNotPresent()
			&& !isUserNameMotoAdmin()
			&& !isUserNameMotoZSS()
            && !isUserNameMotoInform();
        // @formatter:on
    }

    /**
     * True when either enabled new field holds at least one character; both copies are blanked
     * before returning.
     */
    private boolean isAuthNewPasswordEntered() {
        // is non-empty content typed into Authentication (new, 1) field?
        boolean flgPw1 = false;
        // is non-empty content typed into Authentication (new, 2) field
        boolean flgPw2 = false;
        boolean flgIsPw1Enabled = authNewPasswdField.isEnabled();
        boolean flgIsPw2Enabled = authNewPasswdConfirmField.isEnabled();
        char [] p1 = getAuthNewPassword1();
        char [] p2 = getAuthNewPassword2();
        if (flgIsPw1Enabled) {
            if (p1.length > 0) {
                flgPw1 = true;
            }
        }
        if (flgIsPw2Enabled) {
            if (p2.length > 0) {
                flgPw2 = true;
            }
        }
        Arrays.fill(p1, ' ');
        Arrays.fill(p2, ' ');
        return flgIsPw1Enabled && flgPw1 || flgIsPw2Enabled && flgPw2;
    }

    private boolean isRequiredAuthNewPassword() {
        // A new authentication passphrase is needed when the forget box is ticked, one is typed,
        // the level or engine ID changes, a missing user is created at AuthNoPriv or AuthPriv, or
        // an inform user at AuthPriv gets a new encryption passphrase. Example: creating a Not
        // present user at AuthNoPriv makes it required even with the fields empty.
        boolean isSecurityLevelAuthPriv = isSecurityLevelAuthPriv();
        // @formatter:off
        return getAuthNotRemember()
                || isAuthNewPasswordEntered()
                || isSecurityLevelChanged()
                || isNewEngineIdChanged(false)
                || isUserStatusNotPresent() && (isSecurityLevelAuthPriv || isSecurityLevelAuthNoPriv())
                || isUserNameMotoInform() && isSecurityLevelAuthPriv && isPrivNewPasswordEntered();
        // @formatter:on
    }

    // processing field Privacy ------------------------------------------------
    private boolean isPrivNewPasswordEntered() {
        // is non-empty content typed into Privacy (new, 1) field?
        boolean flgPw1 = false;
        // is non-empty content typed into Privacy (new, 2) field
        boolean flgPw2 = false;
        // Same test as the authentication version, applied to the two new encryption fields.
        boolean flgIsPw1Enabled = privNewPasswdField.isEnabled();
        boolean flgIsPw2Enabled = privNewPasswdConfirmField.isEnabled();
        char [] p1 = getPrivNewPassword1();
        char [] p2 = getPrivNewPassword2();
        if (flgIsPw1Enabled) {
            if (p1.length> 0) {
                flgPw1 = true;
            }
        }
        if (flgIsPw2Enabled) {
            if (p2.length> 0) {
                flgPw2 = true;
            }
        }
        Arrays.fill(p1, ' ');
        Arrays.fill(p2, ' ');
        return flgIsPw1Enabled && flgPw1 || flgIsPw2Enabled && flgPw2;
    }

    private boolean isRequiredPrivNewPassword() {
        // Mirrors the authentication rule, except that creating a missing user needs an encryption
        // passphrase only at AuthPriv.
        boolean isSecurityLevelAuthPriv = isSecurityLevelAuthPriv();
        // @formatter:off
        return getPrivNotRemember()
                || isPrivNewPasswordEntered()
                || isSecurityLevelChanged()
                || isNewEngineIdChanged(false)
                || isUserStatusNotPresent() && isSecurityLevelAuthPriv
                || isUserNameMotoInform() && isSecurityLevelAuthPriv && isAuthNewPasswordEntered();
        // @formatter:on
    }

    /**
     * Common functions.
     */
    private void setEnabledTextComponent(final JTextComponent textField, boolean b) {
        // Disabled fields take the checkbox background so they look greyed out, and enabled ones
        // turn white; this is used for every password field, the status field and the new engine
        // ID field.
        textField.setEnabled(b);
        textField.setBackground(b ? Color.white: privOldPasswdForgetCheckBox.getBackground());
    }

    /**
     * Processing methods.
     */

    // sending request/command to the device -----------------------------------
    private void readUsersInfo() {
        // The device read runs on a worker thread, so the event thread stays free; its result
        // reaches the screen through invokeLater.
        new ReadUsersInfoThread().start();
    }

    private void sendCommand(int nCommand) {
        // Collects engine IDs, security levels and passphrase bytes on the event thread, then
        // hands them to a worker thread that performs the request.
        Snmpv3Utils.UsmSetData setData = new Snmpv3Utils.UsmSetData();
        // read current and new engine id
        byte [] byteCurEngineId = getCurEngineId();
        byte [] byteNewEngineId = getNewEngineId();
        // An empty or unconvertible engine ID falls back to MotoAdmin's first engine ID.
        if (byteCurEngineId == null || byteCurEngineId.length == 0) {
            byteCurEngineId = readEngineId("MotoAdmin", 0);
        }
        if (byteNewEngineId == null || byteNewEngineId.length == 0) {
            byteNewEngineId = readEngineId("MotoAdmin", 0);
        }
        // Users other than the inform pair always use MotoAdmin's first engine ID as both old and
        // new. An inform user being created keeps the typed new ID but uses MotoAdmin's as the old
        // one; an inform update uses the selected current ID and the typed new one.
        if (!isUserNameMotoInform()) {
            // engine ids of all non-inform users are the MotoAdmin one
            byteCurEngineId = readEngineId("MotoAdmin", 0);
            byteNewEngineId = readEngineId("MotoAdmin", 0);
        } else if (nCommand == 1) {
            byteCurEngineId = readEngineId("MotoAdmin", 0);
        }
        setData.byteOldEngineId = byteCurEngineId;
        setData.byteNewEngineId = byteNewEngineId;

        // read user and security level
        String strUserName = getUserName();
        String strCurHexEngineId = getCurHexEngineId();

        // The old level is what the table holds for this user and current engine ID, not the combo
        // value, so a level change is reported as an old and new pair.
        String strCurSecurityLevel = readSecurityLevel(strUserName, strCurHexEngineId);
        String strNewSecurityLevel = getSecurityLevel();
        setData.strOldSecurityLevel = strCurSecurityLevel;
        setData.strNewSecurityLevel = strNewSecurityLevel;

        // read old and new passphrases
        char [] oldAuthPw = getAuthOldPassword();
        char [] newAuthPw = getAuthNewPassword1();
        // The passphrases are converted to bytes for the request, then the char copies are
        // overwritten with spaces; the byte arrays travel on inside setData.
        setData.byteOldAuthPassword = Snmpv3Utils.convertCharArrayToByteArray(oldAuthPw);
        setData.byteNewAuthPassword = Snmpv3Utils.convertCharArrayToByteArray(newAuthPw);

        char [] oldPrivPw = getPrivOldPassword();
        char [] newPrivPw = getPrivNewPassword1();
        setData.byteOldPrivPassword = Snmpv3Utils.convertCharArrayToByteArray(oldPrivPw);
        setData.byteNewPrivPassword = Snmpv3Utils.convertCharArrayToByteArray(newPrivPw);
        Arrays.fill(oldAuthPw, ' ');
        Arrays.fill(newAuthPw, ' ');
        Arrays.fill(oldPrivPw, ' ');
        Arrays.fill(newPrivPw, ' ');

        new SendCommandThread(nCommand, strUserName, setData).start();
    }

    // reading information from the table --------------------------------------
    private byte[] readEngineId(String strUserName, final int nIndex) {
        // Returns the engine ID at nIndex of the user's table entries, or null when no data has
        // been read, the user has no entries, or the index is outside the array; callers use null
        // to end their loops.
        byte[] engineId = null;
        if (readUserInfo) {
            Snmpv3Utils.UsmGetData[] getData = this.snmpv3UsersTable.get(strUserName);
            if (getData != null && getData.length > nIndex && nIndex >=0) {
                engineId = getData[nIndex].byteEngineId;
            }
        }
        return engineId;
    }

    private String readHexEngineId(String strUserName, final int nIndex) {
        return Snmpv3Utils.convertByteEngineIdToHexEngineId(readEngineId(strUserName, nIndex));
    }

    private String readFqdnEngineId(String strUserName, final int nIndex) {
        return Snmpv3Utils.convertByteEngineIdToFqdnEngineId(readEngineId(strUserName, nIndex));
    }

    // reading security level from the table -----------------------------------
    private String readSecurityLevel(final String strUserName, final String strEngineId) {
       // Defaults to NoAuthNoPriv and, once data is read, takes the level of the entry whose hex
       // engine ID equals strEngineId; no match keeps the default. MotoZSS always reports
       // AuthPriv, so its level never counts as changed.
       String strSecurityLevelDefault = "NoAuthNoPriv";
        if (readUserInfo) {
            String strSecurityLevel = strSecurityLevelDefault;
            String strCurEngineId  = "";
            Snmpv3Utils.UsmGetData [] getData = snmpv3UsersTable.get(strUserName);
            if (getData != null && getData.length > 0) {
                for (Snmpv3Utils.UsmGetData item: getData) {
                    strCurEngineId = Snmpv3Utils.convertByteEngineIdToHexEngineId(item.byteEngineId);
                    if (strCurEngineId != null && strEngineId != null && strCurEngineId.equals(strEngineId)) {
                        strSecurityLevel = item.strSecurityLevel;
                        break;
                    }
                }
            }
            strSecurityLevelDefault = strSecurityLevel;
        }
        if (isUserNameMotoZSS()) {
            strSecurityLevelDefault = "AuthPriv";
        }
        return strSecurityLevelDefault;
    }

    // reading user status from the table --------------------------------------
    private String readUserStatus(final String strUserName, final String strEngineId) {
        // Defaults to Not present and, once data is read, converts the status of the entry whose
        // hex engine ID matches; that text drives the Create and Update buttons and the red status
        // colour.
        String strUserStatusDefault = "Not present";
        if (readUserInfo) {
            String strCurEngineId = "";
            Snmpv3Utils.UsmGetData[] getData = this.snmpv3UsersTable.get(strUserName);
            if (getData != null && getData.length > 0) {
                for (Snmpv3Utils.UsmGetData item: getData) {
                    strCurEngineId = Snmpv3Utils.convertByteEngineIdToHexEngineId(item.byteEngineId);
                    if (strCurEngineId != null && strEngineId != null && strCurEngineId.equals(strEngineId)) {
                        strUserStatusDefault = Snmpv3Utils.convertUserStatusFromIntToString(item.nUserStatus);
                        break;
                    }
                }
            }
        }
        return strUserStatusDefault;
    }

    // updating screen ---------------------------------------------------------
    private void refreshAllGroups() {
        // Re-applies every enabled state from the current flags; SendCommandThread calls it after
        // flipping readUserInfo to lock or unlock the whole screen.
        refreshUserInfoGroup();
        refreshAuthPasswordGroup();
        refreshPrivPasswordGroup();
        refreshAuthoritativeGroup();
        refreshButtonGroup();
    }

    // processing field Username, Security Level, User Status ------------------
    private void refreshUserInfoGroup() {
        refreshUserName();
        refreshSecurityLevel();
        refreshUserStatus();
    }

    private void changedUserName() {
        String strUserName = getUserName();
        // Only a real change of name clears the passphrase fields and both forget boxes, so a
        // repeated action event for the same name keeps what was typed.
        if (!lastSelectedUserName.equals(strUserName)) {
            lastSelectedUserName = strUserName;
            updateUserName();
            // security
            setAuthOldPassword("");
            setAuthNotRemember(false);
            setAuthNewPassword1("");
            setAuthNewPassword2("");
            // privacy
            setPrivOldPassword("");
            setPrivNotRemember(false);
            setPrivNewPassword1("");
            setPrivNewPassword2("");
        }
    }

    private void updateUserName() {
        // update current engine id
        if (isUserNameMotoInform()) {
            enableAuthoritativeGroup(true);
        } else {
            enableAuthoritativeGroup(false);
        }
        initCurEngineId();
        String strCurEngineId = getCurHexEngineId();
        // initialize new engine id
        initNewEngineId();
        // update security level
        String strUserName = getUserName();
        String strSecurityLevel = readSecurityLevel(strUserName, strCurEngineId);
        if (isUserNameMotoAdmin() || isUserNameMotoZSS()) {
            strSecurityLevel = "AuthPriv";
        }
        setSecurityLevel(strSecurityLevel);
        // update user status
        String strUserStatus = readUserStatus(strUserName, strCurEngineId);
        setUserStatus(strUserStatus);
        refreshUserName();
    }

    private void refreshUserName() {
        // The user list can be changed only after a successful read and not while a command is
        // running.
        boolean isEnabled = this.readUserInfo;
        userNameCombo.setEnabled(isEnabled);
    }

    private String getUserName() {
        // Returns an empty string when nothing is selected, so the equals comparisons in the name
        // predicates never see null.
        String strUserName = (String) userNameCombo.getSelectedItem();
        if (strUserName == null) {
            strUserName = "";
        }
        return strUserName;
    }

    private void setUserName(final String strUserName) {
        // Selecting by value and then running updateUserName directly reloads the dependent fields
        // even when the selection did not change.
        userNameCombo.setSelectedItem(strUserName);
        updateUserName();
    }

    private boolean isUserNameMotoAdmin() {
        return getUserName().equals("MotoAdmin");
    }

    private boolean isUserNameMotoZSS() {
        return getUserName().equals("MotoZSS");
    }

    private boolean isUserNameMotoInform() {
        String name = getUserName();
        // The two inform user slots; both share the engine ID rules, and validation treats each as
        // the other's partner.
        return name.equals("MotoInformA") || name.equals("MotoInformB");
    }

    private void changedSecurityLevel() {
        // Unlike a name change, any level event clears all passphrase fields and forget boxes,
        // with no check for an unchanged value.
        updateSecurityLevel();
        setAuthOldPassword("");
        setAuthNotRemember(false);
        setAuthNewPassword1("");
        setAuthNewPassword2("");
        setPrivOldPassword("");
        setPrivNotRemember(false);
        setPrivNewPassword1("");
        setPrivNewPassword2("");
    }

    private void updateSecurityLevel() {
        // NoAuthNoPriv disables both passphrase groups, AuthNoPriv enables only authentication,
        // AuthPriv enables both and copies the authentication forget state into the encryption
        // box. An unknown level leaves the groups as they were.
        String strSecurityLevel = getSecurityLevel();
        // check chosen security level
        if (strSecurityLevel.equals("NoAuthNoPriv")) {
            enableAuthPasswordGroup(false);
            enablePrivPasswordGroup(false);
        } else if (strSecurityLevel.equals("AuthNoPriv")) {
            enableAuthPasswordGroup(true);
            enablePrivPasswordGroup(false);
        } else if (strSecurityLevel.equals("AuthPriv")) {
            enableAuthPasswordGroup(true);
            enablePrivPasswordGroup(true);
            setPrivNotRemember(getAuthNotRemember());
        }
        // update screen
        refreshSecurityLevel();
        // Before the read, the table level is only a default, so the green changed mark is set
        // only once device data exists.
        if (readUserInfo) {
            boolean isChanged = isSecurityLevelChanged();
            setStateMark(securityLevelStateMark, isChanged);
        }
    }

    private void refreshSecurityLevel() {
        boolean isEnabled = this.readUserInfo;
        // MotoAdmin and MotoZSS keep their level locked at the AuthPriv that updateUserName sets
        // for them.
        if (isUserNameMotoAdmin() || isUserNameMotoZSS()) {
            isEnabled = false;
        }
        securityLevelCombo.setEnabled(isEnabled);
    }

    private String getSecurityLevel() {
        String strSecurityLevel = (String) securityLevelCombo.getSelectedItem();
        if (strSecurityLevel == null) {
            strSecurityLevel = "";
        }
        return strSecurityLevel;
    }

    private void setSecurityLevel(final String strSecurityLevel) {
        securityLevelCombo.setSelectedItem(strSecurityLevel);
        updateSecurityLevel();
    }

    private boolean isSecurityLevelChanged() {
        // Compares the combo value with the table level for the current user and engine ID; this
        // comparison feeds the allowed rules, canUpdate and the required-passphrase rules.
        String oldSecurityLevel = readSecurityLevel(getUserName(), getCurHexEngineId());
        String newSecurityLevel = getSecurityLevel();
        return !oldSecurityLevel.equals(newSecurityLevel);
    }

    private boolean isSecurityLevelAuthPriv() {
        return getSecurityLevel().equals("AuthPriv");
    }

    private boolean isSecurityLevelAuthNoPriv() {
        return getSecurityLevel().equals("AuthNoPriv");
    }

    private void changedUserStatus() {
        updateUserStatus();
    }

    /**
     * Buttons first, then the status field colour, then both passphrase groups, whose allowed
     * rules depend on whether the user is present.
     */
    private void updateUserStatus() {
        // update buttons
        refreshButtonGroup();
        // update screen
        refreshUserStatus();
        // update group Authentication Passphrase
        refreshAuthPasswordGroup();
        // update group Privacy
        refreshPrivPasswordGroup();
    }

    /**
     * The status field is always disabled; only its disabled text colour changes, red for Not
     * present and black otherwise, and repaint shows the new colour at once.
     */
    private void refreshUserStatus() {
        boolean isEnabled = this.readUserInfo;
        // the status field is always read-only
        isEnabled = false;
        Color redColor = new Color(224, 32, 32);
        Color blackColor = new Color(0, 0, 0);
        // set enable and disable
        setEnabledTextComponent(userStatusText, isEnabled);
        Color disabledTextColor = (isUserStatusNotPresent() ? redColor : blackColor);
        userStatusText.setDisabledTextColor(disabledTextColor);
        userStatusText.repaint();
    }

    private String getUserStatus() {
        String status = userStatusText.getText();
        if (status == null) {
            status = "";
        }
        return status;
    }

    private void setUserStatus(final String status) {
        // Sets the text and then runs the refresh chain explicitly, whether or not a caret event
        // follows.
        userStatusText.setText(status);
        updateUserStatus();
    }

    private boolean isUserStatusActive() {
        return getUserStatus().equals("Active");
    }

    private boolean isUserStatusNotPresent() {
        return getUserStatus().equals("Not present");
    }

    // processing field Authentication Passphrase ------------------------------
    private void enableAuthPasswordGroup(final boolean isEnabled) {
        // A disabled group never keeps a ticked forget box, so a hidden tick cannot force command
        // 3 or make a new passphrase required.
        if (!isEnabled) {
            // reset 'forgot' checkbox
            this.setAuthNotRemember(false);
        }
        this.isAuthPasswdGroupEnabled = isEnabled;
        this.refreshAuthPasswordGroup();
    }

    private void refreshAuthPasswordGroup() {
        // Old field, forget box and both new fields are refreshed together because their enabled
        // states share the same flags.
        refreshAuthOldPassword();
        refreshAuthNotRemember();
        refreshAuthNewPassword1();
        refreshAuthNewPassword2();
    }

    // group #1 ----------------------------------------------------------------
    private void changedAuthOldPassword() {
        // Changing the old passphrase also re-marks both new fields, since each must differ from
        // the old one.
        updateAuthOldPassword();
        updateAuthNewPassword1();
        updateAuthNewPassword2();
    }

    private void updateAuthOldPassword() {
        refreshAuthOldPassword();
        char [] oldPw  = getAuthOldPassword();
        // Checked alone, with no comparisons; an empty field clears the mark instead of failing.
        updatePasswordStateMark(
                authOldPasswdStateMark, this.strNameAuthOldPassword, oldPw,
                null, null, false,
                null, null, false);
        Arrays.fill(oldPw, ' ');
    }

    private void refreshAuthOldPassword() {
        // Editable only after a read, while the group is enabled, and when allowed: the level
        // matches the device, the user is present, the user is not an inform user and the forget
        // box is unticked.
        boolean isAllowed = isAllowedAuthOldPassword();
        boolean isEnabled = this.readUserInfo && this.isAuthPasswdGroupEnabled && isAllowed;
		setEnabledTextComponent(authOldPasswdField, isEnabled);
    }

    private char[] getAuthOldPassword() {
        // JPasswordField.getPassword returns a new array, which every caller overwrites with
        // spaces once done; an empty array stands in for null.
        char[] pwd = authOldPasswdField.getPassword();
		if (pwd == null) {
            pwd = new char[0];
		}
		return pwd;
	}

    private void setAuthOldPassword(final String strOldPassword) {
        // The caret moves to the end of the new text, and the mark is recomputed; setting an empty
        // text clears the mark.
        authOldPasswdField.setText(strOldPassword);
        authOldPasswdField.setCaretPosition(strOldPassword.length());
        updateAuthOldPassword();
    }

    // group #1 (old, forgot) --------------------------------------------------
    private void changedAuthNotRemember() {
        // Copies the tick to the encryption box when that group is enabled. setPrivNotRemember
        // does not call changedPrivNotRemember, so the copy does not loop back.
        updateAuthNotRemember();
        if (this.isPrivPasswdGroupEnabled) {
            setPrivNotRemember(getAuthNotRemember());
        }
    }

    private void updateAuthNotRemember() {
        // Ticking the box clears the old passphrase, so a stale value cannot reach the request.
        if (getAuthNotRemember()) {
            setAuthOldPassword("");
        }
        refreshAuthOldPassword();
        refreshAuthNotRemember();
    }

    private void refreshAuthNotRemember() {
        // Enabled after a read while the group is on, the level matches the device and the user is
        // present and not MotoAdmin, MotoZSS or an inform user.
        boolean isAllowed = isAllowedNotRemember();
        boolean isEnabled = this.readUserInfo && this.isAuthPasswdGroupEnabled && isAllowed;
        authOldPasswdForgetCheckBox.setEnabled(isEnabled);
    }

    private boolean getAuthNotRemember() {
        return authOldPasswdForgetCheckBox.isSelected();
    }

    private void setAuthNotRemember(final boolean isChecked) {
        authOldPasswdForgetCheckBox.setSelected(isChecked);
        updateAuthNotRemember();
    }

    // group #2 ----------------------------------------------------------------
    private void changedAuthNewPassword1() {
        // A new first value also re-marks the confirmation, which must equal it.
        updateAuthNewPassword1();
        updateAuthNewPassword2();
    }

    private void updateAuthNewPassword1() {
        refreshAuthNewPassword1();
        char [] oldPw = getAuthOldPassword();
        char [] newPw1 = getAuthNewPassword1();
        // The new value is compared with the old one, flgDiff false, so it must differ; old
        // Secret123 and new Secret123 give a red mark with the must-be-different tooltip.
        updatePasswordStateMark(
                authNewPasswdStateMark, this.strNameAuthNewPassword1, newPw1,
                strNameAuthOldPassword, oldPw, false,
                null, null, false);
        Arrays.fill(oldPw ,  ' ');
        Arrays.fill(newPw1, ' ');
    }

    private void refreshAuthNewPassword1() {
        // Unlike the old field, the new fields need only a completed read and an enabled group.
        boolean isEnabled = this.readUserInfo && this.isAuthPasswdGroupEnabled;
        setEnabledTextComponent(authNewPasswdField, isEnabled);
    }

    private char[] getAuthNewPassword1() {
        char[] pwd = authNewPasswdField.getPassword();
		if (pwd == null) {
            pwd = new char[0];
		}
		return pwd;
	}

    private void setAuthNewPassword1(final String strNewPassword1) {
        authNewPasswdField.setText(strNewPassword1);
        authNewPasswdField.setCaretPosition(strNewPassword1.length());
		updateAuthNewPassword1();
	}

    // group #3 ----------------------------------------------------------------
    private void changedAuthNewPassword2() {
        updateAuthNewPassword2();
    }

    private void updateAuthNewPassword2() {
        refreshAuthNewPassword2();
        char [] oldPw  = getAuthOldPassword();
        char [] newPw1 = getAuthNewPassword1();
        char [] newPw2 = getAuthNewPassword2();
        // Must equal the first new field, flgDiff true, and differ from the old, flgDiff false:
        // first field Secret123 with confirmation Secret124 gives a red mark with the do-not-match
        // tooltip.
        updatePasswordStateMark(
                authNewPasswdConfirmStateMark, this.strNameAuthNewPassword2, newPw2,
                this.strNameAuthNewPassword1, newPw1, true,
                this.strNameAuthOldPassword, oldPw, false);
        Arrays.fill(oldPw, ' ');
        Arrays.fill(newPw1, ' ');
        Arrays.fill(newPw2, ' ');
    }

    private void refreshAuthNewPassword2() {
        boolean isEnabled = this.readUserInfo && this.isAuthPasswdGroupEnabled;
        setEnabledTextComponent(authNewPasswdConfirmField, isEnabled);
    }

    private char[] getAuthNewPassword2() {
        char[] pwd = authNewPasswdConfirmField.getPassword();
		if (pwd == null) {
            pwd = new char[0];
		}
		return pwd;
	}

    private void setAuthNewPassword2(final String strNewPassword2) {
        authNewPasswdConfirmField.setText(strNewPassword2);
        authNewPasswdConfirmField.setCaretPosition(strNewPassword2.length());
		updateAuthNewPassword2();
	}

    // processing field Privacy ------------------------------------------------
	private void enablePrivPasswordGroup(final boolean isEnabled) {
        // Same rule as the authentication group: disabling it also clears its forget box before
        // the flag changes.
        if (!isEnabled) {
            // reset 'forgot' checkbox
			this.setPrivNotRemember(false);
		}
        this.isPrivPasswdGroupEnabled = isEnabled;
		this.refreshPrivPasswordGroup();
	}

    private void refreshPrivPasswordGroup() {
		refreshPrivOldPassword();
		refreshPrivNotRemember();
		refreshPrivNewPassword1();
		refreshPrivNewPassword2();
	}

	// group #1 ----------------------------------------------------------------
    private void changedPrivOldPassword() {
        // The old encryption value affects both new encryption marks, so all three are recomputed.
        updatePrivOldPassword();
        updatePrivNewPassword1();
        updatePrivNewPassword2();
    }

    private void updatePrivOldPassword() {
        refreshPrivOldPassword();
        char[] oldPw  = getPrivOldPassword();
        updatePasswordStateMark(
                privOldPasswdStateMark, this.strNamePrivOldPassword, oldPw,
                null, null, false, null, null, false);
        Arrays.fill(oldPw, ' ');
    }

    private void refreshPrivOldPassword() {
        // Same allowed rules as the authentication old field, applied with the encryption group
        // flag and the encryption forget box.
        boolean isAllowed = isAllowedPrivOldPassword();
        boolean isEnabled = this.readUserInfo && this.isPrivPasswdGroupEnabled && isAllowed;
		setEnabledTextComponent(privOldPasswdField, isEnabled);
    }

    private char[] getPrivOldPassword() {
        char[] pwd = privOldPasswdField.getPassword();
		if (pwd == null) {
            pwd = new char[0];
		}
		return pwd;
	}

    private void setPrivOldPassword(final String strOldPassword) {
        privOldPasswdField.setText(strOldPassword);
        privOldPasswdField.setCaretPosition(strOldPassword.length());
        updatePrivOldPassword();
    }

    // group #1 (old, forgot) --------------------------------------------------
    private void changedPrivNotRemember() {
        // Copies the tick to the authentication box when that group is enabled; setAuthNotRemember
        // does not call changedAuthNotRemember, so there is no loop.
        updatePrivNotRemember();
        if (this.isAuthPasswdGroupEnabled) {
            setAuthNotRemember(getPrivNotRemember());
        }
    }

    private void updatePrivNotRemember() {
        if (getPrivNotRemember()) {
            setPrivOldPassword("");
        }
        refreshPrivOldPassword();
        refreshPrivNotRemember();
    }

    private void refreshPrivNotRemember() {
        // Uses the same allowed rule as the authentication box but the encryption group flag.
        boolean isAllowed = isAllowedNotRemember();
        boolean isEnabled = this.readUserInfo && this.isPrivPasswdGroupEnabled && isAllowed;
        privOldPasswdForgetCheckBox.setEnabled(isEnabled);
    }

    private boolean getPrivNotRemember() {
        return privOldPasswdForgetCheckBox.isSelected();
    }

    private void setPrivNotRemember(final boolean isChecked) {
        privOldPasswdForgetCheckBox.setSelected(isChecked);
        updatePrivNotRemember();
    }

    // group #2 ----------------------------------------------------------------
    private void changedPrivNewPassword1() {
        updatePrivNewPassword1();
        updatePrivNewPassword2();
    }

    private void updatePrivNewPassword1() {
        // The new encryption value must differ from the old encryption value, checked the same way
        // as the authentication pair.
        refreshPrivNewPassword1();
        char [] oldPw = getPrivOldPassword();
        char [] newPw1 = getPrivNewPassword1();
        updatePasswordStateMark(
                privNewPasswdStateMark, this.strNamePrivNewPassword1, newPw1,
                strNamePrivOldPassword, oldPw, false,
                null, null, false);
        Arrays.fill(oldPw,   ' ');
        Arrays.fill(newPw1, ' ');
    }

    private void refreshPrivNewPassword1() {
        boolean isEnabled = this.readUserInfo && this.isPrivPasswdGroupEnabled;
        setEnabledTextComponent(privNewPasswdField, isEnabled);
    }

    private char[] getPrivNewPassword1() {
        char[] pwd = privNewPasswdField.getPassword();
		if (pwd == null) {
            pwd = new char[0];
		}
		return pwd;
	}

    private void setPrivNewPassword1(final String strNewPassword1) {
        privNewPasswdField.setText(strNewPassword1);
        privNewPasswdField.setCaretPosition(strNewPassword1.length());
        updatePrivNewPassword1();
    }

    // group #3 ----------------------------------------------------------------
    private void changedPrivNewPassword2() {
        updatePrivNewPassword2();
    }

    private void updatePrivNewPassword2() {
        // Must equal the first new encryption field and differ from the old one, as for the
        // authentication confirmation.
        refreshPrivNewPassword2();
        char [] oldPw  = getPrivOldPassword();
        char [] newPw1 = getPrivNewPassword1();
        char [] newPw2 = getPrivNewPassword2();
        updatePasswordStateMark(
                privNewPasswdConfirmStateMark, this.strNamePrivNewPassword2, newPw2,
                this.strNamePrivNewPassword1, newPw1, true,
                this.strNamePrivOldPassword, oldPw, false);
        Arrays.fill(oldPw ,  ' ');
        Arrays.fill(newPw1, ' ');
        Arrays.fill(newPw2, ' ');
    }

    private void refreshPrivNewPassword2() {
        boolean isEnabled = this.readUserInfo && this.isPrivPasswdGroupEnabled;
        setEnabledTextComponent(privNewPasswdConfirmField, isEnabled);
    }

    private char[] getPrivNewPassword2() {
        char[] pwd = privNewPasswdConfirmField.getPassword();
		if (pwd == null) {
            pwd = new char[0];
		}
		return pwd;
	}

    private void setPrivNewPassword2(final String strNewPassword2) {
        privNewPasswdConfirmField.setText(strNewPassword2);
        privNewPasswdConfirmField.setCaretPosition(strNewPassword2.length());
        updatePrivNewPassword2();
    }

    // processing field Authoritative Engine -----------------------------------
    private void enableAuthoritativeGroup(final boolean isEnabled) {
        // True only for inform users, set from updateUserName; both engine ID controls also need
        // readUserInfo to be enabled.
        this.isAuthoritativeGroupEnabled = isEnabled;
        this.refreshAuthoritativeGroup();
    }

    private void refreshAuthoritativeGroup() {
        refreshCurEngineId();
        refreshNewEngineId();
    }

    private void changedCurEngineId() {
        String userName = getUserName();
        String curEngineId = getCurFqdnEngineId();
        String strCurUserNameEngineId = userName + " " + curEngineId;
        // Action events that repeat the same user and engine pair are ignored, so level, status
        // and the new ID field are not reset needlessly.
        if (!Snmpv3UsersConfigurationScreen.this.lastUserAndEngineId.equals(strCurUserNameEngineId)) {
            Snmpv3UsersConfigurationScreen.this.lastUserAndEngineId = strCurUserNameEngineId;
            updateCurEngineId();
        }
    }

    private void updateCurEngineId() {
        // update security level
        String strUserName = getUserName();
        // Loads level and status for the newly chosen engine ID and resets the new ID field to
        // match it before the level is applied.
        String strCurEngineId = getCurHexEngineId();
        // initialize new engine id
        initNewEngineId();
        String strSecurityLevel = readSecurityLevel(strUserName, strCurEngineId);
        setSecurityLevel(strSecurityLevel);
        // update user status
        String strUserStatus = readUserStatus(strUserName, strCurEngineId);
        setUserStatus(strUserStatus);
        // update screen
        refreshCurEngineId();
    }

    private void refreshCurEngineId() {
        boolean isEnabled = this.readUserInfo && this.isAuthoritativeGroupEnabled;
        currentEngineIdComboBox.setEnabled(isEnabled);
    }

    private String[] readAllEngineIdForUser(final String strUserName) {
        // get user engine id
        int nIndex = 0;
        // Collects the user's engine IDs by index until readFqdnEngineId returns null, skipping
        // empty strings, then sorts them; returns null when none remain, for example before the
        // read or for a user without entries.
        String strCurFqdnEngineId = readFqdnEngineId(strUserName, nIndex);
        String[] arrayEngineId = null;
        Vector<String> engineIdList = new Vector<>();
        while (strCurFqdnEngineId != null) {
            if (strCurFqdnEngineId.length() > 0) {
                engineIdList.addElement(strCurFqdnEngineId);
            }
            nIndex++;
            strCurFqdnEngineId = readFqdnEngineId(strUserName, nIndex);
        }
        if (engineIdList.size() > 0) {
            arrayEngineId = engineIdList.toArray(new String [0]);
            Arrays.sort(arrayEngineId);
        }
        return arrayEngineId;
    }

    private void initCurEngineId() {
        // get user engine id
        String strUserName = getUserName();
        int i = 0;
        // The combo is cleared and refilled with the sorted IDs, the first selected. Inform users
        // also get the placeholder, which is selected only when no IDs were added and i is still
        // 0: a MotoInformB without entries shows just the placeholder.
        String[] arrayEngineId = readAllEngineIdForUser(strUserName);
        // clear id list
        currentEngineIdComboBox.removeAllItems();
        if (arrayEngineId != null) {
            for (i = 0; i < arrayEngineId.length; i++) {
                String strCurFqdnEngineId = arrayEngineId[i];
                // set current engine id
                currentEngineIdComboBox.addItem(strCurFqdnEngineId);
                if (i == 0) {
                    currentEngineIdComboBox.setSelectedItem(strCurFqdnEngineId);
                }
            }
        }
        if (isUserNameMotoInform()) {
            String strCurFqdnEngineId = STR_EMPTY_ENGINE_ID;
            // set empty engine id
            currentEngineIdComboBox.addItem(strCurFqdnEngineId);
            if (i == 0) {
                currentEngineIdComboBox.setSelectedItem(strCurFqdnEngineId);
            }
        }
    }

    private byte [] getCurEngineId() {
        byte[] byteCurEngineId = Snmpv3Utils.convertFqdnEngineIdToByteEngineId(getCurFqdnEngineId());
        return byteCurEngineId;
    }

    private String getCurHexEngineId() {
        String strCurHexEngineId = null;
        byte [] byteCurEngineId = null;
        // Inform users use the selected combo entry; other users use their first table entry. A
        // null conversion becomes an empty string so string comparisons never see null.
        if (isUserNameMotoInform()) {
            byteCurEngineId = getCurEngineId();
        } else {
            byteCurEngineId = readEngineId(getUserName(), 0);
        }
        strCurHexEngineId = Snmpv3Utils.convertByteEngineIdToHexEngineId(byteCurEngineId);
        if (strCurHexEngineId == null) {
            strCurHexEngineId = "";
        }
        return strCurHexEngineId;
    }

    private String getCurFqdnEngineId() {
        String strFqdnEngineId = (String) currentEngineIdComboBox.getSelectedItem();
        if (strFqdnEngineId == null) {
            strFqdnEngineId = "";
        }
        return strFqdnEngineId;
    }

    // new engine id -----------------------------------------------------------
    private void changedNewEngineId() {
        updateNewEngineId();
    }

    private void updateNewEngineId() {
        // No mark when the new ID is blank or equals the current one; a green mark for an accepted
        // change; a red mark with the first line of the error as tooltip when validation fails.
        refreshNewEngineId();
        int nMarkType = IMAGE_STATE_NONE;
        String toolTipText = null;
        String newFqdnId = getNewFqdnEngineId();
        boolean isChanged = isNewEngineIdChanged(true);
        if (isChanged) {
            nMarkType = IMAGE_STATE_MARK;
            if (!validateFqdnEngineId(newFqdnId)) {
                nMarkType = IMAGE_STATE_FAIL;
                toolTipText = this.lastValidatedEngineID;
            }
        }
        setStateMark(newEngineIdStateMark, nMarkType, toolTipText);
    }

    private void refreshNewEngineId() {
        boolean isEnabled = this.readUserInfo && this.isAuthoritativeGroupEnabled;
        setEnabledTextComponent(newEngineIdComboBox, isEnabled);
    }

    /**
     * Looks up the other inform user, MotoInformB for MotoInformA and MotoInformA otherwise, and
     * returns its first engine ID in sorted order, or an empty string when none are known or no
     * data has been read.
     */
    private String getFirstActiveEngineForUser() {
        String strSelectedUserName = getUserName();
        String strUserName = "MotoInformA";
        if (strSelectedUserName.equals("MotoInformA")) {
            strUserName = "MotoInformB";
        }
        String strFqdnEngineId = "";
        if (this.readUserInfo) {
            String[] engineIds = readAllEngineIdForUser(strUserName);
            if (engineIds != null) {
                strFqdnEngineId = engineIds[0];
                if (strFqdnEngineId == null) {
                    strFqdnEngineId = "";
                }
            }
        }
        return strFqdnEngineId;
    }

    private void initNewEngineId() {
        // get current engine id
        String strFqdnEngineId = getCurFqdnEngineId();
        if (strFqdnEngineId.equals(STR_EMPTY_ENGINE_ID)) {
            if (isUserNameMotoInform()) {
                strFqdnEngineId = getFirstActiveEngineForUser();
            }
            else {
                strFqdnEngineId = "";
            }
        }
        setNewFqdnEngineId(strFqdnEngineId);
    }

    private byte[] getNewEngineId() {
        byte [] byteNewEngineId = Snmpv3Utils.convertFqdnEngineIdToByteEngineId(getNewFqdnEngineId());
        return byteNewEngineId;
    }

    private String getNewHexEngineId() {
        String strNewHexEngineId = null;
        byte [] byteNewEngineId = null;
        // Only inform users take the typed ID; other users take their first stored ID, which makes
        // the duplicate check in validateEnteredData compare stored values.
        if (isUserNameMotoInform()) {
            byteNewEngineId = getNewEngineId();
        } else {
            byteNewEngineId = readEngineId(getUserName(), 0);
        }
        strNewHexEngineId = Snmpv3Utils.convertByteEngineIdToHexEngineId(byteNewEngineId);
        if (strNewHexEngineId == null) {
            strNewHexEngineId = "";
        }
        return strNewHexEngineId;
    }

    private String getNewFqdnEngineId() {
        String strFqdnEngineId = newEngineIdComboBox.getText();
        if (strFqdnEngineId == null) {
            strFqdnEngineId = "";
        }
        return strFqdnEngineId;
    }

    private void setNewFqdnEngineId(String strFqdnEngineId) {
        // Sets the text and revalidates explicitly, so the mark is right even if no caret event
        // follows.
        newEngineIdComboBox.setText(strFqdnEngineId);
        updateNewEngineId();
    }

    /**
     * With flgNonBlankEngineId true, a blank new ID never counts as a change; with false, it
     * counts whenever it differs from the current one. Example: current abc and new empty give
     * true for false and false for true; both empty give false either way.
     */
    private boolean isNewEngineIdChanged(boolean flgNonBlankEngineId) {
        String curEngineId = getCurFqdnEngineId();
        String newEngineId = getNewFqdnEngineId();
        return (flgNonBlankEngineId && newEngineId.length() > 0 || !flgNonBlankEngineId)
                && ! curEngineId.equals(newEngineId);
    }

    // updating screen ---------------------------------------------------------
    // processing button group -------------------------------------------------
    private void refreshButtonGroup() {
        // Create needs a Not present user, Update and Delete a present one, and Delete is never
        // offered for MotoAdmin. Every button, Cancel included, stays disabled until a read
        // succeeds and while a command runs; the close box still works then.
        boolean buttonEnabled = false;
        // create button
        buttonEnabled = isUserStatusNotPresent();
        buttonEnabled = buttonEnabled && this.readUserInfo;
        this.createButton.setEnabled(buttonEnabled);
        // update button
        buttonEnabled = ! isUserStatusNotPresent();
        buttonEnabled = buttonEnabled && this.readUserInfo;
        this.updateButton.setEnabled(buttonEnabled);
        // delete button
        buttonEnabled = ! isUserStatusNotPresent();
        buttonEnabled = buttonEnabled && this.readUserInfo;
        buttonEnabled = buttonEnabled && ! isUserNameMotoAdmin();
        this.deleteButton.setEnabled(buttonEnabled);
        // cancel button
        buttonEnabled = true;
        buttonEnabled = buttonEnabled && this.readUserInfo;
        this.cancelButton.setEnabled(buttonEnabled);
    }

    private void setStateMark(JLabel label, boolean isChanged) {
        // Converts a changed flag into the green mark or no mark; tooltips are cleared on this
        // path.
        if (label != null) {
            if (isChanged) {
                setStateMark(label, IMAGE_STATE_MARK);
            } else {
                setStateMark(label, IMAGE_STATE_NONE);
            }
        }
    }

    private void setStateMark(JLabel label, int stateMarkFlag) {
        setStateMark(label, stateMarkFlag, null);
    }

    private void setStateMark(JLabel label, int stateMarkFlag, String toolTipText) {
        // Only the first line of a message is kept for the tooltip: X has wrong length! followed
        // by two newlines and the rules becomes just X has wrong length!.
        if (toolTipText != null) {
            // cut off extended information, necessary for comfortable viewing
            int nCrLf = toolTipText.indexOf('\n');
            if (nCrLf >= 0) {
                toolTipText = toolTipText.substring(0, nCrLf);
            }
        }
        if (label != null) {
            // update icon
            if (stateMarkFlag == IMAGE_STATE_NONE) {
                label.setIcon(this.noneImageStateMark);
            } else if (stateMarkFlag == IMAGE_STATE_MARK) {
                label.setIcon(this.greenStateMark);
            } else if (stateMarkFlag == IMAGE_STATE_FAIL) {
                label.setIcon(this.redStateMark);
            } else {
                // An unknown selector also clears the icon, so a wrong flag shows no mark rather
                // than a stale one.
                label.setIcon(null);
            }
            // update tool tip
            label.setToolTipText(toolTipText);
        }
    }

    private void updatePasswordStateMark (
            JLabel stateMark,
            final String strPassword1, final char [] passwd1,
            final String strPassword2, final char [] passwd2, final boolean flgDiff2,
            final String strPassword3, final char [] passwd3, final boolean flgDiff3) {
        int stateMarkType = IMAGE_STATE_NONE;
        String toolTipText = null;
        // An empty field gets no mark and no tooltip; any content is validated, and a failing
        // result shows the red mark with the first line of lastValidatedPassword.
        if (passwd1 != null && passwd1.length > 0) {
            stateMarkType = IMAGE_STATE_MARK;
            if (!isPasswordValid(strPassword1, passwd1, strPassword2, passwd2, flgDiff2, strPassword3, passwd3, flgDiff3)) {
                stateMarkType = IMAGE_STATE_FAIL;
                toolTipText = this.lastValidatedPassword;
            }
        }
        setStateMark(stateMark, stateMarkType, toolTipText);
    }

    /**
     * The remaining WindowListener callbacks are required by the interface and take no action.
     */
    @Override
	public void windowClosed(WindowEvent e) {
    }

    @Override
	public void windowIconified(WindowEvent e) {
    }

    @Override
	public void windowDeiconified(WindowEvent e) {
    }

    @Override
	public void windowActivated(WindowEvent e) {
    }

    @Override
	public void windowDeactivated(WindowEvent e) {
    }

    private FocusListener getFocusLostListener(Consumer<FocusEvent> action) {
        // Wraps the lambda in a FocusAdapter so only focus-lost events reach it; focus-gained
        // events are ignored.
        return new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                action.accept(e);
            }
        };
    }

    /**
     * Chooses the duplicate check rule in validateEnteredData; its name is also joined into the
     * error text as CREATE or UPDATE.
     */
    private enum Operation { CREATE, UPDATE }

    /**
     * Holds one fixed message; validation methods wrap it in Optional, where empty means the
     * checks passed.
     */
    private static class ValidationError {
        private final String message;
        public ValidationError(String message) {
            this.message = message;
        }
        /**@return the message */
        public String getMessage() {
            return message;
        }
    }

    /**
     * Get User Info Thread.
     */
    private class ReadUsersInfoThread extends Thread {

        public ReadUsersInfoThread() {
        }

        @Override
		public void run() {
            // The blocking device read runs on this worker thread; all screen changes afterwards
            // are queued to the event thread through invokeLater.
            readUsersResult = snmpv3UsersTable.readUsersConfigurationFromDevice();
            SwingUtilities.invokeLater(() -> {
                // A result of 0 means the table was filled; any other value leaves readUserInfo
                // false and goes to pressedCancel, which shows the error built from
                // readUsersResult.
                if (readUsersResult == 0) {
                    // hide MotoZSS unless the device supports it or it is active
                    if ( !isMscOrRptrscDevice() &&
                            !snmpv3UsersTable.isMotoZSSActive()) {
                        // Counting items before and after the removal reduces the row count only
                        // if MotoZSS was actually present: 6 items becoming 5 lowers the maximum
                        // by one, and a second read after a command does not lower it again.
                        int numberOfItems = userNameCombo.getItemCount();
                        userNameCombo.removeItem("MotoZSS");
                        if (numberOfItems > userNameCombo.getItemCount()) {
                            userNameCombo.setMaximumRowCount(userNameCombo.getMaximumRowCount() - 1);
                        }
                    }
                    // Set before updateUserName so the refresh methods it reaches enable the
                    // fields for the loaded data.
                    readUserInfo = true;
                    // refresh screen
                    updateUserName();
                } else {
                    readUserInfo = false;
    				pressedCancel();
                }
            });
        }
    }

    /**
     * Send SNMPv3 Command Thread.
     */
    private class SendCommandThread extends Thread {

        /**
         * Command code, target user and request data captured on the event thread by sendCommand;
         * the worker only reads them.
         */
        int nCommand = 0;
        String strUserName = null;
        Snmpv3Utils.UsmSetData setData = null;

        SendCommandThread(final int nCommand, final String strUserName, final Snmpv3Utils.UsmSetData setData) {
            this.nCommand = nCommand;
            this.strUserName = strUserName;
            this.setData = setData;
        }

        @Override
		public void run() {
            // disable all groups, screen
            SwingUtilities.invokeLater(() -> {
                readUserInfo = false;
                refreshAllGroups();
            });
            // send command; only result -52 keeps the current screen state
            final boolean status = snmpv3UsersTable.processRequest(nCommand, strUserName, setData) != -52;
            SwingUtilities.invokeLater(() -> {
                if (status) {
                    // check if MotoCSS was affected
                    if (getUserName().equals("MotoCSS")) {
                        isChangedMotoCSS = true;
                    }
                    // read all information about users from the device
                    readUsersInfo();
                }
                else {
                    // re-enable all groups, screen
                    readUserInfo = true;
                    refreshAllGroups();
                }
            });
        }
    }

}
