package css.core.util;

import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.NmaMetadataAcquisition;
import css.core.appservices.mas.VersionObj;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;
import pnm.util.OperationHandlerIfc;
import pnm.util.path.PathConstants;

/**
 * CSSAboutHandler is responsible for displaying the about dialog on the screen.
 */
public class CSSAboutHandler implements OperationHandlerIfc, CssConstants  {
   
    @Override
    public void operationSelected(String command, Object data) {
        // The command and data arguments are not used.
        new CssAboutBuilder()
                .getCssVersion()
                .getMetadataVersion()
                .getServiceVersion()
                .getInterfaceVersion()
                .build();
    }
    
    private static class CssAboutBuilder {
        /**
         * Optional.ofNullable records a null value as empty, so build can skip that entry while
         * keeping the others in call order.
         */
        private Map<String,Optional<String>> versionMap = new LinkedHashMap<>();
        
        /**
         * Putting a label that is already present replaces its value but keeps its original
         * position.
         */
        private CssAboutBuilder put(String label, String value) {
            versionMap.put(label, Optional.ofNullable(value));
            return this;
        }
        
        private CssAboutBuilder getCssVersion() {
            return put("CSS Version: ", PathConstants.CSS_VERSION_VARIABLE.toString());
        }
        
        private CssAboutBuilder getMetadataVersion() {
            return put("Metadata Version: ", MetadataAcquisitionService.getMetadataVersion());
        }
        
        /**
         * When not reading from the device, no entry is added, so the dialog shows no service
         * line.
         */
        private CssAboutBuilder getServiceVersion() {
            if (isReadFromDevice())
                return put("Service Version: ", MetadataAcquisitionService.getServiceVersion());
            return this;
        }
        
        private CssAboutBuilder getInterfaceVersion() {
            String version = 
                    (isReadFromDevice())
                        ?NmaMetadataAcquisition.getNewMetadataVersion()
                        :MetadataAcquisitionService.getMetadataVersion();
            try {
                // The string concatenation can never give null, so an interface line is always
                // shown.
                return put("Interface Version: ", "" + new VersionObj(version).getReleaseVersion());
            } catch (CSSException ex) {
                // If parsing fails, an empty string is stored; it is still present, so the label
                // appears with nothing after it.
                return put("Interface Version: ", "");
            }
        }

        private boolean isReadFromDevice() {
            return CSSUtilities.getReadFromDeviceFlag();
        }
        
        private String buildCopyrights() {
            return PathConstants.CSS_COPYRIGHT_YEAR.toString();
        }
        
        private void build(){
            List<String> versionList = versionMap.entrySet().stream()
                    .filter(entry -> entry.getValue().isPresent())
                    .map(entry -> entry.getKey() + entry.getValue().get())
                    .collect(Collectors.toList());
            
            PnmDialog.about(EngineUtilities.getMainApplicationWindow(), versionList, buildCopyrights());
        }
    }
}
