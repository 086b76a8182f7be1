/*
 * Loads two codeplugs in the background, checks that each is release 21 or later, and turns their
 * two models into a tree table adapter showing how they differ. Builder.create picks one of four
 * private subclasses from the current/default flags and copies the paths into it. A subclass's
 * doInBackground calls checkVersionAndPush, loadModelAndPush and createTreeTableAdapter in that
 * order. Each of these skips its work once the task is cancelled and otherwise advances the shared
 * step counter. done() then hands the adapter or a translated error message to the single
 * DrawerListener, and sets progress back to zero.
 */
package css.core.screens.tools.cplconverter.util;

import css.core.appservices.mas.VersionObj;
import css.core.cplconverter.cpl.Loader;
import css.core.cplconverter.cpl.LoadingModelException;
import css.core.cplconverter.cpl.ProgressListener;
import css.core.cplconverter.cpl.model.ConfigWindowDataModel;
import css.core.screens.tools.cplconverter.component.tree.ComparedCplsTreeTableAdapter;
import css.core.screens.tools.cplconverter.component.tree.TreeTableAdapter;
import css.core.util.CSSException;
import css.core.util.CssLogger;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.xml.bind.JAXBException;

import pnm.util.Translator;

/** <p>Represents one of four use cases of drawing the differences between codeplugs.</p>
 *  <br>
 *  <table>
 *      <tr>
 *          <td></td>
 *          <td><b>Current codeplug</b></td>
 *          <td><b>Chosen codeplug</b></td>
 *      </tr>
 *      <tr>
 *          <td><b>Default codeplug</b></td>
 *          <td>{@link ComparedCurrentToPatternDefaultDrawer}</td>
 *          <td>{@link ComparedChosenToPatternDefaultDrawer}</td>
 *      </tr>
 *      <tr>
 *          <td><b>Chosen codeplug</b></td>
 *          <td>{@link ComparedCurrentToPatternChosenDrawer}</td>
 *          <td>{@link ComparedChosenToPatternChosenDrawer}</td>
 *      </tr>
 *  </table>
 *  <br>
 *  <p>Each of use cases checks whether chosen codeplug is in supported version and whether models can be correctly loaded from it.
 *      Then confronted codeplugs' models are converted to a tree table adapter.</p>
 */
public abstract class CodeplugDiffDrawer extends SwingWorker<Void, Void> {

    private static final CssLogger LOG = CssLogger.getCssLogger(CodeplugDiffDrawer.class);

    private static final String UNSUPPORTED_VERSION_ERROR_KEY = "css_027.cpl.diff.dialog.screen.error.unsupported_version";

    private static final String LOADING_MODEL_ERROR_KEY = "css_027.cpl.diff.dialog.screen.error.loading_model";

    private static final int MIN_PROGRESS_VALUE = 0;

    /**
     * Progress stays inside the range SwingWorker.setProgress accepts, 0 to 100.
     */
    private static final int MAX_PROGRESS_VALUE = 100;

    /**
     * Lowest accepted release number: a device version whose release part is 20 fails the check,
     * and 21 or above passes.
     */
    private static final int SUPPORTED_METADATA_VERSION_NUMBER = 21;

    /**
     * A no-op default lets done() call the listener even when none was added.
     */
    private DrawerListener listener = new DrawerListener() {
        @Override public void actionFailed(String errorMessage) {
            // Do nothing...
        }

        @Override public void actionDone(TreeTableAdapter treeTableAdapter) {
            // Do nothing...
        }
    };

    /**
     * Set only by createTreeTableAdapter, so it stays null when the task was cancelled before that
     * step.
     */
    private TreeTableAdapter adapter = null;

    // Builder properties

    private boolean isComparedCurrent;

    private boolean isPatternDefault;

    private String comparedPath;

    private String patternPath;

    private String tempDirectoryPath;

    // Progress properties

    private int targetSteps;

    /**
     * Counts pushProgress calls; resetProgress puts the shown progress back to 0 but leaves this
     * count as it is.
     */
    private int currentStep;

    /**
     * Private, so the only subclasses are the nested drawers, which are created through Builder.
     */
    private CodeplugDiffDrawer() {

    }

