/*
 * Ignores both arguments and, on every call, creates and shows a new configuration dialog.
 */
package css.core.operationhandlers;

import css.core.operation.newconfiguration.NewConfigurationDialog;

import pnm.util.OperationHandlerIfc;

public class NewOperationHandler implements OperationHandlerIfc {

    @Override
    public void operationSelected(String operation, Object rootme) {

        NewConfigurationDialog newConfigurationDialog = new NewConfigurationDialog();
        newConfigurationDialog.setVisible(true);
    }
}
