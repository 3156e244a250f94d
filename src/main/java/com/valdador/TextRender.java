/*
 * Draws text into an offscreen ARGB_8888 bitmap through a Canvas kept alongside it. Initialise
 * must run first: it creates the bitmap and canvas and discards any earlier pair.
 * RenderTextToBitmap then draws strings at chosen offsets and returns their padded bounds, and
 * GetBitmap exposes the bitmap. After Destroy, Clear and RenderTextToBitmap do nothing until
 * Initialise is called again.
 */
package com.valdador;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

// Simple text rendering wrapper.

public class TextRender
{
	private Bitmap		mBitmap = null;	// The bitmap we render to
	private Canvas		mCanvas;		// Canvas for rendering into the bitmap

	private int			mWidth = 0;		// Width of bitmap
	private int			mHeight = 0;	// Height of bitmap

	// Initialise the text render.
	public boolean Initialise(int width, int height)
	{
		// Re-initialising drops the old pair first, so each call yields a fresh bitmap of the new
		// size.
		if (mBitmap != null)
			Destroy();

		mWidth = width;
		mHeight = height;

		// Create a bitmap and associated canvas for drawing.
		mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);

		// Make background of render interface transparent.
		Clear(0);
		
		return true;
	}

	// Clean up the text render.
	public void Destroy()
	{
		// Only drops the references; GetBitmap returns null afterwards.
		mBitmap = null;
		mCanvas = null;
	}

	// Returns the bitmap the text is rendered into.
	public Bitmap GetBitmap()
	{
		return mBitmap;
	}

	// Clear the contents of the text render to an ARGB colour.
	public void Clear(int argb)
	{
		// Does nothing before Initialise or after Destroy.
		if (mCanvas != null)
		{
			// This will clear the entire bitmap's contents.
			mCanvas.drawColor(argb);
		}
	}

	// Render text with the specified colour and font size to a location in the texture.
	public Rect RenderTextToBitmap(String text, int x, int y, int fontSize, int argb)
	{
		// Stays all zeros when there is no canvas, so the caller sees a zero-sized result.
		Rect textBounds = new Rect();
		Rect destRect = new Rect();

		if (mCanvas != null)
		{
			// Paint settings define format of text.
			Paint textPaint = new Paint();
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTextSize(fontSize);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(argb);
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
		
			// Determine how large the text is and position it appropriately relative 
			// to the origin so that the bounds of the text are as expected.
			textPaint.getTextBounds(text, 0, text.length(), textBounds);

			// Draw the text into the bitmap texture.
			mCanvas.drawText(text, -textBounds.left + x + 2, -textBounds.top + y + 2, textPaint);
		
			// Return the size of the text to the caller.
			textBounds.right += 4;
			// getTextBounds measures relative to the baseline origin, with top negative above it.
			// Drawing at -left + x + 2 and -top + y + 2 therefore puts the ink's top-left corner
			// at (x+2, y+2), and adding 4 to right and bottom covers that 2-pixel margin on both
			// sides. Example: bounds (1, -20, 50, 5) are drawn at baseline (x+1, y+22) and
			// returned as (1, -20, 54, 9), which is 53 by 29 pixels.
			textBounds.bottom += 4;
		}
		// left and top stay baseline-relative, so the usable values are width() and height(), not
		// the corner positions.
		return textBounds;
	}

}
