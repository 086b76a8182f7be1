package css.core.operation.newconfiguration;

import css.core.appservices.mas.provider.model.Metadata;
import css.core.appservices.mas.provider.model.Version;
import css.core.operation.newconfiguration.component.ButtonPanel;
import css.core.operation.newconfiguration.component.ChooserPanel;
import css.core.operationhandlers.OpenOperationHandler;
import css.core.util.CssLogger;

import java.awt.BorderLayout;

import javax.swing.JDialog;

import pnm.util.EngineUtilities;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * NewConfigurationDialog lets the user choose a device type and a release of
 * its metadata; once closed with Open, the default configuration of that
 * metadata is opened.
 */
public class NewConfigurationDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final CssLogger LOG = CssLogger.getCssLogger(NewConfigurationDialog.class);
    private static final String TITLE = "New Configuration";

    private final ChooserPanel m_chooserPanel;
    private boolean m_openSelected = false;

    /** A modal dialog over the main window. */
    public NewConfigurationDialog() {
        // Modal (third argument true), so super.setVisible(true) blocks until the dialog is
        // disposed; setVisible reads the choice only after that.
        super(EngineUtilities.getMainApplicationWindow(), Translator.defaultTranslate(LangProperty.TITLE, TITLE), true);
        final ButtonPanel buttonPanel = new ButtonPanel();
        // The chooser turns the Open button on and off through this callback.
        m_chooserPanel = new ChooserPanel(buttonPanel::enableOpenButton);
        buttonPanel.addOpenButtonListener(e -> {
            // Set before dispose so that setVisible, once the modal wait returns, sees that Open
            // was chosen.
            m_openSelected = true;
            dispose();
        });
        buttonPanel.addCancelButtonListener(e -> dispose());
        getContentPane().add(m_chooserPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setResizable(false);
        setLocationRelativeTo(getOwner());
    }

    /**
     * Shows the dialog; once the user closed it with Open, opens the default
     * configuration of the chosen device type and release.
     *
     * @param visible true to show the dialog
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible && m_openSelected) {
            // Reset so that showing the dialog again opens nothing unless Open is pressed again.
            m_openSelected = false;
            Metadata metadata = m_chooserPanel.getSelectedMetadata();
            Version version = m_chooserPanel.getSelectedVersion();
            LOG.info("New configuration of " + metadata.getKey() + " " + version.getKey());
            new OpenOperationHandler().openDefault(metadata, version);
        }
    }
}
