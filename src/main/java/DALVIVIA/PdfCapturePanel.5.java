package DALVIVIA;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.ItemSelectable;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.resizers.configurations.Antialiasing;
import net.coobird.thumbnailator.resizers.configurations.Rendering;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.imgscalr.Scalr;

/**
 * Capture panel that holds the scanned or loaded pages and saves them as an A4 PDF. It also
 * auto-crops and post-processes single images through temp files. The per-page lists rotations,
 * originalImages and cachedPages are read by the same page index and must each hold at least
 * totalPages entries.
 */
public final class PdfCapturePanel extends JPanel implements ItemListener {

   public static String sharedText = "";
   private ArrayList pageBuffers = new ArrayList();
   ArrayList rotations = new ArrayList();
   ArrayList originalImages = new ArrayList();
   ArrayList cachedPages = new ArrayList();
   static Dimension panelSize;
   int currentIndex;
   String scanType;
   String docOrigin;
   private static String userHome = System.getProperty("user.home");
   private static String appDataDir = PdfCapturePanel.userHome + "/.EPC";
   static String tempDir2 = PdfCapturePanel.appDataDir + "/tempfiles/";
   JCheckBox autoCropCheckBox;
   JCheckBox cbCropOnRelease;
   JList pageList;
   JButton enableCropButton = null;
   JComboBox pageCombo;
   int acquireCount = 0;
   private int startPage = 0;
   private int endPage = 0;
   int totalPages = 0;
   private int sourceIndex = 0;
   double resolution = 200.0;
   String deviceName = "";
   BufferedImage currentImage2;
   String fileExtension = "pdf";
   String logIndent = "     ";
   String deepIndent = "           ";
   String saveType = "A";
   String lastError = "";
   int autoContrastCount = 0;
   private String autoAddPage;
   String smartScanFlag;
   String captureFrameOption = "PAGESIZE";
   String captureState = "";
   String actualScanner;
   boolean filterEnabled;
   private static URL iccProfileUrl;
   InsertBlobWorker progressHolder;
   JLabel statusLabel3;
   private int imageHeight2;
   private JCheckBox autoContrastCheckBox;
   private JCheckBox smartScanCheckBox;
   private JCheckBox autoBrightBox;
   private double autoCropLevel = 50.0;
   private String fileExtension2;
   private JCheckBox changedCheckBox;
   private JComboBox changedComboBox;
   private boolean active = true;
   private JPanel bottomPanel;
   private JButton cropImageButton = null;
   boolean busy = false;
   private double colorDiff;
   private String makeTransparent;
   private String colorizeScan;
   private Color colorizeColor;
   double progressValue;
   String autoLoadOption;
   boolean cropOnRelease = false;
   private double cropThreshold = 0.1;
   JProgressBar progressBar;
   String captureMode;
   String overwriteFlag;

