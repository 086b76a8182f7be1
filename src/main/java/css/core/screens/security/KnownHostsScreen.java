/*
 * Shows a modal dialog that lists the entries of the known-hosts file at one fixed path in a
 * three-column table (host, key type, fingerprint), with buttons to back that file up to a chosen
 * file, restore it from a chosen file, or delete it. The constructor builds the dialog and calls
 * buildScreen, which calls createKnownHostsTable, which calls populateTableDataFromRepository.
 * That method reloads the file through LockedKnownHosts, replaces the table rows, recomputes the
 * content flags and messages, and enables or disables Backup and Clear. actionPerformed routes
 * each button click, and Clear and Restore reload the table afterwards so the rows and buttons
 * match the file.
 */
package css.core.screens.security;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSchError;
import com.jcraft.jsch.JSchException;

import css.core.io.CssIOException;
import css.core.io.DiskOperations;
import css.core.screens.tools.StatusBarListener;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.GridBagAdder;
import css.core.util.component.CssJTable;
import css.core.util.popup.ConfirmationPopup;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;
import pnm.util.path.PathConstants;

/**
 * Known Hosts List Management Screen.
 *
 * This screen is used to manage the known hosts.
 * The screen allows:
 *     - displaying all known hosts,
 *     - removing all known hosts(and delete the file),
 *     - backup the known hosts (create a bachup file in any given path),
 *     - restore known hosts from any given file.
 *     
 */
public class KnownHostsScreen extends JPanel implements CssConstants, CssErrorCodes, ActionListener {
    
    public static final long serialVersionUID = 1L;

    private static final CssLogger LOG = CssLogger.getCssLogger(KnownHostsScreen.class);

    private static final String KNOWN_HOSTS_LIST_MANAGEMENT_SCREEN = "Known Hosts List Management";
    /**
     * The one repository path used everywhere: populate reads it, Clear deletes it, Backup copies
     * from it and Restore copies onto it.
     */
    private static final String KNOWN_HOSTS_FILE_FULL_PATH = PathConstants.CSS_SSH_CHAIN.toString();

    private static final String CLEAR_BUT_CAPTION = "Clear List";
    private static final String CLEAR_BUT_TOOLTIP = "Clear the Known Hosts List.";
    private static final String CLEAR_BUT_STATUS = "Click this button to clear the Known Hosts List and delete the file.";
    private static final String RESTORE_BUT_CAPTION = "Restore";
    private static final String RESTORE_BUT_TOOLTIP = "Restore Known Hosts List from the given file.";
    private static final String RESTORE_BUT_STATUS = "Click this button to restore the Known Hosts List from file.";
    private static final String BAKCUP_BUT_CAPTION = "Backup";
    private static final String BAKCUP_BUT_TOOLTIP = "Backup Known Hosts List to the file.";
    private static final String BAKCUP_BUT_STATUS = "Click this button to backup the Known Hosts List to file.";
    private static final String CLOSE_BUT_CAPTION = "Close";
    private static final String CLOSE_BUT_TOOLTIP = "Close the Known Hosts List Screen.";
    private static final String CLOSE_BUT_STATUS = "Click this button to close the Known Hosts List Screen.";

    /**
     * Column order here fixes the order of each row built in populateTableDataFromRepository:
     * host, type, fingerprint.
     */
    private static final String[] TABLE_COLUMN_NAMES = { "Host", "Key Type", "Key Fingerprint" };
    /**
     * Indexed by column position in setTableColumnsWidthsAndStates, so it needs one entry per
     * column name; a new column without a width would index past the array.
     */
    private static final int[] TABLE_COLUMN_WIDTHS = { 120, 80, 240 };
    
