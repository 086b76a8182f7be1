package css.core.screens.component;

import css.core.service.session.Session;

/**
 * Interface which should be implemented by class, which is usually added to ServiceInternalFrame or ServiceDialogFrame.
 * 
 * @see css.core.screens.component.ServiceInternalFrame
 * @see css.core.screens.component.ServiceDialogFrame
 */
public interface Clearable {

    /**
     * Initialize all of the components cleaning it to default values and colors.
     * <p>
     * The informational messages and other informational objects should be removed.
     */
    void clear();

    /**
     * Injects the session to be used by the component.
     */
    void inject(Session session);

}
