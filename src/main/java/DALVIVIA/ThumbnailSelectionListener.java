package DALVIVIA;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the active page in step with the thumbnail list, reading and writing the owner's fields
 * directly.
 */
final class ThumbnailSelectionListener implements ListSelectionListener
{
  private PdfCapturePanel owner;

  ThumbnailSelectionListener(PdfCapturePanel _owner)
  {
    owner = _owner;
  }

  //**************************************************************************
  // Thumbnail Selection Action.
  //**************************************************************************
  @Override
  public final void valueChanged(ListSelectionEvent e)
  {
    Logger.log(owner.logIndent + "valueChanged(), getValueIsAdjusting: " + e.getValueIsAdjusting() +
               ", sType: " + owner.scanType + ", changeImageAction: " + owner.captureState);

    //**********************************************************************************
    // Do NOT change Thumbnail Selection if Acquire state is active!
    //**********************************************************************************

    if (owner.captureState.equals("ACQUIRE"))
    {
      // Selection changes are ignored while an acquisition is in progress.
      return;
    }

    //**********************************************************************************
    // New Thumbnail has been Selected, from ListSelectionListener.
    //**********************************************************************************

    if (!e.getValueIsAdjusting())
    {
      // Acts only on the final event of a selection change. A value of -1 means nothing is
      // selected.
      owner.selectedThumbnail = owner.pageList.getSelectedIndex();
      Logger.log(owner.logIndent + "valueChanged(), selThumbPage: " + owner.selectedThumbnail +
                                   ", changeImageAction: " + owner.captureState);

      //**********************************************************************************
      // No Action required if...
      //**********************************************************************************

      boolean addingFromDocument = (owner.scanType == "+addO" || owner.scanType == "addO+");
      // For "+addO" or "addO+" with more than one page, the new selection is not applied. "+addO"
      // also moves the list back to the current page.
      if (owner.selectedThumbnail == -1 || (addingFromDocument && owner.totalPages > 1)) // Nothing Selected (or) scan type "+addO"/"addO+" AND TotalPages > 1.
      {
        if (owner.scanType.equals("+addO"))
        {
          owner.pageList.setSelectedIndex(owner.currentIndex);
        }

        Logger.log(owner.logIndent + "valueChanged(), exiting as NOT required to change Thumbnail as yet!");
        return;
      }

      //********************************************************************************************
      // Reset Image Navigation Offsets and Magnifier Icon to default state.
      //********************************************************************************************

      owner.navOffsetX = 0;
      owner.navOffsetY = 0;

      owner.magnifierButton.setToolTipText("Use Magnifier");
      URL magnifierIconUrl = PdfCapturePanel.class.getResource("/icons/useMagnifier.gif");
      owner.magnifierButton.setIcon(new ImageIcon(magnifierIconUrl));

      //********************************************
      // Allow to create new document.
      //********************************************

      if (owner.devMgrVisible.equals("Y") && owner.scanType == "") {
        owner.selectDeviceButton.setEnabled(true);
      }

      if (owner.customWmVisible.equals("Y") && owner.scanType == "")
      {
        owner.watermarkSpacer.setEnabled(true);
        owner.watermarkButton.setEnabled(true);
      }

      //**********************************************************
      // Change Active Page Index.
      //**********************************************************

      owner.captureState = "SELTHUMB";
      // captureState stays "SELTHUMB" while pageCombo is changed below and is cleared only
      // afterwards.
      owner.currentIndex = owner.selectedThumbnail;
      Logger.log(owner.logIndent + "valueChanged(), New Thumbnail Selection, changeImageAction: " + owner.captureState + ", Changing iPanel to Image Page Index: " + owner.selectedThumbnail);

      //*********************************************************************
      // Magnifier CLEAN-UP when not required anymore.
      //*********************************************************************

      if (owner.magnifierEnabled || owner.cropState == "CANCEL")
      {
        // Leaving magnifier mode, or a cancelled crop, resets the crop button before the page
        // switch.
        owner.magnifierEnabled = false;
        owner.imageCanvas.hideMagnifier();
        owner.setButtonsEnabled("ON","OFF");
        owner.initMagnifierButton();

        //*********************************************************************
        // Reset the crop button, if Required.
        //*********************************************************************

        PdfCapturePanel.resetCropButton(owner);
      }

      //**********************************************************
      // Actual Change of Active Page Index. "CAREFUL" here...
      //**********************************************************

      owner.imageCanvas.requestFocus(true);
      // Runs after the magnifier and crop resets above, so the new page is shown with those
      // already undone.
      owner.pageCombo.setSelectedIndex(owner.selectedThumbnail);
      owner.captureState = "";
    }
  }
}
