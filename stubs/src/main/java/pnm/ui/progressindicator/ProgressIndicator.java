/*
 * Stand-in for the PNM engine (not the engine itself): the dialog that shows
 * the steps of a long operation.
 */
package pnm.ui.progressindicator;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import pnm.ui.UIWindow;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Shows an operation: its name, its steps (the current one in bold, the done
 * ones checked), a bar of the sub-steps done and a status line. Subclasses
 * name the operation and add its steps, then call {@link #postInit()}.
 */
public class ProgressIndicator {

    private static final String DONE_MARK = "\u2713 ";

    private final List<ProgressIndicatorStep> m_steps = new ArrayList<ProgressIndicatorStep>();
    private final List<JLabel> m_stepLabels = new ArrayList<JLabel>();
    private final JLabel m_statusLabel = new JLabel(" ");
    private final JProgressBar m_bar = new JProgressBar();
    private final JButton m_closeButton = new JButton(Translator.defaultTranslate(LangProperty.TITLE, "Close"));
    private JDialog m_dialog = null;
    private String m_operationName = "";
    private String m_status = "";
    private int m_currentStep = 0;
    private int m_subStepsDone = 0;
    private boolean m_finished = false;

    /** @param key translation key of the operation's name */
    protected void setOperationName(String key) {
        m_operationName = Translator.defaultTranslate(LangProperty.TITLE, key);
    }

    /** @param step the next step of the operation */
    protected void addOperationStep(ProgressIndicatorStep step) {
        m_steps.add(step);
    }

    /** @param key translation key of the status shown while the operation runs */
    public void setOperationStatusInProgress(String key) {
        setStatus(key);
    }

    /** Builds and shows the dialog over the main window. */
    protected void postInit() {
        int total = 0;
        for (ProgressIndicatorStep step : m_steps) {
            total += step.getSubStepsCount();
        }
        m_bar.setMaximum(Math.max(total, 1));
        if (!m_steps.isEmpty()) {
            m_steps.get(0).preAction(0);
        }
        runInUi(new Runnable() {
            @Override
            public void run() {
                buildDialog(UIWindow.getPrimaryWindow());
                m_dialog.setVisible(true);
            }
        });
    }

    /** Ends the current step (its remaining sub-steps counted done) and starts the next. */
    public void pushProgressStep() {
        if (m_currentStep < m_steps.size()) {
            ProgressIndicatorStep step = m_steps.get(m_currentStep);
            step.postAction(step.getSubStepsCount());
            m_currentStep++;
            m_subStepsDone = 0;
            if (m_currentStep < m_steps.size()) {
                m_steps.get(m_currentStep).preAction(0);
            }
            refresh();
        }
    }

    /** Marks the current sub-step done. */
    public void pushProgressSubStep() {
        if (m_currentStep < m_steps.size()) {
            ProgressIndicatorStep step = m_steps.get(m_currentStep);
            step.postAction(m_subStepsDone);
            m_subStepsDone++;
            if (m_subStepsDone < step.getSubStepsCount()) {
                step.preAction(m_subStepsDone);
            }
            m_bar.setValue(Math.min(m_bar.getValue() + 1, m_bar.getMaximum()));
            refresh();
        }
    }

    /** @param keyOrMessage translation key or text of the success */
    public void setOperationStatusDone(String keyOrMessage) {
        m_currentStep = m_steps.size();
        m_bar.setValue(m_bar.getMaximum());
        finish(keyOrMessage);
    }

    /** @param keyOrMessage translation key or text of the failure */
    public void setOperationStatusFailed(String keyOrMessage) {
        finish(keyOrMessage);
    }

    /** Closes the dialog. */
    public void closeProgressIndicator() {
        runInUi(new Runnable() {
            @Override
            public void run() {
                if (m_dialog != null) {
                    m_dialog.dispose();
                }
            }
        });
    }

    /**
     * Shows the dialog again over a main window (after the window was rebuilt).
     *
     * @param window the main window
     */
    public void showProgressIndicator(final UIWindow window) {
        runInUi(new Runnable() {
            @Override
            public void run() {
                if (m_dialog == null || m_dialog.getOwner() != window) {
                    if (m_dialog != null) {
                        m_dialog.dispose();
                    }
                    buildDialog(window);
                }
                m_dialog.setVisible(true);
            }
        });
    }

    private void finish(String keyOrMessage) {
        m_finished = true;
        setStatus(keyOrMessage);
        runInUi(new Runnable() {
            @Override
            public void run() {
                m_closeButton.setEnabled(true);
            }
        });
    }

    private void setStatus(String keyOrMessage) {
        m_status = keyOrMessage == null ? "" : Translator.defaultTranslate(LangProperty.MESSAGE, keyOrMessage);
        refresh();
    }

    private void buildDialog(UIWindow owner) {
        m_dialog = new JDialog(owner, m_operationName, false);
        m_dialog.setName("ProgressIndicator");
        JPanel steps = new JPanel(new GridLayout(0, 1, 0, 4));
        m_stepLabels.clear();
        for (ProgressIndicatorStep step : m_steps) {
            JLabel label = new JLabel(step.getDescription());
            m_stepLabels.add(label);
            steps.add(label);
        }
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(steps, BorderLayout.NORTH);
        content.add(m_bar, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout(8, 8));
        m_statusLabel.setName("status");
        bottom.add(m_statusLabel, BorderLayout.CENTER);
        m_closeButton.setEnabled(m_finished);
        for (java.awt.event.ActionListener l : m_closeButton.getActionListeners()) {
            m_closeButton.removeActionListener(l);
        }
        m_closeButton.addActionListener(e -> closeProgressIndicator());
        bottom.add(m_closeButton, BorderLayout.EAST);
        content.add(bottom, BorderLayout.SOUTH);
        m_dialog.setContentPane(content);
        m_dialog.pack();
        m_dialog.setSize(Math.max(m_dialog.getWidth(), 420), m_dialog.getHeight());
        m_dialog.setLocationRelativeTo(owner);
        updateLabels();
    }

    private void refresh() {
        runInUi(new Runnable() {
            @Override
            public void run() {
                updateLabels();
            }
        });
    }

    private void updateLabels() {
        m_statusLabel.setText(m_status.isEmpty() ? " " : m_status);
        for (int i = 0; i < m_stepLabels.size(); i++) {
            String text = m_steps.get(i).getDescription();
            if (i < m_currentStep) {
                m_stepLabels.get(i).setText(DONE_MARK + text);
            } else if (i == m_currentStep && !m_finished) {
                m_stepLabels.get(i).setText("<html><b>" + text + "</b></html>");
            } else {
                m_stepLabels.get(i).setText(text);
            }
        }
    }

    private static void runInUi(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