    private static final String READING_KNOWN_HOSTS_LIST_FAILED = "Reading Known Hosts List failed.";
    private static final String BACKUP_SUCCESS = "Backup procedure was finished successfully. Backup file is: ";
    private static final String BACKUP_FAIL = "Backup procedure was not finished successfully.\n";
    private static final String RESTORE_SUCCESS = "Restore procedure was finished successfully. Source file is: ";
    private static final String RESTORE_FAIL = "Restore procedure was not finished successfully. ";
    private static final String REQUESTED_FILE_DOES_NOT_EXIST = "Requested file does not exist.";
    private static final String IS_NOT_A_VALID_KNOWN_HOSTS_LIST_REPOSITORY = "is not a valid Known Hosts List repository.";
    private static final String KNOWN_HOSTS_LIST_FILE_HAS_INVALUID_STRUCTURE_ALL_CORRUPTED_ENTRIES_WERE_COMMENTED_OUT = "Known Hosts List file has invalid structure. All corrupted entries were commented out.";
    private static final String CLEAR_FAILED = "Clear procedure was not finished successfully. ";
    private static final String CLEAR_CONFIRMATION = "Known Hosts List will be cleared. Do you want to proceed?";
    private static final String CANNOT_FIND_KNOWN_HOSTS_REPOSITORY_AT_EXPECTED_LOCATION = "Cannot find Known Hosts Repository at expected location:\n";
    private static final String KNOWN_HOSTS_LIST_REPOSITORY = "Known Hosts List Repository\n";
    private static final String IS_A_HIDDEN_FILE = "Is a hidden file.";
    private static final String IS_A_READ_ONLY_FILE = "Is a read only file.";
    private static final String REQUESTED_FILE = "Requested file";
    private static final String SPACE = " ";    

    //Screen's data
    private JTable m_table;
    private JScrollPane m_panScrollPane;
    /**
     * Receives the per-button status texts registered through StatusBarListener in buildScreen,
     * and sits at the south edge of the dialog.
     */
    private UIStatusBar m_statusBar = new UIStatusBar();;
    private JButton m_btnClearList = new JButton( CLEAR_BUT_CAPTION, new ImageIcon( "images/delete.gif" ) );;
    private JButton m_btnRestoreList = new JButton( RESTORE_BUT_CAPTION, new ImageIcon( "images/open.gif" ) );;
    private JButton m_btnBackupList = new JButton( BAKCUP_BUT_CAPTION, new ImageIcon( "images/save.gif" ) );;
    private JButton m_btnClose = new JButton( CLOSE_BUT_CAPTION );;
    private ErrorPopup m_errPopup = new ErrorPopup();
    private InfoPopup m_infoPopup = new InfoPopup();;
    private ConfirmationPopup m_confirmPopup = new ConfirmationPopup();
    /**
     * Set only by populateTableDataFromRepository: true when the loaded key array is non-empty or
     * the load reported corrupted entries; read by Restore and by the button-state logic.
     */
    private boolean m_bIsListContainData = false;;
    /**
     * True whenever LockedKnownHosts returned a non-null key array; together with the flag above
     * it decides whether Restore reports failure.
     */
    private boolean m_bIsFileStructureValid = false;;
    /**
     * Reset to null on every reload and filled only when reading throws; shown by displayMessage
     * with a prefix.
     */
    private String m_sErrorMessage = null;      
    /**
     * Reset to null on every reload and filled only when corrupted entries were found.
     */
    private String m_sInfoMessage = null;            
    /**
     * Owner of this panel; Close only hides it, it is not disposed here.
     */
    private JDialog m_wndScreen;  
    