   @Override
   public final void itemStateChanged(ItemEvent e) {
      ItemSelectable ie = e.getItemSelectable();
//  A checkbox has been changed
      if (ie instanceof JCheckBox) {
         this.changedCheckBox = (JCheckBox) e.getSource();
         if (this.changedCheckBox == this.autoCropCheckBox) {
            // State change 2 is ItemEvent.DESELECTED and 1 is SELECTED.
            if (e.getStateChange() == 2) {
               this.captureFrameOption = "PAGESIZE";
            } else {
               this.captureFrameOption = "AUTOCROP";
            }
            Logger.log(this.logIndent + "AutoCrop Checkbox set to: " + this.captureFrameOption);
         } else if (this.changedCheckBox == this.autoContrastCheckBox) {
            if (e.getStateChange() == 2) {
               this.autoAddPage = "N";
            } else {
               this.autoAddPage = "Y";
            }
            Logger.log(this.logIndent + "Auto Contrast set to: " + this.autoAddPage);

         } else if (this.changedCheckBox == this.smartScanCheckBox) {
            if (e.getStateChange() == 2) {
               this.smartScanFlag = "N";
            } else {
               this.smartScanFlag = "Y";
            }
            Logger.log(this.logIndent + "Smart Scan set to: " + this.smartScanFlag);
         } else if (this.changedCheckBox == this.autoBrightBox) {
            if (e.getStateChange() == 2) {
               // Deselecting sets active false and busy true. active is the value logged as "Hide
               // Device UI".
               this.active = false;
               this.busy = true;
            } else {
               this.active = true;
               this.busy = false;
            }
            Logger.log(this.logIndent + "Hide Device UI set to: " + this.active);
         } else if (this.changedCheckBox == this.cbCropOnRelease) {
            Logger.log(this.logIndent + "Crop when Mouse Release Selected? " + this.cbCropOnRelease.isSelected());
            if (e.getStateChange() == 2) {
               this.cropOnRelease = false;
               this.cropImageButton.setVisible(true);
            } else {
               this.cropOnRelease = true;
               this.cropImageButton.setVisible(false);
            }
            Logger.log(this.logIndent + "setCropImageButtonVisibility(), enableCropBtn Visible: " + this.enableCropButton.isVisible() + ", cb_cropMouseRelease Selected: " + this.cbCropOnRelease.isSelected());
            // This runs after the if/else above and sets the same visibility again from the
            // checkbox, but only while enableCropButton is shown.
            if (this.enableCropButton.isVisible()) {
               if (this.cbCropOnRelease.isSelected()) {
                  this.cropImageButton.setVisible(false);
               } else {
                  this.cropImageButton.setVisible(true);
               }
            }
            this.bottomPanel.revalidate();
            this.bottomPanel.validate();
            this.bottomPanel.repaint();
            Logger.log(this.logIndent + "Crop when Mouse Released set to: " + this.cropOnRelease);
            return;
         } else {
            return;
         }
      } else //  ComboBox value for selected page has been changed, highlight the matching thumbnail
      if (ie instanceof JComboBox) {
         this.changedComboBox = (JComboBox) e.getSource();
         Logger.log(this.logIndent + "itemStateChanged() Listener firing, changeImageAction: " + this.captureState + ", Item State Change: " + e.getStateChange() + ", indx: " + this.currentIndex);
         if (!this.captureState.startsWith("DELPAGE") && !this.captureState.startsWith("ACQUIRE")) {
            // A combo change fires both deselect and select events, so only the select is handled.
            // Changes are ignored while captureState is SELTHUMB, or starts with DELPAGE or
            // ACQUIRE.
            if (this.changedComboBox == this.pageCombo && e.getStateChange() == 1 && !this.captureState.equals("SELTHUMB")) {
//    Get the currently selected combo index and listItem.
               int selectedIndx = this.pageCombo.getSelectedIndex();
               Logger.log(this.logIndent + "itemStateChanged() Listener firing value change in gotoPageFld (indx): " + this.pageCombo.getSelectedIndex() + " and highlighting imageList Thumbnail, changeImageAction: " + this.captureState + ", sType: " + this.scanType);
               this.pageList.setSelectedIndex(selectedIndx);
               if (!this.scanType.contains("addO")) {
                  this.pageList.ensureIndexIsVisible(selectedIndx);
               }
            }

         }
      }
   }

   private static BufferedImage flattenTransparency(BufferedImage exceptionImage) {
      BufferedImage newImage = exceptionImage;
      // 3 is Transparency.TRANSLUCENT. Those images are drawn over a filled TYPE_INT_RGB copy,
      // which drops the alpha channel. Opaque and bitmask images come back as the same instance.
      if (exceptionImage.getTransparency() == 3) {
         newImage = new BufferedImage(exceptionImage.getWidth(), exceptionImage.getHeight(), 1);
         Graphics2D g = (Graphics2D) newImage.getGraphics();
         g.fillRect(0, 0, exceptionImage.getWidth(), exceptionImage.getHeight());
         g.drawImage(exceptionImage, null, 0, 0);
         newImage.flush();
         g.dispose();
      }

      return newImage;
   }

