/*
 * Shows a page image centred in a Swing panel and lets the user drag out a crop rectangle, then
 * move it or resize it by its edges and corners, pan the enclosing viewport, or view an enlarged
 * region through a magnifier window. A small state machine in dragStatus drives the work: the
 * mouse handlers record pointer positions and change cropRect, and paint turns them into a
 * normalised, clamped rectangle and draws it as a translucent dashed overlay. enableCrop must run
 * first to enter drawing mode, and the first paint after setSourceImage captures the image bounds
 * that every clamp uses. saveTmpCropImg maps the final rectangle back onto the owner's full-size
 * page image. Much state is shared with the owner panel, such as magnifierEnabled, the navigation
 * offsets and the toolbar controls changed on crop-on-release.
 */
package DALVIVIA;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JViewport;

//**************************************************************************************************************
public final class ImageCropPanel extends JPanel implements KeyListener, MouseListener, MouseMotionListener, Printable
	{
	/**
	 * Starts as a 1x1 image so paint and getPreferredSize have dimensions to work with before
	 * setSourceImage supplies a page.
	 */
	BufferedImage sourceImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
	/**
	 * Last pointer position during panning, set on press and moved forward on every pan drag so
	 * each drag applies only the new movement.
	 */
	private
	Point dragPoint;
	BufferedImage croppedImage;
	String message;
	/**
	 * 0 means cropping is off and mouseMoved ignores the pointer, 1 means a new rectangle is being
	 * drawn, and 2 means a rectangle exists and can be moved or resized.
	 */
	int dragStatus = 0;
	boolean rectDrawn = false;
	/**
	 * initialized is cleared by setSourceImage so the next paint recaptures image bounds;
	 * cropActionValid goes false when a drawing press lands outside those bounds.
	 */
	boolean initialized = false, cropActionValid = false;
	/**
	 * Start comes from the press and end from each drag; paint clamps the end point and orders the
	 * corners to build cropRect.
	 */
	int rectStartX, rectStartY, rectEndX, rectEndY;
	/**
	 * Crop corners relative to the displayed image's top-left, filled by saveTmpCropImg.
	 */
	int cropX,cropY,cropEndX,cropEndY;
	/**
	 * Paint stores the panel size here, and saveTmpCropImg reuses the same fields for the crop
	 * size before and after scaling.
	 */
	int viewWidth, viewHeight;
	private
	int	rectWidth, rectHeight;
	/**
	 * imageX and imageY are recomputed by every paint; imageLeft and imageTop are fixed only on
	 * the first paint after a new image.
	 */
	int imageX, imageY, imageLeft, imageTop;
	private
	int imageRight, imageTopEdge;
	private
	int imageRightEdge, imageBottom;
	/**
	 * Limits, in panel coordinates, on where a rectangle may be drawn, moved or resized; set once
	 * per image in paint.
	 */
	private
	int boundLeft, boundTop, boundRight, boundBottom;
	/**
	 * Offset from the press point to the rectangle's top-left, so a move keeps the grab point
	 * under the pointer.
	 */
	private
	int dragOffsetX, dragOffsetY;
	/**
	 * Crop size in displayed pixels, kept before it is scaled to page pixels.
	 */
	int savedWidth, savedHeight;
    /**
     * Selection in panel coordinates; mouseReleased resets it to an empty rectangle on a zero-area
     * release.
     */
    Rectangle cropRect;
	// ------------------------------------------------------------------------------------------------------------------------------
	boolean skipPaint = false;
    private float[] dashPattern = { 1.5f};
    /**
     * A 3-pixel wide outline dashed with 1.5-unit dashes and gaps, used for the crop border.
     */
    private BasicStroke dashStroke = new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 3f, dashPattern, 0f);
	private GradientPaint gradientPaint;
	// ------------------------------------------------------------------------------------------------------------------------------
	public Rectangle viewRect, imageRect;
	/**
	 * Size of the source region shown in the magnifier, which is the window size divided by the
	 * scale.
	 */
	private Dimension cropSize;
	final PdfCapturePanel owner;
	// ----------------------------------------------------------------------------------------------------
	ImageCropPanel(PdfCapturePanel owner)
		{
		super();

		this.owner = owner;
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		// viewRect must exist before setScale, because setScale derives cropSize from its size.
		viewRect = new Rectangle(0, 0, owner.magnifierSize, owner.magnifierSize);
		imageRect = new Rectangle(0, 0, 0, 0);
		setScale(owner.magnifierScale);
			addComponentListener(new ResizeListener(this, owner));
		this.gradientPaint = new GradientPaint(0.0f, 0.0f, Color.blue, 0.0f, 0.0f, Color.white, true);
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void showMagnifier()
		{
		// Turns on magnifier mode and adds the owner's event handler as an extra mouse listener;
		// hideMagnifier removes the same listener.
		owner.assistMessage = true;

		owner.refreshStatusLabel(owner.infoColor, "Change Size and Scale as required. Press 'Hide Magnifier' button to return back to Normal mode", owner.infoIcon);
		owner.magnifierEnabled = true;

		addMouseListener(owner.eventHandler);
		addMouseMotionListener(owner.eventHandler);

		// The magnifier is bounded by the owner canvas image's position and size, not by this
		// panel's image.
		imageRect = new Rectangle(owner.imageCanvas.imageLeft, owner.imageCanvas.imageTop, owner.imageCanvas.sourceImage .getWidth(), owner.imageCanvas.sourceImage .getHeight());

		centerMagnifier();
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void hideMagnifier()
		{
		owner.clearStatusLabel();
		owner.magnifierEnabled = false;

		removeMouseListener(owner.eventHandler);
		removeMouseMotionListener(owner.eventHandler);

		owner.handleAction("reset", owner.fitMode, "", "", 0, 0);

		owner.assistMessage = false;

		validate();
		repaint();
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void setScale(float scale)
	    {
	    // Example: a 200-pixel window at scale 2.5 samples an 80-pixel region, and scaling that by
	    // 2.5 fills the window again; the cast truncates any fraction.
	    final int w = (int)(viewRect.width / scale);
	    final int h = (int)(viewRect.height / scale);
	    cropSize = new Dimension(w, h);

	    revalidate();
	    repaint();
	    }
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void resetMagnifierSize()
		{
		// The size is replaced but the location is set only by centerMagnifier, which does nothing
		// while the magnifier is off.
		viewRect = new Rectangle(0, 0, owner.magnifierSize, owner.magnifierSize);
		centerMagnifier();
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	final void centerMagnifier()
		{
		if (!owner.magnifierEnabled)
			return;

		int width, height, canvasX, canvasY;

		width = owner.imageCanvas.getWidth ();
		height = owner.imageCanvas.getHeight();

		// A zero X offset is treated as not yet placed, so the window is centred: a canvas 800
		// wide with a 200 window gives 300. A saved offset of exactly 0 is therefore centred
		// again.
		if (owner.navOffsetX == 0)
			{
			owner.navOffsetX = (width - viewRect.width) / 2;
			owner.navOffsetY = (height - viewRect.height) / 2;
			}

		viewRect.setLocation( owner.navOffsetX, owner.navOffsetY );

		// The image is centred on the canvas; if it is larger than the canvas these values are
		// negative.
		canvasX = (width - owner.imageCanvas.sourceImage.getWidth()) / 2;
		canvasY = (height - owner.imageCanvas.sourceImage.getHeight()) / 2;
		imageRect.setLocation(canvasX, canvasY);

		revalidate();
		repaint();
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	private BufferedImage getMagnifiedImage()
	    {
	    int srcWidth = cropSize.width;
	    int srcHeight =cropSize.height;
	    // Centres the sampled region under the window. Example: window at 300 with width 200,
	    // image at 100, cropSize 80 gives 300 - 100 + 60 = 260.
	    int x = viewRect.x - imageRect.x + (viewRect.width - srcWidth) / 2;
	    int y = viewRect.y - imageRect.y + (viewRect.height - srcHeight) / 2;

	    // Only the right and bottom overflow are pulled back; a negative x or y makes getSubimage
	    // throw, which returns null so paint skips drawing.
	    if (x + srcWidth > sourceImage.getWidth())
	    	x = sourceImage.getWidth() - srcWidth;
	    if (y + srcHeight > sourceImage.getHeight())
	    	y = sourceImage.getHeight() - srcHeight;

	    Point srcPoint = new Point(x, y);
	    BufferedImage sub = null;

    	srcWidth = cropSize.width;
    	srcHeight =cropSize.height;

	    try
			{
			sub = sourceImage.getSubimage (srcPoint.x, srcPoint.y, srcWidth, srcHeight);
			}
		catch (RasterFormatException rfe)
			{
			return null;
			}

    	int destWidth = viewRect.width;
    	int destHeight= viewRect.height;
    	// The destination has the window's size, and drawing the region scaled by magnifierScale
    	// fills it; any area the scaled region does not reach stays black.
    	BufferedImage dest = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);
    	Graphics2D g2d = dest.createGraphics();

		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.drawRenderedImage (sub, AffineTransform.getScaleInstance (owner.magnifierScale, owner.magnifierScale));
		g2d.dispose ();

	    return dest;
	    }
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void clampLocation(int x, int y)
	    {
	    // Margin between the window and its sampled region. Each clamp keeps the sampled region,
	    // not the whole window, inside imageRect; with a 200 window and 80 region the margin is
	    // 60, so an image at x 100 allows x down to 40.
	    final int baseX = (viewRect.width - cropSize.width) / 2;
	    final int baseY = (viewRect.height - cropSize.height) / 2;

	    if (x + baseX < imageRect.x)
	    	x = imageRect.x - baseX;
	    if (x + viewRect.width - baseX > imageRect.x + imageRect.width)
	    	x = imageRect.x + imageRect.width - viewRect.width + baseX;
	    if (y + baseY < imageRect.y)
	    	y = imageRect.y - baseY;
	    if (y + viewRect.height - baseY > imageRect.y + imageRect.height)
	    	y = imageRect.y + imageRect.height - viewRect.height + baseY;

		viewRect.setLocation(x, y);
	    repaint();
	    }
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void paint(Graphics g)
	    {
	    BufferedImage sub = null;
	    Graphics2D g2d;

		// setSourceImage can store a null image, so painting stops here.
		if ( sourceImage == null)
			return;

		// Paints the background through paintComponent; this override draws the image and overlay
		// itself.
		super.paintComponent(g);

		viewWidth = getWidth();
		viewHeight = getHeight();

		// Centres the image: a panel 800 wide with a 600-wide image puts it at 100.
		imageX = (viewWidth - sourceImage.getWidth()) / 2;
		imageY = (viewHeight - sourceImage.getHeight()) / 2;

		g.drawImage(sourceImage, imageX, imageY, null);

		// Bounds are captured once per image, so later clamps use the position from this first
		// paint.
		if (!initialized)
			{
			imageLeft = imageX;
			imageTop = imageY;
			imageRight = imageLeft + sourceImage.getWidth();
			imageTopEdge = imageY;
			imageRightEdge = imageRight;
			imageBottom = imageTopEdge + sourceImage.getHeight();
			boundLeft = imageLeft;
			boundTop = imageTop;
			boundRight = imageRightEdge;
			boundBottom = imageBottom;
			initialized = true;
			}

		// In magnifier mode only the enlarged region and its red frame are drawn, and the crop
		// overlay is skipped.
		if( owner.magnifierEnabled)
			{
			setCursor( Cursor.getDefaultCursor() );
			g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);		

			if ((sub = getMagnifiedImage()) != null)
				g2d.drawImage(sub, viewRect.x, viewRect.y, null);

			g2d.setPaint(Color.red);
			g2d.setStroke(new BasicStroke(2.0f));
			g2d.draw (viewRect);
			return;
			}

		if(skipPaint == false)
			{
			// While drawing, the end point is clamped only on the side the drag moves toward, so a
			// rectangle never extends past the image.
			if(dragStatus == 1 && cropActionValid)
				{
				if(rectEndX >= rectStartX && rectEndX > boundRight)
					rectEndX = boundRight;
				else
					if(rectEndX <= rectStartX && rectEndX < boundLeft)
						rectEndX = boundLeft;

				if(rectEndY > rectStartY && rectEndY > boundBottom)
					rectEndY = boundBottom;
				else
					if(rectEndY <= rectStartY && rectEndY < boundTop)
						rectEndY = boundTop;

				// Width and height are made positive here; the branches below choose which corner
				// is the top-left.
				rectWidth = rectEndX - rectStartX;
				rectHeight = rectEndY - rectStartY;

				if(rectWidth <= 0)
					rectWidth = -rectWidth;
				if(rectHeight <= 0)
					rectHeight = -rectHeight;

				// Picks the top-left from the drag direction. Example: start (100,100), end
				// (40,160) gives size 60x60 and matches the last branch, so the rectangle is
				// (40,100,60,60).
				if(rectEndY >= rectStartY && rectEndX >= rectStartX)
					{
					cropRect = new Rectangle(rectStartX, rectStartY, rectWidth, rectHeight);
					}
				else
					if(rectStartY >= rectEndY && rectStartX >= rectEndX)
						{
						cropRect = new Rectangle(rectEndX, rectEndY, rectWidth, rectHeight);
						}
					else
						if(rectStartY >= rectEndY && rectEndX >= rectStartX)
							{
							cropRect = new Rectangle(rectEndX - rectWidth, rectEndY, rectWidth, rectHeight);
							}
						else
							if(rectEndY >= rectStartY && rectEndX <= rectStartX)
								{
								cropRect = new Rectangle(rectStartX - rectWidth, rectEndY - rectHeight, rectWidth, rectHeight);
								}

				g2d = (Graphics2D)g;
				// Alpha 15 of 255 gives a faint blue fill under the dashed border.
				g2d.setColor (new Color (0, 0, 255, 15));
				g2d.fill(cropRect);
				g2d.setStroke(dashStroke);
				g2d.setPaint(gradientPaint);
				g2d.draw (cropRect);
				}
			else
				if(dragStatus == 2 && cropActionValid)
					{
					g2d = (Graphics2D)g;
					g2d.setColor (new Color (0, 0, 255, 15));
					g2d.fill(cropRect);
					g2d.setStroke(dashStroke);
					g2d.setPaint(gradientPaint);
					g2d.draw (cropRect);
					}
			}
		else
			skipPaint = false;
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------
	// Mouse Event handling routines
	// --------------------------------------------------------------------------------------------------------------------------
	public final void mouseClicked(MouseEvent e)
    	{
    	}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void mouseEntered(MouseEvent e)
    	{
        // Takes focus on entry so keyPressed receives the page navigation keys.
        setFocusable(true);
        requestFocusInWindow(true);
    	}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void mousePressed(MouseEvent e)
   		{
    	// Every press records the start point, even when it starts a move, resize or pan.
    	rectStartX = e.getX();
    	rectStartY = e.getY();

		Logger.log("mousePressed(), dragStatus: " + dragStatus + ", isCropActionValid: " + cropActionValid + ", rectStartXPos: " + rectStartX + ", rectStartYPos: " + rectStartY);

    	// In drawing mode a press outside the inclusive bounds cancels the draw, so later drags
    	// and the release are ignored.
    	if(dragStatus == 1 && (( rectStartX < boundLeft || rectStartY < boundTop || rectStartY > boundBottom || rectStartX > boundRight )))
    		{
    		cropActionValid = false;
    		rectDrawn = false;
    		Logger.log("mousePressed(), isCropActionValid: " + cropActionValid);
    		return;
    		}
    	else
    		{
    		cropActionValid = true;
    		Logger.log("mousePressed(), isCropActionValid: " + cropActionValid);
    		}

    	// With a drawn rectangle the grab offset is stored for moving. A press outside the
    	// rectangle and more than 3 pixels from it returns to drawing mode, so the next drag
    	// starts a new rectangle from this point.
    	if(dragStatus == 2 && cropActionValid && rectDrawn == true)
    		{
    		dragOffsetX = cropRect.x - e.getX();
    		dragOffsetY = cropRect.y - e.getY();
   			final Point point = e.getPoint();

    		// Pressed away from the current rectangle: start drawing a new one
    		if(!cropRect.contains(e.getX(), e.getY()))
				{
				if( !isNearCropRect(point))
					{
		    		skipPaint = false;
		    		dragStatus = 1;
		    		rectDrawn = true;
		    		cropActionValid = true;
					}
				}
			}
    	else
    		if (owner.pannable)
    			{
				dragPoint = e.getPoint();
    			setCursorByName ("cursor_drag_hand");
    			}
   		}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void mouseReleased(MouseEvent e)
   		{
   		// If not yet inside image bounds then just return
		if (dragStatus == 1 && cropActionValid == false)
	    	{
			return;
			}

		// A click without movement would give zero width or height, so the selection is discarded.
		if (rectStartX == e.getX() && rectStartY == e.getY())
			{
			// Cannot have 0 area width or height region
			cropActionValid = false;
			rectDrawn = false;
			cropRect = new Rectangle(0, 0, 0, 0);
			Logger.log("mouseReleased(), Mouse released at same point of starting rectangle position., isCropActionValid: " + cropActionValid);
			return;
			}

		// A finished draw switches to state 2, where the rectangle can be moved or resized.
		if (dragStatus == 1)
			{
			if (cropActionValid == false && rectDrawn == false)
				{
				owner.lastError = "Crop Area is outside the Image coordinates. Redraw within the image itself.";
				owner.displayErrMsg(owner.lastError);
				return;
				}

			Logger.log(owner.logIndent + "mouseReleased(), Rectangle is valid as it is within the Image Coordinates");

			// Rectangle is proper, so change flags accordingly
			dragStatus = 2;
	   		rectDrawn = true;
	    	cropActionValid = true;
			message = "";
			Logger.log("mouseReleased, dragStatus: " + dragStatus + ", rectDrawn: " + rectDrawn + ", isCropActionValid: " + cropActionValid);

			// With crop-on-release set, the owner's crop action runs at once and its result is
			// logged, then the owner's toolbar is switched back to its crop-enable state.
			if (owner.cropOnRelease && cropActionValid)
				{
				// Checked "Crop on release" option
				Logger.log (owner.logIndent + owner.handleButtonAction ("IE_cropImage", "", "", "", 0, 0, 0));

				// Disable the "crop on release" checkbox once cropping has occurred.
				owner.cbCropOnRelease.setEnabled( false );
				owner.setButtonsEnabled ("ON", "OFF");
				owner.enableCropButton.setToolTipText ("Enable Crop");
				URL url = PdfCapturePanel.class.getResource ("/icons/enableCrop.gif");
				owner.enableCropButton.setIcon (new ImageIcon(url));
				owner.cropState = "ENABLE";

				if (owner.devMgrVisible.equals ("Y"))
					{
					// Enable the device select button and refresh the scanner controls
					owner.selectDeviceButton.setEnabled (true);
					owner.setScannerControls();
					}

				if (owner.customWmVisible.equals ("Y"))
					{
					// The watermark button is shown, so enable it and its spacer
					owner.watermarkSpacer.setEnabled (true);
					owner.watermarkButton.setEnabled (true);
					}

				owner.assistMessage = false;
				owner.clearStatusLabel();
				}
			}
		else
			if (dragStatus != 2)
				{
				// Outside cropping, the release ends a pan and restores the open-hand cursor.
				if (owner.pannable)
					setCursorByName ("cursor_hand");
				}
			else
				{
				// A handle dragged past the opposite edge leaves a negative width or height. The
				// rectangle is turned over, so it is drawn and cropped where the user put it.
				if (cropRect.width < 0)
					cropRect.setBounds (cropRect.x + cropRect.width, cropRect.y, -cropRect.width, cropRect.height);
				if (cropRect.height < 0)
					cropRect.setBounds (cropRect.x, cropRect.y + cropRect.height, cropRect.width, -cropRect.height);
				repaint();
				}
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void mouseExited(MouseEvent e)
    	{
    	}
	// --------------------------------------------------------------------------------------------------------------------------
	// Mouse MotionListener routines
	// --------------------------------------------------------------------------------------------------------------------------
	public final void mouseDragged(MouseEvent e)
   		{
		// While magnifying, drags belong to the owner's event handler.
		if (owner.magnifierEnabled)
			return;

		if (dragStatus == 1 && cropActionValid)
	    	{
			// User creating a rectangle
			rectEndX = e.getX();
			rectEndY = e.getY();
			repaint();
			return;
			}

		if (dragStatus == 2 && cropActionValid)
	    	{
			// User resizing or moving the rectangle with mouse drag
			final Rectangle rect = cropRect;
			final java.awt.geom.Rectangle2D frame = cropRect.getFrame();
			// The cursor type, set by mouseMoved, chooses which edge or corner the drag changes.
			final int cursor = getCursor().getType();
			int x2, y2;

			x2 = e.getX();
			y2 = e.getY();

			// The pointer is clamped to the image bounds so no edge can be dragged outside the
			// image.
			if ( y2 < boundTop)
				y2 = boundTop;
		    if ( x2 < boundLeft )
		    	x2 = boundLeft;
		    if ( y2 > boundBottom)
		    	y2 = boundBottom;
		    if ( x2 > boundRight )
		    	x2 = boundRight;

			switch( cursor )
				{
				case Cursor.N_RESIZE_CURSOR:
			       	// The top edge follows the pointer and the height changes by the same amount,
			       	// so the bottom stays put: y 100 with height 50 dragged to 120 gives y 120
			       	// with height 30.
			       	rect.setRect( rect.x, y2, rect.width, rect.height - (y2 - rect.y) );
			    	break;

	    		case Cursor.NW_RESIZE_CURSOR:
		        	rect.setRect( x2, y2, rect.width - (x2 - rect.x), rect.height - (y2 - rect.y) );
			    	break;

	    		case Cursor.W_RESIZE_CURSOR:
		        	rect.setRect( x2, rect.y, rect.width - (x2 - rect.x), rect.height );
			      	break;

	    		case Cursor.SW_RESIZE_CURSOR:
		        	// Left edge follows the pointer and the bottom edge moves to the pointer's y.
		        	rect.setRect( rect.x + (x2 - rect.x), rect.y, rect.width - (x2 - rect.x), (y2 - rect.y) );
			      	break;

	    		case Cursor.S_RESIZE_CURSOR:
		        	rect.setRect( rect.x, rect.y, rect.width, (y2 - rect.y) );
				    break;

		    	case Cursor.SE_RESIZE_CURSOR:
		        	// Only the right and bottom edges move; the top-left corner stays fixed.
		        	rect.setRect( rect.x, rect.y, (x2 - rect.x), (y2 - rect.y) );
			    	break;

	    		case Cursor.E_RESIZE_CURSOR:
		        	rect.setRect( rect.x, rect.y, (x2 - rect.x), rect.height );
			      	break;

	    		case Cursor.NE_RESIZE_CURSOR:
		        	// Top edge and right edge follow the pointer; the left and bottom edges stay
		        	// put.
		        	rect.setRect( rect.x, rect.y + (y2 - rect.y), (x2 - rect.x), rect.height - (y2 - rect.y) );
			      	break;

	    		case Cursor.MOVE_CURSOR:
		        	// The rectangle is placed by the grab offset first and then pushed back inside
		        	// the bounds. Example: boundRight 700, width 100, x 650 gives a right edge at
		        	// 750, so x becomes 600.
		        	cropRect.setLocation( e.getX() + dragOffsetX, e.getY() + dragOffsetY);
					repaint();

					int x = cropRect.x;
					int y = cropRect.y;

					final int rightBound = x + cropRect.width;
					final int bottomBound = y + cropRect.height;
					boolean fixPos = false;

					if ( x < boundLeft)
					    {
					   	fixPos = true;
					  	x = boundLeft;
					    }
					if ( y < boundTop)
					    {
					    fixPos = true;
					    y = boundTop;
					     }
					if ( rightBound > boundRight)
					    {
					    fixPos = true;
					    x = boundRight - cropRect.width;
					    }
					if ( bottomBound > boundBottom)
					    {
					    fixPos = true;
					    y = boundBottom - cropRect.height;
					    }

				    if ( fixPos)
				    	cropRect.setLocation ( x, y);

			      	break;
				}
			repaint();
			return;
			}

		if (owner.pannable)
			{
			setCursorByName ("cursor_drag_hand");

			// Panning scrolls the owner canvas's parent, which this cast requires to be a
			// JViewport.
			final JViewport vport = (JViewport)owner.imageCanvas.getParent();
			final Point point = vport.getViewPosition();

			// The view moves opposite to the drag, so content follows the pointer.
			point.x -= e.getPoint().x - dragPoint.x;
			point.y -= e.getPoint().y - dragPoint.y;

			// Keeps the view position between 0 and view size minus viewport size: a 1200 view in
			// an 800 viewport allows 0 to 400.
			point.x = Math.max(0, Math.min(vport.getViewSize().width - vport.getWidth(), point.x));
			point.y = Math.max(0, Math.min(vport.getViewSize().height - vport.getHeight(), point.y));

			// The amount actually scrolled is found before the view moves and added to dragPoint,
			// so the next delta is measured from where the pointer now sits over the scrolled
			// content.
			final int dx = point.x - vport.getViewPosition().x;
			final int dy = point.y - vport.getViewPosition().y;
			vport.setViewPosition(point);
			dragPoint = e.getPoint();
			
			dragPoint.x += dx;
			dragPoint.y += dy;
			}
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final void mouseMoved(MouseEvent e)
		{
        Point pt;

		// With cropping off the pointer shape is left unchanged.
		if (dragStatus == 0)
			return;

		if (dragStatus == 1 || dragStatus == 2)
			{
			// Mouse moved over image
				// If the mouse is over the source image then set the cursor to crosshair.
			if ((e.getX() >= imageLeft && e.getX() <= imageRight) && (e.getY() >= imageTop && e.getY() <= imageBottom))
				setCursorByName ("cross");
			else
				setCursorByName ("default");

			if (dragStatus == 1)
				return; // Still drawing the crop rectangle
			}

		if (cropRect.contains (e.getX(), e.getY()))
		    {
		   	setCursor (Cursor.getPredefinedCursor (Cursor.MOVE_CURSOR));
		    return;
		    }

		pt = e.getPoint();

		try
			{
			// More than 3 pixels from the rectangle, the cursor falls back to a crosshair if a
			// rectangle exists or to the default; any exception leaves the cursor unchanged.
			if (!isNearCropRect(pt))
				{
				if (getCursor() != Cursor.getDefaultCursor())
					{
				   	if (rectDrawn == true)
						{
				    	setCursorByName ("cross");
				    	return;
						}

		 			setCursorByName ("default");
					}

				return;
				}
			}
		catch (Exception ce)
			{
			return;
			}

		int x, y, x2, y2;
		x = pt.x;
		y = pt.y;

	    // Cloned so that shrinking does not change the selection itself.
	    Rectangle rect = (Rectangle) cropRect.clone();
	    // Shrinking by 3 makes outcode report edge bits for points near the edges. Each case still
	    // requires the point to be within 3 pixels of that edge or corner.
	    rect.grow( -3, -3);
	    // Example: a rectangle (100,100,50,50) shrinks to (103,103,44,44); the point (101,148)
	    // gives OUT_LEFT and OUT_BOTTOM, and being within 3 pixels of (100,150) selects the
	    // south-west cursor.
	    final int outcode = rect.outcode( x, y );

	    switch (outcode)
	    	{
		    case Rectangle2D.OUT_BOTTOM | Rectangle2D.OUT_LEFT:
			     x2 = (int)cropRect.getX();
			     y2 = (int)(cropRect.getY() + cropRect.getHeight());

			    if (   3 > Math.abs (pt.x - x2)
			         && 3 > Math.abs (pt.y - y2))
			    	setCursor ( Cursor.getPredefinedCursor (Cursor.SW_RESIZE_CURSOR));

			    break;

		    case Rectangle2D.OUT_BOTTOM:
			     y2 = (int)(cropRect.getY() + cropRect.getHeight());
			    if ( 3 > Math.abs ( pt.y - y2 ))
					setCursor ( Cursor.getPredefinedCursor (Cursor.S_RESIZE_CURSOR));

			    break;

		    case Rectangle2D.OUT_BOTTOM | Rectangle2D.OUT_RIGHT:
			    x2 = (int)(cropRect.getX() + cropRect.getWidth());
			    y2 = (int)(cropRect.getY() + cropRect.getHeight());

			    if (   3 > Math.abs (pt.x - x2)
			         && 3 > Math.abs (pt.y - y2))
					 setCursor ( Cursor.getPredefinedCursor (Cursor.SE_RESIZE_CURSOR));

			    break;

		    case Rectangle2D.OUT_RIGHT:
			       x2 = (int)(cropRect.getX() + cropRect.getWidth());
			       if (3 > Math.abs (pt.x - x2))
					    setCursor ( Cursor.getPredefinedCursor (Cursor.E_RESIZE_CURSOR));

		        break;

		    case Rectangle2D.OUT_LEFT:
			       x2 = (int)cropRect.getX();
			       if (3 > Math.abs (pt.x - x2))
					  setCursor ( Cursor.getPredefinedCursor (Cursor.W_RESIZE_CURSOR));

	            break;

		    case Rectangle2D.OUT_TOP | Rectangle2D.OUT_RIGHT:
		    	final int x_3 = (int)(cropRect.getX() + cropRect.getWidth());
	    	    final int y_3 = (int)(cropRect.getY());
			     
			     if ((   3 > Math.abs (pt.x - x_3))
					  && (3 > Math.abs (pt.y - y_3)))
					 setCursor ( Cursor.getPredefinedCursor (Cursor.NE_RESIZE_CURSOR));

	            break;

		    case Rectangle2D.OUT_TOP | Rectangle2D.OUT_LEFT:
			      	y2 = (int)cropRect.getY();
			        x2 = (int)cropRect.getX();
			      	if ((   3 > Math.abs (pt.y - y2))
			           && (3 > Math.abs (pt.x - x2)))
				     setCursor ( Cursor.getPredefinedCursor (Cursor.NW_RESIZE_CURSOR));

	              break;

		    case Rectangle2D.OUT_TOP:
		    	         y2 = (int)cropRect.getY();
		      	         if ( 3 > Math.abs (pt.y - y2) )
							setCursor ( Cursor.getPredefinedCursor (Cursor.N_RESIZE_CURSOR));

			       break;

		    // Covers codes not listed, such as a rectangle under 6 pixels wide or high, whose
		    // shrunk copy has no area and reports both opposite sides at once.
		    default:
		    			if (rectDrawn == true)
							{
					    	setCursorByName ("cross");
					        return;
							}

						setCursorByName ("default");
	    	}              
	    }
	// ------------------------------------------------------------------------------------------------------------------------------
	private boolean isNearCropRect(Point point)
		{
		// Grows the rectangle by 3 on every side, so (100,100,50,50) becomes (97,97,56,56) and a
		// point within 3 pixels counts as near.
		Rectangle rect = (Rectangle)cropRect.clone();
		rect.grow(3, 3);
		return rect.contains(point);
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	public final Dimension getPreferredSize()
	    {
		// With magnification above 1, extra room equal to window size minus sampled size is added;
		// a 200 window at scale 2 adds 100 on each axis.
		if (owner.magnifierEnabled )
			{
		    final int w = sourceImage.getWidth() + (owner.magnifierScale > 1.0f ? viewRect.width - cropSize.width : 0);
		    final int h = sourceImage.getHeight() + (owner.magnifierScale > 1.0f ? viewRect.height - cropSize.height : 0);
		    return new Dimension(w, h);
			}

		return new Dimension(sourceImage.getWidth(), sourceImage.getHeight());
	    }
	// ------------------------------------------------------------------------------------------------------------------------------
	public final int print(Graphics g, PageFormat pf, int pi)
    	{
    	// The panel prints as one page.
    	if (pi > 0) return Printable.NO_SUCH_PAGE;
    		
    	final Graphics2D g2d = (Graphics2D)g;

	    // Uses the smaller scale so the whole image fits. Example: a 468x648 printable area and a
	    // 936x1000 image give 0.5, a 468x500 drawing and a vertical offset of 74.
	    final double xScale = pf.getImageableWidth() / sourceImage.getWidth();
	    final double yScale = pf.getImageableHeight() / sourceImage.getHeight();

	    final int w = (int)pf.getImageableWidth();
	    final int h = (int)pf.getImageableHeight();

	    double dScale = Math.min(xScale, yScale);

	    final int targetWidthInt = (int)(sourceImage.getWidth() * dScale);
	    final int targetHeightInt = (int)(sourceImage.getHeight() * dScale);

	    final int xOffset = (w - targetWidthInt) / 2;
	    final int yOffset = (h - targetHeightInt) / 2;

	    // Offsets are measured from the printable area's origin, so the origin is moved there
	    // first.
	    g2d.translate( pf.getImageableX(), pf.getImageableY());
	    g2d.drawImage(sourceImage, xOffset, yOffset, (int)(sourceImage.getWidth()*dScale), (int)(sourceImage.getHeight()*dScale), this);

	    return Printable.PAGE_EXISTS;
	    }
	// ------------------------------------------------------------------------------------------------------------------------------
	void setCursorByName (String cursorName)
	    {
	    // Three names map to built-in cursors; any other name is loaded through the owner and also
	    // kept as the owner's custom cursor.
	    if (cursorName.equalsIgnoreCase ("hand"))
            setCursor (new Cursor (Cursor.HAND_CURSOR));

        else
	        if (cursorName.equalsIgnoreCase ("cross"))
	            setCursor (new Cursor (Cursor.CROSSHAIR_CURSOR));

	        else
	            if (cursorName.equalsIgnoreCase ("default"))
	                setCursor (new Cursor (Cursor.DEFAULT_CURSOR));

				else
					{
				    owner.customCursor = owner.loadCursor( cursorName );
				    setCursor (owner.customCursor);
					}
	    }
	// ------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------
	// Key Event routines
	// --------------------------------------------------------------------------------------------------------------------------
    public final void keyTyped(KeyEvent e)
    	{
    	}
	// ------------------------------------------------------------------------------------------------------------------------------
    public final void keyPressed(KeyEvent e)
    	{
	    int id;
	    String keyString, modString, tmpString, actionString, locationString;
         
        id = e.getID();
        
        if (id == KeyEvent.KEY_TYPED)
            keyString = "key character = '" + e.getKeyChar() + "'";
        else
            {
            int keyCode = e.getKeyCode();
            
            keyString = "key code = " + keyCode + " (" + KeyEvent.getKeyText(keyCode) + ")";

        	// Page keys and arrow keys change pages only when the owner has at least one display
        	// width listed.
        	if (((keyCode == KeyEvent.VK_PAGE_UP) || (keyCode == KeyEvent.VK_UP))	&& (owner.displayWidths.size() > 0))
        		PdfCapturePanel.showPreviousPage(owner);
        	else
        		if (((keyCode == KeyEvent.VK_PAGE_DOWN) || (keyCode == KeyEvent.VK_DOWN)) && (owner.displayWidths.size() > 0))
        			PdfCapturePanel.showNextPage(owner);
        		else
        			if ((keyCode == KeyEvent.VK_HOME) && (owner.displayWidths.size() > 0))
        				PdfCapturePanel.showFirstPage(owner);
        			else
        				if ((keyCode == KeyEvent.VK_END) && (owner.displayWidths.size() > 0))
        					PdfCapturePanel.showLastPage(owner);
           	}

        int modifiers = e.getModifiersEx();
        modString = "modifiers = " + modifiers;
        tmpString = KeyEvent.getModifiersExText(modifiers);
        if (tmpString.length() > 0)
            modString += " (" + tmpString + ")";
        else
            modString += " (no modifiers)";
        
        actionString = "action key? ";
        if (e.isActionKey())
            actionString += "YES";
        else
            actionString += "NO";

        locationString = "key location: ";
        int location = e.getKeyLocation();
        if (location == KeyEvent.KEY_LOCATION_STANDARD)
            locationString += "standard";
        else
            if (location == KeyEvent.KEY_LOCATION_LEFT)
                locationString += "left";
            else
                if (location == KeyEvent.KEY_LOCATION_RIGHT)
                    locationString += "right";
                else
                    if (location == KeyEvent.KEY_LOCATION_NUMPAD)
                        locationString += "numpad";
                    else
                        locationString += "unknown";
    	}
	// ------------------------------------------------------------------------------------------------------------------------------
    public final void keyReleased(KeyEvent e)
    	{
    	}
	// ------------------------------------------------------------------------------------------------------------------------------
	// Maps the selection rectangle back onto the page image and stores the cropped part
	void saveTmpCropImg()
		{
		// Converts from panel to displayed-image coordinates using the origin from the last paint.
		// Example: cropRect (150,120,200,100) with the image at (100,50) gives corners (50,70) and
		// (250,170).
		cropX = cropRect.x - imageX;
		cropY = cropRect.y - imageY;
		cropEndX = cropRect.x + cropRect.width - imageX;
		cropEndY = cropRect.y + cropRect.height - imageY;

		try
			{
			// Width and height are end minus start, forced positive.
			viewWidth = cropX - cropEndX;
			viewHeight = cropY - cropEndY;
			viewWidth = -viewWidth;
			viewHeight = -viewHeight;

			if (viewWidth < 0)
				viewWidth = -viewWidth;
			if (viewHeight < 0)
				viewHeight = -viewHeight;

			// A cached page at the current index takes priority over the original image.
			if (owner.cachedPages.get(owner.currentIndex) != null)
				owner.currentImage = (BufferedImage) owner.cachedPages.get(owner.currentIndex);
			else
				owner.currentImage = (BufferedImage) owner.originalImages.get(owner.currentIndex);

			Logger.log(owner.logIndent + "saveTmpCropImg(), Rotation Degrees: " + owner.rotations.get(owner.currentIndex) + ", Orig/Alt W/H: "
					+ owner.currentImage.getWidth() + "/" + owner.currentImage.getHeight() + ", ip Image W/H: " + sourceImage.getWidth() + "/"
					+ sourceImage.getHeight());

			// The page's rotation is applied to the full-size image so it matches the displayed
			// orientation before mapping.
			if (((Double) owner.rotations.get(owner.currentIndex)).doubleValue() != 0.0)
				{
				owner.editImage = owner.currentImage;
				owner.rotateImage((Double) owner.rotations.get(owner.currentIndex));
				owner.currentImage = owner.editImage;
				}

			double yRatio, xRatio;

			// Each branch yields full-size over displayed size per axis; when the sizes are equal
			// both formulas give 1. Example: a 2000-wide page shown 500 wide gives 4.0, so cropX
			// 50 becomes 200 and width 200 becomes 800.
			if (owner.currentImage.getHeight() <= sourceImage.getHeight() && owner.currentImage.getWidth() <= sourceImage.getWidth())
				{
				if (owner.currentImage.getHeight() >= sourceImage.getHeight() && owner.currentImage.getWidth() >= sourceImage.getWidth())
					{
					yRatio = (double) sourceImage.getHeight() / owner.currentImage.getHeight();
					xRatio = (double) sourceImage.getWidth() / owner.currentImage.getWidth();
					}
				else
					{
					yRatio = (double) owner.currentImage.getHeight() / sourceImage.getHeight();
					xRatio = (double) owner.currentImage.getWidth() / sourceImage.getWidth();
					}
				}
			else
				{
				yRatio = (double) owner.currentImage.getHeight() / sourceImage.getHeight();
				xRatio = (double) owner.currentImage.getWidth() / sourceImage.getWidth();
				}

			savedWidth = viewWidth;
			savedHeight = viewHeight;

			final int x = (int) Math.round(xRatio * cropX);
			final int y = (int) Math.round(yRatio * cropY);

			viewWidth = (int) Math.round(xRatio * savedWidth);
			viewHeight = (int) Math.round(yRatio * savedHeight);

			try
				{
				BufferedImage image = PdfCapturePanel.toBufferedImage(owner, owner.currentImage);
				// A region outside the full-size image makes getSubimage throw; the message is set
				// and the selection cleared instead.
				croppedImage = image.getSubimage(x, y, viewWidth, viewHeight);
				Logger.log(owner.deepIndent + "New Cropped Img W/H: " + croppedImage.getWidth() + "/" + croppedImage.getHeight());
				}
			catch (Exception ex)
				{
				message = "Selected Area is OUT of Image's Page Size! \n\nRedraw the Selection Area within the Page's Coordinates.";
				cropRect = new Rectangle(0, 0, 0, 0);
				repaint();
				return;
				}
			}
		catch (Exception ex)
			{
			// Other failures are only logged, and croppedImage keeps its previous value.
			Logger.log(owner.logIndent + "saveTmpCropImg Exception: " + ex);
			}
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	void enableCrop()
		{
		Logger.log(owner.logIndent + "enableCrop(): Cropping Enabled, dragStatus = 1, rectDrawn: " + rectDrawn);
		skipPaint = false;
		// Enters drawing mode; cropActionValid stays false until the first press inside the
		// bounds.
		dragStatus = 1;
		rectDrawn = false;
		cropActionValid = false;
		setCursorByName ("cross");
		repaint();
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	void cancelCrop()
		{
		Logger.log(owner.logIndent + "cancelCrop()");
		// Returns to state 0; cropRect is kept but paint draws the overlay only in states 1 and 2.
		dragStatus = 0;
		rectStartX = 0;
		rectStartY = 0;
		rectEndX = 0;
		rectEndY = 0;
		rectDrawn = false;
		cropActionValid = false;

		if (owner.pannable)
			setCursorByName ("cursor_hand");
		else
			setCursorByName ("default");

		repaint();
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	void setSourceImage(BufferedImage image)
		{
		// Clearing initialized makes the next paint recapture the bounds for the new image.
		initialized = false;
		sourceImage = image;
		validate();
		repaint();
		}
	// ------------------------------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------------------------------
	}