    /**
     * KnownHostsScreen constructor.
     *
     *
     */
    public KnownHostsScreen() {
        super();
        // The dialog is owned by the main application window and is modal, so setVisible(true) at
        // the end of the constructor blocks until Close hides it.
        m_wndScreen = new JDialog( EngineUtilities.getMainApplicationWindow(), 
                                   KNOWN_HOSTS_LIST_MANAGEMENT_SCREEN, true );
        m_wndScreen.getContentPane().setLayout( new BorderLayout() );
        m_wndScreen.getContentPane().add( m_statusBar, BorderLayout.SOUTH );
        m_wndScreen.setModal( true );
        // The size must be set before the centering arithmetic below, which reads it back through
        // getSize.
        m_wndScreen.setSize( 500, 600 );
        m_wndScreen.setMinimumSize( new Dimension( 500, 300 ) );
        m_wndScreen.setResizable( true );
        //The screen will be centered on the screen
        final int width = Toolkit.getDefaultToolkit().getScreenSize().width;
        final int height = Toolkit.getDefaultToolkit().getScreenSize().height;
        // Subtracting half the dialog size from the screen centre centres it; for a 1920x1080
        // screen and the 500x600 size this gives (710, 240).
        m_wndScreen.setLocation( (width / 2) - m_wndScreen.getSize().width / 2,
                               (height / 2) - m_wndScreen.getSize().height / 2 );
        //Screen will be built and displayed
        buildScreen();
        // The panel is added only after buildScreen has filled it, and before the dialog is shown.
        m_wndScreen.getContentPane().add( this, BorderLayout.CENTER );
        m_wndScreen.setVisible( true );
    }
    
    /**
     * This method builds the KnownHostsScreen.
     *
     *
     */
    public void buildScreen() {
        
        // This panel is the ActionListener for all four buttons; actionPerformed tells them apart
        // by the event source.
        m_btnClearList.setToolTipText( CLEAR_BUT_TOOLTIP );
        m_btnBackupList.setToolTipText( BAKCUP_BUT_TOOLTIP );
        m_btnRestoreList.setToolTipText( RESTORE_BUT_TOOLTIP );
        m_btnClose.setToolTipText( CLOSE_BUT_TOOLTIP );
        m_btnClearList.addActionListener( this );
        m_btnBackupList.addActionListener( this );
        m_btnRestoreList.addActionListener( this );
        m_btnClose.addActionListener( this );
        StatusBarListener listener = new StatusBarListener( m_statusBar );
        listener.registerComponent( m_btnClearList, CLEAR_BUT_STATUS );
        listener.registerComponent( m_btnBackupList, BAKCUP_BUT_STATUS );
        listener.registerComponent( m_btnRestoreList, RESTORE_BUT_STATUS );
        listener.registerComponent( m_btnClose, CLOSE_BUT_STATUS );

        // Must run before the sizing lines below, which read m_table; it also loads the file and
        // may show an info or error popup before the dialog appears.
        createKnownHostsTable();
        m_table.setMinimumSize( new Dimension( m_table.getPreferredSize().width, 100 ) );
        // The scroll pane takes its preferred and minimum size from the viewport size that
        // createKnownHostsTable set on the table.
        m_panScrollPane = new JScrollPane( m_table );
        m_panScrollPane.setPreferredSize( m_table.getPreferredScrollableViewportSize() );
        m_panScrollPane.setMinimumSize( m_table.getPreferredScrollableViewportSize() );

        JPanel panel = new JPanel();
        // One row of three equal cells with 20 pixels between them holds Backup, Restore and Clear
        // in that order.
        panel.setLayout( new GridLayout( 1, 3, 20, 0 ) );
        panel.add( m_btnBackupList );
        panel.add( m_btnRestoreList );
        panel.add( m_btnClearList );
        panel.setMinimumSize( panel.getSize() );
        m_btnClose.setMinimumSize( m_btnClose.getSize() );

        setLayout( new GridBagLayout() );
        setPreferredSize( m_table.getPreferredScrollableViewportSize() );
        // The table's scroll pane goes first in the grid, anchored at the centre and filling both
        // directions, with weights of 1.0 so it takes the extra space when the dialog is resized.
        GridBagAdder.add( this, m_panScrollPane,
                          0,
                          0,
                          1.0,
                          1.0,
                          1,
                          2,
                          GridBagConstraints.CENTER,
                          GridBagConstraints.BOTH,
                          5,
                          5,
                          5,
                          5,
                          0,
                          0 );
        // The three-button panel is anchored to the west and stretches horizontally, with zero
        // weights so it keeps its size.
        GridBagAdder.add( this, panel,
                          0,
                          1,
                          0,
                          0,
                          1,
                          1,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          5,
                          5,
                          5,
                          5,
                          0,
                          0 );
        // Close is anchored to the east, next to the button panel, and stretches only vertically.
        GridBagAdder.add( this, m_btnClose,
                          1,
                          1,
                          0,
                          0,
                          1,
                          1,
                          GridBagConstraints.EAST,
                          GridBagConstraints.VERTICAL,
                          5,
                          30,
                          5,
                          5,
                          0,
                          0 );
    }

