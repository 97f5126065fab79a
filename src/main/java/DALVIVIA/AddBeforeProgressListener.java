/*
 * Follows a page-adding task that inserts pages before the current page. Progress events only
 * rewrite the owner's status line and keep the current list row visible. On the DONE state, unless
 * the task failed, it derives the index to select from currentExternalPage, refreshes page info,
 * selects that index in the combo, re-enables navigation, redisplays the page and posts a summary
 * that reads currentExternalPage again after those calls.
 */
package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class AddBeforeProgressListener implements PropertyChangeListener {
   private int pageCount;
   private PdfCapturePanel owner;

   AddBeforeProgressListener(PdfCapturePanel pdfPanel, int count) {
      this.owner = pdfPanel;
      this.pageCount = count;
   }

   @Override
   public final void propertyChange(PropertyChangeEvent evt) {
      String state;
      if ("progress".equals(evt.getPropertyName())) {
         Logger.log(this.owner.logIndent + "Event: " + evt.getPropertyName() + ", Value: " + evt.getNewValue());
         this.owner.statusLabel.setText("Added Page " + evt.getNewValue().toString() + " of " + this.pageCount + " before current page. Please Wait...");
         this.owner.statusLabel.setIcon(this.owner.workingIcon);
         this.owner.statusLabel.setForeground(this.owner.infoColor);
         this.owner.statusLabel.revalidate();
         this.owner.statusLabel.repaint();
         this.owner.pageList.ensureIndexIsVisible(this.owner.currentIndex);
      }

      if ("state".equals(evt.getPropertyName())) {
         state = evt.getNewValue().toString();
         if (state.equals("DONE")) {
            // The adder has already shown why it added no page.
            if (((TiffPageAdder) evt.getSource()).failed) return;
            this.owner.clearStatusLabel();
            Logger.log(this.owner.logIndent + "DONE add before, indx: " + this.owner.currentIndex + ", currExternalPage: " + this.owner.currentExternalPage);

            int indx;
            // currentExternalPage is taken as one above the list index, e.g. page 4 gives indx 3;
            // 0 is kept as 0 so indx never reaches -1.
            if (this.owner.currentExternalPage == 0) {
               indx = 0;
            } else {
               indx = this.owner.currentExternalPage - 1;
            }

            this.owner.refreshPageInfo("AddPageTIFF", indx);
            // currentIndex is set only after refreshPageInfo has run with indx as its argument.
            this.owner.currentIndex = indx;
            Logger.log(this.owner.logIndent + "after refreshPageInfo, indx: " + this.owner.currentIndex + ", currExternalPage: " + this.owner.currentExternalPage);
            // pageComboActive is false only while the combo is set from code. It is true again before
            // navigation and display run.
            this.owner.pageComboActive = false;
            this.owner.pageCombo.setSelectedIndex(indx);
            this.owner.pageComboActive = true;
            this.owner.updatePageNavigation("ON");
            this.owner.showPageMessage(this.owner.currentIndex);
            this.owner.displayCurrentPage();
            this.owner.pageList.ensureIndexIsVisible(this.owner.currentIndex);
            this.owner.scanType = "";
            // One page reads "page" and any other count "page(s)"; e.g. 3 gives "Added 3 page(s),
            // starting from Page " plus the current page number.
            this.owner.refreshStatusLabel(this.owner.infoColor, "Added " + this.pageCount + (this.pageCount == 1 ? " page" : " page(s)") + ", starting from Page " + this.owner.currentExternalPage, this.owner.infoIcon);
         }
      }

   }
}
