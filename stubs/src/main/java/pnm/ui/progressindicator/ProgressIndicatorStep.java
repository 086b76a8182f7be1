/*
 * Stand-in for the PNM engine (not the engine itself): one step of an
 * operation shown by a ProgressIndicator.
 */
package pnm.ui.progressindicator;

/**
 * A step of an operation, made of sub-steps.
 */
public interface ProgressIndicatorStep {

    /** @return the text of the step */
    String getDescription();

    /** @return how many sub-steps the step has */
    int getSubStepsCount();

    /**
     * Called before a sub-step is done.
     *
     * @param subStep index of the sub-step in the step
     */
    void preAction(int subStep);

    /**
     * Called once a sub-step is done; the index is the sub-step count once the
     * whole step is done.
     *
     * @param subStep index of the sub-step in the step
     */
    void postAction(int subStep);
}