    /**
     * This method sets the screen's tabel columns widths and states
     *
     * @param table - table to handle
     *
     */
    private void setTableColumnsWidthsAndStates( final JTable table ) {
        // For each column this applies the minimum and preferred width from TABLE_COLUMN_WIDTHS;
        // only the Key Type column also gets a maximum width, so it stays at 80 while the other
        // two share any extra width.
        TableColumn tblColumn = null;
        JTextField txtEditor = null;
        for ( int nCtr = 0; nCtr < table.getColumnCount(); nCtr++ ) {
            tblColumn = table.getColumnModel().getColumn( nCtr );
            // The editor component is fetched through the cell editor of cell (0,0) and cast to
            // JTextField, so this relies on the table's editor being a text field.
            txtEditor = (JTextField) table.getCellEditor( 0, 0 ).getTableCellEditorComponent( table, null, true, 0, nCtr );
            tblColumn.setMinWidth( TABLE_COLUMN_WIDTHS[ nCtr ] );
            tblColumn.setPreferredWidth( TABLE_COLUMN_WIDTHS[ nCtr ] );
            if ( 1 == nCtr ) {
                tblColumn.setMaxWidth( TABLE_COLUMN_WIDTHS[ nCtr ] );
            }
            // Each editor is left enabled but not editable, so cell text can be shown in the
            // editor without being changed.
            txtEditor.setEnabled( true );
            txtEditor.setEditable( false );
        }
    }

    /**
     * This method empties the known hosts table and deletes the known_hosts file.
     *
     *
     */
    private void clearKnownHostsTable() {

        // The file object is built before the confirmation so the error messages below can show
        // its absolute path.
        final File repositoryFile = new File( KNOWN_HOSTS_FILE_FULL_PATH );

        m_confirmPopup.display(CLEAR_CONFIRMATION);

        // Nothing happens unless the user confirmed the popup.
        if (m_confirmPopup.getStatus() == true) {
            try {
                // The file is deleted first; if deletion throws, the in-memory list is not cleared
                // and the table is not reloaded, so the screen still shows the old entries.
                DiskOperations.deleteFile( repositoryFile );
                LockedKnownHosts.getInstance().clearKnownHostsFile();
                // With the file gone, the reload finds nothing, empties the table and disables
                // Backup and Clear.
                populateTableDataFromRepository();
            } catch (CssIOException.CssIODeleteFileReadOnlyException exceptionReadOnly) {
                m_errPopup.display( CLEAR_FAILED + KNOWN_HOSTS_LIST_REPOSITORY + repositoryFile.getAbsolutePath() + "\n" + IS_A_READ_ONLY_FILE );
            } catch (CssIOException.CssIODeleteFileSourceNotFoundException exceptionSourceNotFound) {
                m_errPopup.display( CLEAR_FAILED + CANNOT_FIND_KNOWN_HOSTS_REPOSITORY_AT_EXPECTED_LOCATION + repositoryFile.getAbsolutePath() );                
            } catch (CssIOException exceprionGeneric) {
                m_errPopup.display( CLEAR_FAILED );
            }
        }
    }

