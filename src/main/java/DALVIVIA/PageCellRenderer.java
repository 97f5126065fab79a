package DALVIVIA;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each page panel of the page list as it is, framing the selected one.
 */
final class PageCellRenderer implements ListCellRenderer
{
    PageCellRenderer(final PdfCapturePanel owner) {
        super();
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JComponent page = (JComponent) value;
        page.setBorder(BorderFactory.createLineBorder(isSelected ? Color.BLUE : Color.WHITE, 2));
        singleBuffered(page);
        return page;
    }

    // A renderer's component is painted into the list, outside any window of its own: its parts
    // must not ask for a window's back buffer.
    private static void singleBuffered(Component component) {
        if (component instanceof JComponent) {
            ((JComponent) component).setDoubleBuffered(false);
            for (Component part : ((JComponent) component).getComponents()) singleBuffered(part);
        }
    }
}