    /**
     * Keeps one listener only, so a later call replaces the earlier one.
     */
    public void addDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the event dispatch thread after doInBackground ends. If the task was cancelled, the
     * listener is not called at all. Otherwise get() rethrows any failure from doInBackground
     * wrapped in ExecutionException. An UnsupportedModelException cause gives the
     * unsupported-version message, and any other cause gives the loading-model message. Progress
     * returns to 0 in every case, including success.
     */
    @Override public void done() {
        try {
            if (!isCancelled()) {
                // Called only to surface a background exception, since a Void result is always
                // null.
                this.get();
                listener.actionDone(adapter);
            }
        } catch (InterruptedException e) {
            LOG.warn("Execution was interrupted");
        } catch (ExecutionException e) {
            Throwable executionCause = e.getCause();
            if (executionCause instanceof UnsupportedModelException) {
                LOG.warn("Execution exception occurred. Caused by " + executionCause.toString());
                listener.actionFailed(Translator.defaultTranslate(0, UNSUPPORTED_VERSION_ERROR_KEY));
            } else {
                LOG.error("Execution exception occurred. Caused by " + executionCause.toString());
                listener.actionFailed(Translator.defaultTranslate(0, LOADING_MODEL_ERROR_KEY));
            }
        } finally {
            resetProgress();
        }
    }

    /**
     * Checks the loaders in the order given and stops at the first failure, so the loaders after
     * it are not checked. Example: a version whose release part parses to 20 throws, while 21
     * passes and pushes one step. A version that VersionObj cannot parse raises CSSException,
     * which is rethrown as UnsupportedModelException, so done() shows the unsupported-version
     * message in both cases. Nothing is checked once the task is cancelled.
     */
    protected void checkVersionAndPush(Loader<?>... loaders) throws IOException, UnsupportedModelException, LoadingModelException {
        if (!isCancelled()) {
            for (Loader<?> loader : loaders) {
                String actualVersion = loader.getDeviceVersion();
                try {
                    int majorVersion = new VersionObj(actualVersion).getReleaseVersion();
                    if (majorVersion < SUPPORTED_METADATA_VERSION_NUMBER) {
                        throw new UnsupportedModelException("Unsupported codeplug version " + actualVersion);
                    }
                } catch (CSSException e) {
                    throw new UnsupportedModelException("Could not match given metadata version: " + actualVersion, e);
                }
                pushProgress();
            }
        }
    }

    /**
     * When the task is already cancelled, returns null without loading or pushing. Cancellation
     * does not undo itself, so the later createTreeTableAdapter call also skips that null.
     */
    protected <T> T loadModelAndPush(Loader<T> loader) throws JAXBException, IOException, LoadingModelException {
        if (!isCancelled()) {
            T model = loader.load();
            pushProgress();
            return model;
        } else {
            return null;
        }
    }

    protected void createTreeTableAdapter(ConfigWindowDataModel comparedModel, ConfigWindowDataModel patternModel) {
        if (!isCancelled()) {
            adapter = ComparedCplsTreeTableAdapter.create(comparedModel, patternModel);
            pushProgress();
        }
    }

    /**
     * Must be called before the first pushProgress; until then targetSteps is 0 and every push
     * reports 100.
     */
    protected void setSteps(int numberOfSteps) {
        this.targetSteps = numberOfSteps;
    }

    protected void resetProgress() {
        setProgress(MIN_PROGRESS_VALUE);
    }

    /**
     * Advances one step and maps it onto 0..100 with integer division. Example: with 12 steps,
     * step 5 gives 100 / 12 = 8, times 5 = 40. The last step, or any step while targetSteps is 0
     * or less, gives 100 directly, so the division never sees zero.
     */
    protected void pushProgress() {
        ++currentStep;
        if (currentStep >= targetSteps) {
            setProgress(MAX_PROGRESS_VALUE);
        } else {
            setProgress(MAX_PROGRESS_VALUE / targetSteps * currentStep);
        }
    }

    protected String getComparedPath() {
        return comparedPath;
    }

    protected String getPatternPath() {
        return patternPath;
    }

    protected String getTempDirectoryPath() {
        return tempDirectoryPath;
    }

    /** <p>Extends default loading model use case by checking whether cancel was invoked and pushing progress appropriately.</p>
     */
    private class CommonProgressListener implements ProgressListener {
        /**
         * Registered on each loader in doInBackground. It pushes a step and returns true while the
         * task runs, or sets progress back to 0 and returns false once it is cancelled.
         */
        @Override public boolean nextStepReached() {
            if (!isCancelled()) {
                pushProgress();
                return true;
            }
            resetProgress();
            return false;
        }
    }