    /**
     * This method displays an info/error message.
     *
     * @param prefix - prefix to be used for the text
     * @param isError - flag which message to be displayed
     *
     */
    private void displayMessage( final String prefix, final boolean isError ) {
        // The stored message is appended to the prefix, or nothing when it is null; for example
        // Restore passes RESTORE_FAIL and a null error message shows only that prefix.
        if ( isError ) {
            m_errPopup.display( prefix + ( ( m_sErrorMessage != null ) ? m_sErrorMessage : "" ) );
        } else {
            m_infoPopup.display( prefix + ( ( m_sInfoMessage != null ) ? m_sInfoMessage : "" ) );
        }
    }
    
    /**
     * This method restores the known hosts table from the known_hosts file.
     *
     *
     */
    private void restoreKnownHostsTable() {
        // The chooser opens in the SSH directory; cancelling it leaves both the file and the table
        // untouched.
        final JFileChooser fileChooser = new JFileChooser( PathConstants.CSS_SSHDIR_CHAIN.toString() );
        final int rc = fileChooser.showOpenDialog( this );
        File selectedFile = null; 
        
        if ( rc == JFileChooser.APPROVE_OPTION ) {
            //The file the known hosts list is restored from
            final File sourceFile;
            //The file selected from the fileChooser
            selectedFile = fileChooser.getSelectedFile();            
            final File targetFile = new File( KNOWN_HOSTS_FILE_FULL_PATH );
            
            try {
                //Checking if requested file is (with) valid structure
                final boolean isListValid = LockedKnownHosts.isKnownHostsListFile( selectedFile.getAbsolutePath() );
                if ( isListValid ) {
                    sourceFile = selectedFile;    
                } else {
                    m_errPopup.display( RESTORE_FAIL + REQUESTED_FILE + "\n" + selectedFile.getAbsolutePath() + SPACE + IS_NOT_A_VALID_KNOWN_HOSTS_LIST_REPOSITORY );                
                    LOG.exit("restoreKnownHostsTable");
                    return;
                }
                // The chosen file is copied onto the repository path and then reloaded, so the
                // table shows the restored content.
                DiskOperations.copyFile( sourceFile, targetFile );
                populateTableDataFromRepository();
                // Failure is reported only when both flags are false, meaning the reload got no
                // key array or threw; a file with valid structure but no keys still counts as
                // success.
                if ( ( !m_bIsListContainData ) && ( !m_bIsFileStructureValid ) ) {
                    displayMessage( RESTORE_FAIL, true );
                } else {
                    // The chosen File is concatenated directly, so its path text appears in the
                    // success message.
                    displayMessage( RESTORE_SUCCESS + selectedFile + ".\n", false );
                }
            } catch (CssIOException.CssIOReadOnlyException ioReadOnlyException) {
                LOG.error("restoreKnownHostsTable - Unable to copy file", ioReadOnlyException);
                m_errPopup.display( RESTORE_FAIL + KNOWN_HOSTS_LIST_REPOSITORY + targetFile.getAbsolutePath() + "\n" + IS_A_READ_ONLY_FILE );
            } catch (CssIOException.CssIOHiddenException ioHiddenException) {
                LOG.error("restoreKnownHostsTable - Unable to copy file", ioHiddenException);
                m_errPopup.display( RESTORE_FAIL + KNOWN_HOSTS_LIST_REPOSITORY + targetFile.getAbsolutePath() + "\n" + IS_A_HIDDEN_FILE );
            } catch (CssIOException.CssIOCopyFileSourceNotFoundException ioSourceNotFoundException) {
                LOG.error("restoreKnownHostsTable - Unable to copy file", ioSourceNotFoundException);
                m_errPopup.display( RESTORE_FAIL + REQUESTED_FILE_DOES_NOT_EXIST );
            } catch (CssIOException e) {
                LOG.error("restoreKnownHostsTable - Unable to copy file", e);
                m_errPopup.display( RESTORE_FAIL + e.getMessage() );
            }
        }
    }
    