   public final void setOverwriteSave(String oFlag) {
      Logger.log(this.logIndent + "overwriteSaveDoc(), overwrite: " + oFlag);
      this.overwriteFlag = oFlag;
   }

   private void saveSelection2(String savePath) {
      Logger.log(this.logIndent + "saveSelection(), saveType: " + this.saveType + ", Save File Format: " + this.fileExtension + ", indx: " + this.currentIndex);
      int startNdx;
      int endNdx;
      // "P" turns the 1-based range into just the current page. Other save types keep the
      // startPage and endPage already set.
      if (this.saveType.equalsIgnoreCase("P")) {
         startNdx = this.currentIndex + 1;
         this.startPage = startNdx;
         endNdx = this.currentIndex + 1;
         this.endPage = endNdx;
         Logger.log(this.logIndent + "startPage: " + this.startPage + ", endPage: " + this.endPage);
      }

      this.savePDF2(savePath);
   }

   final void savePDF2(String filePath) {
      // The collection runs first so the logged used-memory figure leaves out garbage.
      System.gc();
      long totalMem = Runtime.getRuntime().totalMemory();
      long usedMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
      Logger.logCr("savePDF(), Memory: Total - " + totalMem + " / Used - " + usedMem, "CR");
      String tmpFilePath = filePath;
      // LF and SNF documents are built in the temp folder, and DB documents next to the target
      // with a _tmp suffix. In both cases optimizePdf later writes the final filePath. Any other
      // origin saves straight to filePath.
      if (!this.docOrigin.equals("LF") && !this.docOrigin.equals("SNF")) {
         if (this.docOrigin.equals("DB")) {
            tmpFilePath = filePath.replace(".pdf", "_tmp.pdf");
         }
      } else {
         File fileName = new File(filePath);
         tmpFilePath = PdfCapturePanel.tempDir2 + fileName.getName();
      }

      try {
         Logger.log(this.logIndent + "savePDF(), saveType: " + this.saveType + ", startPage: " + this.startPage + ", endPage: " + this.endPage + ", totPages: " + this.totalPages + ", tmpfile: " + tmpFilePath + ", docOrigin: " + this.docOrigin);
         // Progress starts at 20 and the page loop adds 60 (local) or 30 (URL/FTP) spread over the
         // pages. For example, 4 local pages add 15 each and end at 80, while 4 FTP pages add 7.5
         // each and end at 50. With zero pages the double division gives Infinity instead of
         // throwing, and the loop never runs.
         int totalPagesToSave = this.totalPages;
         Double pagePct = 0.0;
         if (this.saveType.equals("R")) {
            totalPagesToSave = this.endPage - this.startPage + 1;
         } else if (this.saveType.equals("P")) {
            totalPagesToSave = 1;
         }

         if (!this.docOrigin.equals("URL") && !this.docOrigin.equals("FTP")) {
            pagePct = 60.0 / (double) totalPagesToSave;
         } else {
            pagePct = 30.0 / (double) totalPagesToSave;
         }

         this.progressValue = 20.0;
         Logger.log(this.logIndent + "Ind Page Pct: " + pagePct + ", totalPages to Save: " + totalPagesToSave);
         PDDocument pdfDoc = new PDDocument();

         for (int cp = 0; cp < this.totalPages; ++cp) {
            Logger.log(this.logIndent + "Write PDF Page: " + (cp + 1));
            if (this.saveType.equalsIgnoreCase("P") || this.saveType.equalsIgnoreCase("R")) {
               // startPage and endPage are 1-based and cp is 0-based. A document with only one
               // page is always written, whatever the range says.
               if (this.totalPages > 1 && (cp < this.startPage - 1 || cp > this.endPage - 1)) {
                  continue;
               }
            }

            // A cached page is preferred over the original image. An index past the end of either
            // list throws.
            if (this.cachedPages.get(cp) != null) {
               this.currentImage2 = (BufferedImage) this.cachedPages.get(cp);
            } else {
               this.currentImage2 = (BufferedImage) this.originalImages.get(cp);
            }

            if (this.sourceIndex == 1 && this.filterEnabled) {
               this.currentImage2 = this.addWatermark(this.currentImage2);
            } else {
               this.currentImage2 = Logger.addWatermark(this.currentImage2, PdfCapturePanel.iccProfileUrl);
            }

            // Unboxing needs a non-null Double for every page. rotateImage replaces currentImage2,
            // so it must run after the watermark step and before the size is measured.
            if ((Double) this.rotations.get(cp) != 0.0) {
               this.rotateImage((Double) this.rotations.get(cp));
               Logger.log(this.deepIndent + "Image Rotation? " + this.rotations.get(cp));
            }

//  Use an A4 page and scale the image to fit inside a 10pt margin
            PDRectangle pageSize = PDRectangle.A4;
            int iW = this.currentImage2.getWidth();
            int iH = this.currentImage2.getHeight();
            float aW = pageSize.getWidth() - 20.0F;
            float aH = pageSize.getHeight() - 20.0F;
            float scale = Math.min(aW / (float) iW, aH / (float) iH);
            float finalW = (float) iW * scale;
            float finalH = (float) iH * scale;
            float x = (aW - finalW) / 2.0F + 10.0F;
            float y = (aH - finalH) / 2.0F + 10.0F;
            PDPage page = new PDPage(pageSize);
            pdfDoc.addPage(page);
            PDImageXObject pdfImage = LosslessFactory.createFromImage(pdfDoc, this.currentImage2);
            // Each page's stream must be closed before the next page is added or the document is
            // saved.
            PDPageContentStream contentStream = new PDPageContentStream(pdfDoc, page, PDPageContentStream.AppendMode.APPEND, true);
            contentStream.drawImage(pdfImage, x, y, finalW, finalH);
            Logger.log(this.logIndent + "Orig W/H: " + iW + "/" + iH + ", Page W/H: " + aW + "/" + aH + ", Scaled W/H: " + finalW + "/" + finalH + ", x/y: " + x + "/" + y);
            contentStream.close();
            this.progressValue += pagePct;
            Logger.log(this.logIndent + "Page: " + cp + ", % Completed: " + this.progressValue);
            // DB loads without auto-load report to the InsertBlobWorker's bar. Every other case
            // reports to this panel's bar.
            if (this.docOrigin.equals("DB") && this.autoLoadOption.equals("N")) {
               progressHolder.progressBar.setValue((int) this.progressValue);
               progressHolder.progressBar.revalidate();
               progressHolder.progressBar.repaint();
            } else {
               this.progressBar.setValue((int) this.progressValue);
               this.progressBar.revalidate();
               this.progressBar.repaint();
            }
         }

         pdfDoc.save(tmpFilePath);
         pdfDoc.close();
         // Only LF, SNF and DB need the optimize step, because every other origin already saved to
         // its final path.
         if (!this.docOrigin.equals("LF") && !this.docOrigin.equals("SNF") && !this.docOrigin.equals("DB")) {
            return;
         }

         this.statusLabel3.setText("Optimizing PDF File. Please Wait.....");
         this.statusLabel3.revalidate();
         this.statusLabel3.repaint();
         this.optimizePdf(tmpFilePath, filePath);
         if (this.docOrigin.equals("LF") || this.docOrigin.equals("SNF")) {
            try {
               // Only LF and SNF saves clear the PDFs from the temp folder. A failure there is
               // logged and does not affect the saved file.
               this.deleteFilesInFolder(PdfCapturePanel.tempDir2, "pdf");
            } catch (Exception e) {
               Logger.log("Exception: " + e);
            }
         }
      } catch (IOException e) {
         Logger.log(this.logIndent + "savePDF EXCEPTION: " + e.getMessage());
      }

   }

