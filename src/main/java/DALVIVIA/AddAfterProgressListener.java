/*
 * Follows a page-adding task that inserts pages after the current page and keeps the owner panel
 * in step with it. Each progress event rewrites the owner's status line with the running count,
 * and the first one also refreshes page info and shows the current page early. The DONE state
 * event, unless the task reports failure, picks the index to select, refreshes page info, moves
 * the combo and list to it, re-enables navigation and posts a summary. All state read or changed
 * lives in the owner panel.
 */
package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class AddAfterProgressListener implements PropertyChangeListener {
   /**
    * pageCount feeds only the messages; firstIndex and lastIndex only decide which index is
    * selected when the task is done.
    */
   private int pageCount;
   private int firstIndex;
   private int lastIndex;
   private PdfCapturePanel owner;

   AddAfterProgressListener(PdfCapturePanel pdfPanel, int count, int first, int last) {
      this.owner = pdfPanel;
      this.pageCount = count;
      this.firstIndex = first;
      this.lastIndex = last;
   }

   @Override
   public final void propertyChange(PropertyChangeEvent evt) {
      String state;
      if ("progress".equals(evt.getPropertyName())) {
         Logger.log(this.owner.logIndent + "Event: " + evt.getPropertyName() + ", Value: " + evt.getNewValue());
         this.owner.statusLabel.setText("Added Page " + evt.getNewValue().toString() + " of " + this.pageCount + " after current page. Please Wait...");
         this.owner.statusLabel.setIcon(this.owner.workingIcon);
         this.owner.statusLabel.setForeground(this.owner.infoColor);
         this.owner.statusLabel.revalidate();
         this.owner.statusLabel.repaint();
         // The new value must be an Integer for this unboxing; only the value 1 refreshes the
         // view, using currentExternalPage - 1 as the index.
         if ((Integer) evt.getNewValue() == 1) {
            Logger.log(this.owner.logIndent + "First Page of Added File....., currExternalPage: " + this.owner.currentExternalPage + ", indx: " + this.owner.currentIndex);
            this.owner.refreshPageInfo("AddPage", this.owner.currentExternalPage - 1);
            this.owner.displayCurrentPage();
            this.owner.pageList.ensureIndexIsVisible(this.owner.currentIndex);
         }
      }

      if ("state".equals(evt.getPropertyName())) {
         state = evt.getNewValue().toString();
         if (state.equals("DONE")) {
            // The adder has already shown why it added no page.
            if (((TiffPageAdder) evt.getSource()).failed) return;
            this.owner.clearStatusLabel();
            int indx;
            // Both bounds at 0 select index 0; otherwise the slot right after firstIndex is
            // chosen, e.g. firstIndex 4 gives indx 5.
            if (this.firstIndex == 0 && this.lastIndex == 0) {
               indx = 0;
            } else {
               indx = this.firstIndex + 1;
            }

            this.owner.refreshPageInfo("AddPageTIFF", indx);
            this.owner.currentIndex = indx;
            this.owner.pageComboActive = false;
            this.owner.pageCombo.setSelectedIndex(this.owner.currentIndex);
            this.owner.pageComboActive = true;
            Logger.log(this.owner.deepIndent + "Calling pageNavigation from refreshPageInfo");
            this.owner.updatePageNavigation("ON");
            Logger.log(this.owner.deepIndent + "END of refreshPageInfo\n");
            this.owner.showPageMessage(this.owner.currentIndex);
            this.owner.displayCurrentPage();
            this.owner.pageList.ensureIndexIsVisible(this.owner.currentIndex);
            this.owner.scanType = "";
            this.owner.refreshStatusLabel(this.owner.infoColor, "Added " + this.pageCount + (this.pageCount == 1 ? " page" : " page(s)") + ", starting from Page " + this.owner.currentExternalPage, this.owner.infoIcon);
         }
      }

   }
}