    /**
     * This method creates backup for the known hosts table.
     *
     *
     */
    private void backupKnownHostsTable() {
        // The save dialog lets the user name any target file; the copy goes from the repository
        // path to that file.
        final JFileChooser fileChooser = new JFileChooser( PathConstants.CSS_SSHDIR_CHAIN.toString() );
        final int rc = fileChooser.showSaveDialog( this );
        
        if ( rc == JFileChooser.APPROVE_OPTION ) {
            final File sourceFile = new File( KNOWN_HOSTS_FILE_FULL_PATH );
            final File targetFile = fileChooser.getSelectedFile();
            
            try {                
                // The success popup is shown only if the copy returned without throwing.
                DiskOperations.copyFile( sourceFile, targetFile );
                m_infoPopup.display( BACKUP_SUCCESS + targetFile.getAbsolutePath() );
            } catch ( CssIOException.CssIOCopyFileSourceNotFoundException ioSourceNotFoundException) {
                LOG.error("backupKnownHostsTable - Unable to copy file", ioSourceNotFoundException);
                m_errPopup.display( BACKUP_FAIL + CANNOT_FIND_KNOWN_HOSTS_REPOSITORY_AT_EXPECTED_LOCATION + sourceFile.getAbsolutePath() );
            }  catch (CssIOException e) {
                LOG.error("backupKnownHostsTable - Unable to copy file", e);
                m_errPopup.display( BACKUP_FAIL + e.getMessage() );
            }
        }
    }
    
    /**
     * This method creates the known hosts table.
     *
     *
     */
    private void createKnownHostsTable() {
        // The table starts with the three column names and no rows; the populate call below fills
        // it.
        m_table = new CssJTable( new DefaultTableModel( new Object[][] {}, TABLE_COLUMN_NAMES ) );
        populateTableDataFromRepository();
        // The info message takes precedence, so at most one popup is shown while the screen is
        // built, even if both messages were set.
        if ( m_sInfoMessage != null ) {
            displayMessage( "", false );
        } else if ( ( m_sErrorMessage != null ) ) {
            displayMessage( "", true );
        }
        m_table.getTableHeader().setReorderingAllowed( false );
        m_table.setShowHorizontalLines( true );
        m_table.setShowVerticalLines( true );
        m_table.setMinimumSize( m_table.getSize() );
        m_table.setPreferredScrollableViewportSize( m_table.getSize() );
        // Only one row can be selected at a time.
        m_table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        m_table.setRowSelectionAllowed( true );
        // All columns share resizing, which works with the single maximum width set on the Key
        // Type column.
        m_table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
    }
    