   private void rotateImage(Double imageRotation) {
      Logger.log(this.logIndent + "setRotatedImage, rot: " + imageRotation);
      Scalr.Rotation rot = null;
      // Only ±90, ±180 and ±270 map to a rotation: -270 equals CW_90 and -90 equals CW_270.
      if (imageRotation != 90.0 && imageRotation != -270.0) {
         if (imageRotation != 180.0 && imageRotation != -180.0) {
            if (imageRotation == 270.0 || imageRotation == -90.0) {
               rot = Scalr.Rotation.CW_270;
            }
         } else {
            rot = Scalr.Rotation.CW_180;
         }
      } else {
         rot = Scalr.Rotation.CW_90;
      }

      this.currentImage2 = Scalr.rotate(this.currentImage2, rot, new BufferedImageOp[0]);
   }

   /**
    * Any failure, including a file with no ImageIO reader, returns null. Only image 0 is read.
    */
   private BufferedImage readSingleImage(String fName, int pageNdx) {
      Logger.log(this.logIndent + "getSingleImage(), filename: " + fName + ", Page to Read: " + 0);
      BufferedImage tmpImage = null;

      try {
         FileInputStream in = new FileInputStream(fName);
         ImageInputStream iis = ImageIO.createImageInputStream(in);
         Iterator readers = ImageIO.getImageReaders(iis);
         ImageReader reader = (ImageReader) readers.next();
         reader.setInput(iis);
         tmpImage = reader.read(0);
      } catch (Exception e) {
      }

      return tmpImage;
   }

