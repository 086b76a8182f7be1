package css.core.screens.component;

import css.core.protocol.fsp.FspRealTimeDataObject;

/**
 * Default panel which can be added to ServiceInternalFrame those that are not used as contained frame panels. e.g. view panels.
 * 
 */
public abstract class ServiceInternalPanel extends ServicePanel {

    private static final long serialVersionUID = 1095548936689386479L;

    @Override
    public abstract void decode(FspRealTimeDataObject fsp);

}