    /**
     * This method populates the known hosts table from the known_hosts file.
     *
     *
     */
    private void populateTableDataFromRepository() {
        //Error reported while reading the known_hosts file
        JSchError keyError = JSchError.INTERNAL_SSH_GENERIC_ERROR;
        //The table content
        Object [][] tableData = null;
        //Flag indication that the list contains at least one entry
        m_bIsListContainData = false;
        //Flag indication that the structure of the known_hosts file is valid
        m_bIsFileStructureValid = false;
        //Error/Info messages
        m_sErrorMessage = null;
        // All flags and messages are reset here, so each call reflects only the current file and
        // no earlier load.
        m_sInfoMessage = null;
        //File operation properties.
        final File targetFile = new File( KNOWN_HOSTS_FILE_FULL_PATH );
        // Stays null when the file is missing or reading throws; tableData then stays null too,
        // and setDataVector treats a null data array as no rows.
        HostKey[] hostKeys = null;
        if ( targetFile.exists() ) {
            try {
                //Setting the known Hosts list
                LockedKnownHosts.getInstance().setKnownHosts( KNOWN_HOSTS_FILE_FULL_PATH );
                //Reading the known hosts
                hostKeys = LockedKnownHosts.getInstance().getHostKey();
                // A null result leaves both flags false, which Restore treats as a failure.
                if ( null != hostKeys ) {
                    m_bIsFileStructureValid = true;
                    if ( LockedKnownHosts.hasCorruptedEntry() ) {
                        m_sInfoMessage = KNOWN_HOSTS_LIST_FILE_HAS_INVALUID_STRUCTURE_ALL_CORRUPTED_ENTRIES_WERE_COMMENTED_OUT;
                    }
                    // A file holding only corrupted entries gives a zero-length array but still
                    // marks the list as having data; the table then has no rows and the button
                    // check below keeps Backup and Clear disabled.
                    if ( ( hostKeys.length != 0 ) || ( LockedKnownHosts.hasCorruptedEntry() ) ) {
                        m_bIsListContainData = true;
                        tableData = new Object[ hostKeys.length ][ 3 ];
                        for ( int i = 0; i < hostKeys.length; i++ ) {
                            final HostKey hostKey = hostKeys[ i ];
                            // Each HostKey becomes one row in column order: host, key type,
                            // fingerprint.
                            tableData[ i ] = new Object[]{ hostKey.getHost(), hostKey.getType(), hostKey.getFingerPrint() };
                        }
                    }
                }
            } catch (JSchException jschGenericException) {
                LOG.error("populateTableDataFromRepository - Exception was thrown!", jschGenericException);
                keyError = jschGenericException.getError();
                // For an invalid-tag error the message names the file, using its canonical path
                // and falling back to the absolute path if resolving it fails.
                if ( keyError == JSchError.INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR ) {
                    final File canonicalFile = new File( KNOWN_HOSTS_FILE_FULL_PATH );                    
                    String canonicalReposirotyPath = null;
                    try {
                        canonicalReposirotyPath = canonicalFile.getCanonicalPath();
                    } catch (IOException e) {
                        canonicalReposirotyPath = canonicalFile.getAbsolutePath();
                    }
                    m_sErrorMessage = REQUESTED_FILE + SPACE + canonicalReposirotyPath + "\n" +
                                      IS_NOT_A_VALID_KNOWN_HOSTS_LIST_REPOSITORY;
                } else {
                    m_sErrorMessage = READING_KNOWN_HOSTS_LIST_FAILED;               
                }
            }
        }
        //Populating the Known Hosts List Table
        ( (DefaultTableModel) m_table.getModel() ).setDataVector( tableData, TABLE_COLUMN_NAMES );
        //Setting table columns widhts and states
        setTableColumnsWidthsAndStates( m_table );
        //Managing screen buttons' status
        if ( m_bIsListContainData && (hostKeys.length != 0) ) {
            m_btnBackupList.setEnabled( true );
            m_btnClearList.setEnabled( true );
        } else {
            m_btnBackupList.setEnabled( false );
            m_btnClearList.setEnabled( false );
        }
        //Allowing known_hosts file to be cleared in case of the file contains invalid content
        if ( JSchError.INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR == keyError ) {
            m_btnClearList.setEnabled( true );
        }
    }
    
    /**
     * ActionListener interface method implementation.
     *
     * @param event - event to handle
     *
     */
    @Override
	public void actionPerformed( final ActionEvent event ) {
        // Buttons are matched by identity against the fields that were registered with this
        // listener in buildScreen.
        if ( event.getSource() == m_btnClearList ) {
            clearKnownHostsTable();
        } else 
        if ( event.getSource() == m_btnRestoreList ) {
            restoreKnownHostsTable();
        } else 
        if ( event.getSource() == m_btnBackupList ) {
            backupKnownHostsTable();
        } else 
        if ( event.getSource() == m_btnClose ) {
            // Hiding the modal dialog lets the constructor's setVisible(true) call return.
            m_wndScreen.setVisible( false );
        }
    }
}