   private BufferedImage getCroppedImage2(BufferedImage sourceImg, Color baseColor) {
      Logger.log(this.logIndent + "getCroppedImage(), Color to Crop: " + baseColor);
      int width = sourceImg.getWidth();
      int height = sourceImg.getHeight();
      // The reference colour is the bottom-centre pixel, not baseColor. baseColor is only handed
      // on to the external crop.
      int targetRGB = sourceImg.getRGB(width / 2, height - 1);
      Logger.log(this.logIndent + "baseColor: " + targetRGB);
      int topX = 0;
      int topY = 0;
      int bottomX = 0;
      int bottomY = 0;
      // These values hold only for the six listed resolutions. Any other resolution keeps whatever
      // the last call left in the fields. At 200 dpi a threshold of 0.13 means an RGB distance
      // above 66.3 (0.13 x 510).
      if (this.resolution == 75.0) {
         this.cropThreshold = 0.1;
         this.autoCropLevel = 80.0;
      } else if (this.resolution == 100.0) {
         this.cropThreshold = 0.11;
         this.autoCropLevel = 90.0;
      } else if (this.resolution == 150.0) {
         this.cropThreshold = 0.12;
         this.autoCropLevel = 100.0;
      } else if (this.resolution == 200.0) {
         this.cropThreshold = 0.13;
         this.autoCropLevel = 110.0;
      } else if (this.resolution == 250.0) {
         this.cropThreshold = 0.14;
         this.autoCropLevel = 120.0;
      } else if (this.resolution == 300.0) {
         this.cropThreshold = 0.15;
         this.autoCropLevel = 128.0;
      }

      for (int y = 0; y < height; ++y) {
         for (int x = 0; x < width; ++x) {
            int rgb = sourceImg.getRGB(x, y);
            int r = targetRGB >>> 16 & 255;
            int g = targetRGB >>> 8 & 255;
            int b = targetRGB >>> 0 & 255;
            int rx = rgb >>> 16 & 255;
            int gx = rgb >>> 8 & 255;
            int bx = rgb >>> 0 & 255;
            // The largest possible distance is 255·√3 ≈ 441.7, so the result never goes past about
            // 0.866.
            this.colorDiff = Math.sqrt((double) ((r - rx) * (r - rx) + (g - gx) * (g - gx) + (b - bx) * (b - bx))) / 510.0D; //  range 0-1
            if (this.colorDiff > this.cropThreshold) {

               if (x < topX) {
                  topX = x;
               }

               if (y < topY) {
                  topY = y;
               }

               if (x > bottomX) {
                  bottomX = x;
               }

               if (y > bottomY) {
                  bottomY = y;
               }
            }
         }
      }

      // If no differing pixel is found beyond column or row 0, the bound falls back to the full
      // image size.
      if (bottomX == 0) {
         bottomX = width;
      }

      if (bottomY == 0) {
         bottomY = height;
      }

      Logger.log(this.logIndent + "TopX: " + topX + ", TopY: " + topY + ", BottomX: " + bottomX + ", BottomY: " + bottomY);
      BufferedImage tmpImage2 = new BufferedImage(bottomX - topX, bottomY - topY, 1);
      Logger.log(this.logIndent + "New Image W/H: " + tmpImage2.getWidth() + "/" + tmpImage2.getHeight());
      tmpImage2.getGraphics().drawImage(sourceImg, 0, 0, tmpImage2.getWidth(), tmpImage2.getHeight(), topX, topY, bottomX, bottomY, null);

//  Write the cropped image to a temp file and run the auto-contrast / auto-crop pass on it
      BufferedImage tmpImage3 = tmpImage2;

      try {
         // The counter goes up on every call, so each temp PNG name is unique for the life of the
         // panel.
         ++this.autoContrastCount;
         tmpImage3 = this.autoCrop2(this.autoContrastCount, tmpImage2, baseColor);
      } catch (Exception acEx) {
         Logger.log(this.logIndent + "EXCEPTION - autoCrop call: \n\t" + acEx);
         Logger.log(this.logIndent + "Unable to create AutoCrop Image File!");
      }

      return tmpImage3;
   }