    /** <p>Extends base diff drawer to handle operation of appointing the differences
     *      between chosen codeplugs. Codeplugs does not need to be in any specific versions as long as they
     *      are at least in 21.x version.
     *  </p>
     */
    private static class ComparedChosenToPatternChosenDrawer extends CodeplugDiffDrawer {
        /**
         * Each loader gets its own temporary directory suffix, so the two loaders never share a
         * directory.
         */
        @Override protected Void doInBackground() throws Exception {
            resetProgress();

            Loader<ConfigWindowDataModel> comparedCplLoader = new ConfigWindowDataModel
                    .ConfigurationLoader(getComparedPath())
                    .setTemporaryDirectory(getTempDirectoryPath() + "-compared");
            Loader<ConfigWindowDataModel> patternLoader = new ConfigWindowDataModel
                    .ConfigurationLoader(getPatternPath())
                    .setTemporaryDirectory(getTempDirectoryPath() + "-pattern");
            comparedCplLoader.addProgressListener(new CommonProgressListener());
            patternLoader.addProgressListener(new CommonProgressListener());

            // Steps must be known before the first push, including pushes from the loaders'
            // progress listeners.
            setSteps(calculateSteps(comparedCplLoader, patternLoader));

            // The version check runs before any model is loaded, so an old codeplug fails early.
            checkVersionAndPush(comparedCplLoader, patternLoader);

            ConfigWindowDataModel comparedModel = loadModelAndPush(comparedCplLoader);
            ConfigWindowDataModel patternModel = loadModelAndPush(patternLoader);

            createTreeTableAdapter(comparedModel, patternModel);

            // A cancel during the steps above may have left partial progress, so it is dropped
            // back to 0.
            if (isCancelled()) {
                resetProgress();
            }

            return null;
        }

        private <T> int calculateSteps(Loader<T> comparedCplLoader, Loader<T> patternLoader) {
            // The five extra steps match the pushes made outside the listeners: two version
            // checks, two model loads and one adapter creation.
            final int otherSteps = 5;
            return comparedCplLoader.getNumberOfSteps() + patternLoader.getNumberOfSteps() + otherSteps;
        }
    }

    /** <p>Extends base diff drawer to handle operation of appointing the differences
     *      between chosen codeplug and default one.
     *  </p>
     */
    private static class ComparedChosenToPatternDefaultDrawer extends CodeplugDiffDrawer {
        @Override protected Void doInBackground() {
            return null;
        }
    }

    /** <p>Extends base diff drawer to handle operation of appointing the differences
     *      between current codeplug and chosen one.
     *  </p>
     */
    private static class ComparedCurrentToPatternChosenDrawer extends CodeplugDiffDrawer {
        @Override protected Void doInBackground() {
            return null;
        }
    }

    /** <p>Extends base diff drawer to handle operation of appointing the differences
     *      between current codeplug and default one.
     *  </p>
     */
    private static class ComparedCurrentToPatternDefaultDrawer extends CodeplugDiffDrawer {
        @Override protected Void doInBackground() {
            return null;
        }
    }

    public static class Builder {

        private boolean isComparedCurrent;

        private boolean isPatternDefault;

        private String comparedPath;

        private String patternPath;

        private String tempDirectoryPath;

        /**
         * Chooses the subclass from the two flags: current with default, current with chosen,
         * chosen with default, and otherwise chosen with chosen. Chosen with chosen is also the
         * result when no setter was called. All builder values are then copied into the new
         * drawer, so each call returns a fresh drawer and the builder can be reused.
         */
        public CodeplugDiffDrawer create() {
            CodeplugDiffDrawer drawer;
            if (isComparedCurrent) {
                if (isPatternDefault) {
                    drawer = new ComparedCurrentToPatternDefaultDrawer();
                } else {
                    drawer = new ComparedCurrentToPatternChosenDrawer();
                }
            } else if (isPatternDefault) {
                drawer = new ComparedChosenToPatternDefaultDrawer();
            } else {
                drawer = new ComparedChosenToPatternChosenDrawer();
            }
            drawer.isComparedCurrent = this.isComparedCurrent;
            drawer.isPatternDefault = this.isPatternDefault;
            drawer.comparedPath = this.comparedPath;
            drawer.patternPath = this.patternPath;
            drawer.tempDirectoryPath = this.tempDirectoryPath;

            return drawer;
        }

        public Builder setComparedCplIsCurrent(boolean isCurrent) {
            this.isComparedCurrent = isCurrent;
            return this;
        }

        public Builder setComparedCplPath(String comparedPath) {
            this.comparedPath = comparedPath;
            return this;
        }

        public Builder setPatternCplIsDefault(boolean isDefault) {
            this.isPatternDefault = isDefault;
            return this;
        }

        public Builder setPatternCplPath(String patternPath) {
            this.patternPath = patternPath;
            return this;
        }

        public Builder setTempDirectory(String directoryPath) {
            this.tempDirectoryPath = directoryPath;
            return this;
        }

    }
}
