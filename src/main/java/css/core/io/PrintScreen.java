package css.core.io;

import css.core.util.CssLogger;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JInternalFrame;

import pnm.ui.PnmDialog;
import pnm.ui.UIWindow;
import pnm.util.EngineUtilities;

/**
 * PrintScreen prints the current screen: the selected configuration window,
 * or the whole main window when none is selected, scaled to fit the page. The
 * user chooses the printer in the print dialog.
 */
public class PrintScreen implements Printable {

    private static final CssLogger LOG = CssLogger.getCssLogger(PrintScreen.class);

    private final Component m_screen;

    /** Asks for a printer and prints the current screen on it. */
    public PrintScreen() {
        UIWindow window = EngineUtilities.getMainApplicationWindow();
        JInternalFrame selected = window.getNavigator().getWorkspace().getSelectedFrame();
        m_screen = selected != null ? selected : window;
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(window.getTitle());
        job.setPrintable(this);
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException e) {
            LOG.error("PrintScreen - printing failed", e);
            PnmDialog.error(window, "print_failed");
        }
    }

    @Override
    public int print(Graphics graphics, PageFormat format, int page) {
        if (page > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g = (Graphics2D) graphics;
        g.translate(format.getImageableX(), format.getImageableY());
        double scale = Math.min(1.0, Math.min(format.getImageableWidth() / m_screen.getWidth(),
                format.getImageableHeight() / m_screen.getHeight()));
        g.scale(scale, scale);
        m_screen.printAll(g);
        return PAGE_EXISTS;
    }
}