   private BufferedImage autoCrop2(int fCntr, BufferedImage sourceImage, Color baseColor) {
      Logger.log(this.logIndent + "autoCrop()...., fileCntr: " + fCntr);
//  Create Temp Image File
      String tmpImage1 = PdfCapturePanel.tempDir2 + "autocrop_image_" + fCntr + ".png";

      try {
         // scale(1.0) keeps the pixel size and only re-encodes the image as PNG.
         Thumbnails.of(new BufferedImage[]{sourceImage}).outputFormat("png").antialiasing(Antialiasing.ON).scale(1.0D)
                 .rendering(Rendering.QUALITY).toFile(tmpImage1);
         Logger.log(this.logIndent + "Temp Image File Created Successfully");
         this.fileExtension2 = "png";
      } catch (Exception e) {
         Logger.log(this.logIndent + "EXCEPTION - Create Error: \n\t" + e);
         this.lastError = "Unable to create Temp Image File in AutoCrop Temp Folder Location.";
         // If the temp file can't be written, the cropped input is returned untouched.
         return sourceImage;
      }

//  Run the command line program NCONVERT on the temp PNG file, overwriting it
      try {
         String cmdString;
         if (this.captureFrameOption.equals("AUTOCROP")) {
            // cmd /c strips the outer pair of quotes, which keeps the quoted program path and file
            // path intact. autoCropLevel prints as a double, e.g. "110.0".
            cmdString = "cmd /c \" \"" + PdfCapturePanel.appDataDir + "/nconvert.run\" " + " -autocontrast -autolevels -noise reduce -blur 25 -autocrop " + this.autoCropLevel + " " + baseColor.getRed() + " " + baseColor.getGreen() + " " + baseColor.getBlue() + " -overwrite \"" + tmpImage1 + "\" \"";
         } else {
            cmdString = "cmd /c \" \"" + PdfCapturePanel.appDataDir + "/nconvert.run\" " + " -autocontrast -autolevels -noise reduce -blur 25 -overwrite \"" + tmpImage1 + "\" \"";
         }

         // Errors here are ignored. The read below then gets the PNG as it was before processing.
         Process p = Runtime.getRuntime().exec(cmdString);
         p.waitFor();
      } catch (Exception ee) {
      }

//  Read the PNG file processed by the previous step
      Logger.log(this.logIndent + "Reading AutoContrast Image....");
      ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("PNG").next();
      ImageInputStream iis = null;
      BufferedImage img = null;

      try {
         iis = ImageIO.createImageInputStream(new File(tmpImage1));
         // seekForwardOnly is set because only image 0 is read.
         reader.setInput(iis, true);
         img = reader.read(0);
      } catch (Exception readEx) {
         Logger.log(this.deepIndent + "Error in reader.read(0): " + readEx);
      } finally {
         try {
            iis.close();
         } catch (IOException closeEx) {
            Logger.log(this.deepIndent + "iis.close): " + closeEx);
         }

      }

      reader.dispose();
      // Only exact opaque white is replaced, so near-white pixels stay. The ARGB copy uses Src so
      // the source pixels are copied as they are rather than blended.
      if (this.makeTransparent.equalsIgnoreCase("Y")) {
         BufferedImage bi = null;

         try {
            bi = new BufferedImage(img.getWidth(), img.getHeight(), 2);
            Graphics2D g2d = bi.createGraphics();
            g2d.setComposite(AlphaComposite.Src);
            g2d.drawImage(img, null, 0, 0);
            g2d.dispose();

            for (int y = 0; y < bi.getHeight(); ++y) {
               for (int x = 0; x < bi.getWidth(); ++x) {
                  if (bi.getRGB(x, y) == Color.WHITE.getRGB()) {
                     bi.setRGB(x, y, 9378844);
                  }
               }
            }

            img = bi;
            // The GIF is a side copy in the temp folder. The returned image is bi. Any failure in
            // this block leaves img as it was read.
            File file = new File(PdfCapturePanel.tempDir2 + "autocrop_image_trans" + fCntr + ".gif");

            try {
               ImageIO.write(bi, "gif", file);
            } catch (IOException writeEx) {
               Logger.log(this.logIndent + "Write err: " + writeEx.getMessage());
            }
         } catch (Exception e) {
         }
      }

      if (this.colorizeScan.equalsIgnoreCase("Y")) {
         Logger.log(this.logIndent + "transformScanImageColor: " + this.colorizeScan + ", Change Color to: " + this.colorizeColor);
         int w = img.getWidth();
         int h = img.getHeight();
         BufferedImage bi2 = new BufferedImage(w, h, 2);
         Graphics2D g2d = bi2.createGraphics();
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         g2d.drawImage(img, 0, 0, null);
         // SrcAtop tints only where the image already has alpha, so transparent pixels stay
         // transparent. The overlay is fixed at 0,0,255 with alpha 96/255, about 38%.
         g2d.setComposite(AlphaComposite.SrcAtop);
         g2d.setColor(new Color(0, 0, 255, 96));
         g2d.fillRect(0, 0, w, h);
         g2d.dispose();
         img = bi2;
         File file = new File(PdfCapturePanel.tempDir2 + "autocrop_image_blue" + fCntr + ".gif");

         try {
            ImageIO.write(bi2, "gif", file);
         } catch (IOException writeEx) {
         }
      }

//  Delete temp file of orig image
      try {
         // Only the working PNG is removed here. The GIF copies written above stay in the temp
         // folder.
         File file = new File(tmpImage1);
         if (file.delete()) {
            Logger.log(this.logIndent + file.getName() + " is deleted!");
         } else {
            Logger.log(this.logIndent + "Delete operation failed.");
         }
      } catch (Exception e) {
      }

      return img;
   }

   private void acquireImage2(String captureState) {
      Logger.log(this.logIndent + "acquireImage(), Device: " + this.deviceName + ", actualScannerDevice: " + this.actualScanner + ", hideDeviceUI: " + this.active + ", dfltDevAutoType: " + this.captureMode + ", statusMsg: " + captureState);
      // The error is cleared before the dialog opens so later checks see only this capture's
      // error.
      this.lastError = "";
      new ScanningDialog(this, captureState);
   }
}
