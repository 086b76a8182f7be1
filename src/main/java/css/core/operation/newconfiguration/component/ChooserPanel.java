/*
 * Shows two linked combo boxes, one of Metadata labelled as device type and one of Version, both
 * filled at construction from the MetadataVersionProvider singleton. Picking an item in either box
 * replaces the other box's model with the items linked to that pick. The previous pick is kept if
 * its key is still in the new list; otherwise the only real option is auto-selected when exactly
 * one remains. After each such change the panel tells the supplied Consumer whether both boxes now
 * hold a real, non-placeholder item.
 */
package css.core.operation.newconfiguration.component;

import css.core.appservices.mas.provider.MetadataVersionProvider;
import css.core.appservices.mas.provider.model.Metadata;
import css.core.appservices.mas.provider.model.Version;
import css.core.fixture.ConfigurationGridBag;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ChooserPanel extends JPanel {

    /**
     * The placeholder is compared against getKey in isMetadataAndVersionSelected, but against
     * getName in the single-option helpers.
     */
    private static final String EMPTY_SELECTION = "..."; // Key value for optional combo selections

    private static final String SELECT_CONFIGURATION_TITLED_BORDER = "Select Configuration";
    private static final String RELEASE_INTERFACE_VERSION_LABEL = "Release / Interface Version";
    private static final String DEVICE_TYPE_LABEL = "Device Type";

    private final JComboBox<Metadata> metadataCombo;
    private final JComboBox<Version> versionCombo;
    /**
     * Receives true only when both boxes hold a real selection, false otherwise.
     */
    private final Consumer<Boolean> enableOpenButton;

    public ChooserPanel(Consumer<Boolean> enableOpenButton) {

        this.enableOpenButton = enableOpenButton;
        MetadataVersionProvider metadataVersionProvider = MetadataVersionProvider.getInstance();

        metadataCombo = new JComboBox<>(createComboBoxModel(metadataVersionProvider.getAllMetadata()));
        versionCombo = new JComboBox<>(createComboBoxModel(metadataVersionProvider.getAllVersions()));

        // Listeners are attached after both models exist, so building the initial models notifies
        // nobody.
        metadataCombo.addActionListener(this::setMetadata);
        versionCombo.addActionListener(this::setVersion);

        setBorder(new TitledBorder(SELECT_CONFIGURATION_TITLED_BORDER));
        setLayout(new GridBagLayout());

        // Construct the version layout for the chooser panel
        add(new JLabel(DEVICE_TYPE_LABEL), ConfigurationGridBag.create(1, 0));
        add(metadataCombo, ConfigurationGridBag.create(3, 0));
        add(new JLabel(RELEASE_INTERFACE_VERSION_LABEL), ConfigurationGridBag.create(1, 1));
        add(versionCombo, ConfigurationGridBag.create(3, 1));

        add(Box.createRigidArea(new Dimension(5, 1)), ConfigurationGridBag.create(0, 2));
        add(Box.createRigidArea(new Dimension(100, 1)), ConfigurationGridBag.create(1, 2));
        add(Box.createRigidArea(new Dimension(5, 1)), ConfigurationGridBag.create(2, 2));
        add(Box.createRigidArea(new Dimension(170, 1)), ConfigurationGridBag.create(3, 2));
        add(Box.createRigidArea(new Dimension(5, 1)), ConfigurationGridBag.create(4, 2));
    }

    /**
     * Both a null selection and a selection whose key is "..." count as not chosen. For example,
     * device "X" with version "..." yields false.
     */
    private boolean isMetadataAndVersionSelected() {
        Metadata slcMetadata = getSelectedMetadata();
        Version slcVersion = getSelectedVersion();

        return slcMetadata != null && !slcMetadata.getKey().equals(EMPTY_SELECTION) && slcVersion != null
                && !slcVersion.getKey().equals(EMPTY_SELECTION);
    }

    public Metadata getSelectedMetadata() {
        return (Metadata) metadataCombo.getSelectedItem();
    }

    public Version getSelectedVersion() {
        return (Version) versionCombo.getSelectedItem();
    }

    /**
     * Runs when a device type is picked. The version box is rebuilt from the picked metadata's own
     * version list, then the selection is restored or defaulted, and the owner is updated.
     */
    private void setMetadata(ActionEvent event) {
        List<Version> versionsForSlcMetadata = getSelectedMetadata().getVersions();
        Version selectedVersion = getSelectedVersion();

        DefaultComboBoxModel<Version> availableVersionsModel = createComboBoxModel(versionsForSlcMetadata);
        versionCombo.setModel(availableVersionsModel);

        // The match is by key, so the old selection is kept even if the new list holds a different
        // object with the same key.
        if (isSelectedVersionStillAvailable(selectedVersion, versionsForSlcMetadata)) {
            versionCombo.setSelectedItem(selectedVersion);
        } else {
            // Without a key match, the new DefaultComboBoxModel has already selected its first
            // element, or nothing if the list is empty. The helper may then override that choice.
            selectVersionIfOneOptionAvailable(versionsForSlcMetadata);
        }
        enableOpenButton();
    }

    /**
     * Runs when a version is picked. It mirrors setMetadata with the roles of the two boxes
     * swapped.
     */
    private void setVersion(ActionEvent event) {
        List<Metadata> metadataForSlcVersion = getSelectedVersion().getMetadatas();
        Metadata selectedMetadata = getSelectedMetadata();

        DefaultComboBoxModel<Metadata> availableMetadataModel = createComboBoxModel(metadataForSlcVersion);
        metadataCombo.setModel(availableMetadataModel);

        if (isSelectedMetadataStillAvailable(selectedMetadata, metadataForSlcVersion)) {
            metadataCombo.setSelectedItem(selectedMetadata);
        } else {
            selectMetadataIfOneOptionAvailable(metadataForSlcVersion);
        }
        enableOpenButton();
    }

    /**
     * Looks for a key equal to the selected one. An empty list gives false.
     */
    private boolean isSelectedVersionStillAvailable(Version selectedVersion, List<Version> versions) {
        return versions.stream().anyMatch(version -> version.getKey().equals(selectedVersion.getKey()));
    }

    private boolean isSelectedMetadataStillAvailable(Metadata selectedMetadata, List<Metadata> metadatas) {
        return metadatas.stream().anyMatch(metadata -> metadata.getKey().equals(selectedMetadata.getKey()));
    }

    private void selectMetadataIfOneOptionAvailable(List<Metadata> metadataList) {
        // A size of 2 is treated as one placeholder plus one real entry. For example, ["...", "A"]
        // selects "A". Lists of any other size keep the model's default selection.
        if (metadataList.size() == 2) {
            Metadata validMetadata = metadataList.stream()
                    .filter(metadata -> !EMPTY_SELECTION.equals(metadata.getName())).findFirst().get();
            metadataCombo.setSelectedItem(validMetadata);
        }
    }

    private void selectVersionIfOneOptionAvailable(List<Version> versionList) {
        if (versionList.size() == 2) {
            Version validVersion = versionList.stream().filter(version -> !EMPTY_SELECTION.equals(version.getName()))
                    .findFirst().get();
            versionCombo.setSelectedItem(validVersion);
        }
    }

    /**
     * Called at the end of both listeners, so the owner sees readiness after every change in
     * either box.
     */
    private void enableOpenButton() {
        enableOpenButton.accept(isMetadataAndVersionSelected());
    }

    /**
     * Copies the list into a Vector because this DefaultComboBoxModel constructor takes one. A
     * non-empty model starts with its first item selected.
     */
    private <T> DefaultComboBoxModel<T> createComboBoxModel(List<T> listOfItems) {
        return new DefaultComboBoxModel<>(new Vector<>(listOfItems));
    }
}
