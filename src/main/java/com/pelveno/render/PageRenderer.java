/*
 * Renders an ECG chart either into an RGB_565 bitmap or into a single-page PDF file. For bitmaps,
 * renderDocument derives the sample scale, baseline and per-sample step from the chart's encoding
 * config. drawPageBitmap then creates a white canvas and has the chart dispatch its elements to a
 * handler built around this renderer. The drawing helpers share that canvas, the page geometry and
 * three reusable Paint objects, and do nothing until a canvas exists. For PDFs, writePdf hands the
 * chart to a WaveformRenderer instead, shifting waveform rows right by 12 while drawing and
 * shifting them back afterwards.
 */
package com.pelveno.render;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import com.c.f.ecg.ChartBase;
import com.c.f.shape.FrameBounds;
import com.c.f.shape.OffsetBounds;
import com.c.f.shape.RectBounds;
import com.c.f.shape.TextShape;
import com.c.f.shape.TransformShape;
import com.c.f.shape.WaveData;
import com.calnenex.ecg.print.WaveformRenderer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

/* PageRenderer renders an ECG chart to a bitmap or a pdf document */
public class PageRenderer {
	/**
	 * Page geometry whose scaleX and scaleY map chart coordinates to canvas pixels; while it is
	 * null, the helpers that check it draw nothing.
	 */
	PageSize page = null;
	ChartBase document = null;

	/**
	 * Vertical size of one sample unit, from config.toUv(mmPerMv); unit is the sample value drawn
	 * on the row's baseline.
	 */
	float scale = 0;
	short unit = 2048;
	/**
	 * Horizontal step between samples, mmPerS divided by config.resolution; for example 25 and 500
	 * give 0.05 per sample.
	 */
	float cellWidth = 0;
	/**
	 * Replaced on every drawPageBitmap call, together with canvas.
	 */
	private Bitmap pageBitmap = null;
	Canvas canvas = null;
	boolean gridEnabled = false;
	
	/**
	 * Receives every element from document.dispatchAll and holds this renderer, so it draws with
	 * the state set up here.
	 */
	private final ElementHandler callback = new PdfElementDispatcher(this);
	
	/**
	 * Each helper resets its Paint before configuring it, so settings left by one element never
	 * carry over to the next.
	 */
	Paint gridPaint = new Paint();
	Paint fillPaint = new Paint();
	Paint textPaint = new Paint();


	/**
	 * Offsets a sample from the baseline and scales it: with unit 2048 and scale 0.01, a sample of
	 * 2148 gives 1.0 and one of 1948 gives -1.0.
	 */
	private float scaleValue(int v) {
		return scale*(v-unit);
	}
	
	public PageRenderer() {}

	/**
	 * Returns null until both document and page are set; the bitmap, canvas and white fill must
	 * exist before dispatch, because the helpers draw on canvas.
	 */
	private Bitmap drawPageBitmap() {

		if( document == null || page == null ) {
			return null;
		}

		pageBitmap = createPageBitmap(page);
		canvas = new Canvas(pageBitmap);
	    this.canvas.drawColor(Color.WHITE);
		document.dispatchAll(callback);
		
		return pageBitmap;
	}
	
	public static Bitmap renderDocument(ChartBase document, boolean grided) {
		PageRenderer engine = new PageRenderer();
		engine.document = document;
		engine.page = document.paper;
		EncodingConfig config = document.config;
		engine.scale = config.toUv(document.mmPerMv);
		// Casting the margin to short keeps only its low 16 bits.
		engine.unit = (short)config.margin;

		engine.cellWidth = document.mmPerS/config.resolution;
		engine.setGridEnabled(grided);
		return engine.drawPageBitmap();
	}
	
	/**
	 * Truncates the page's width and height fields to ints and uses them as the pixel size;
	 * RGB_565 has no alpha, so callers paint an opaque background.
	 */
	private static Bitmap createPageBitmap(PageSize p) {
		Bitmap pageBitmap = null;
		if( p == null ){
			return pageBitmap;
		}
		
		int bitmapWidth = (int) p.widthInches;
		int bitmapHeight = (int) p.heightInches;

		PageRenderer.class.getName();
		new StringBuilder("creatBitmap--- w=").append(bitmapWidth).append(",h=").append(bitmapHeight);
		
		pageBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.RGB_565);

		return pageBitmap;
	}
	
	/* draw a calibration pulse of the given height */
	@SuppressWarnings("unused")
	private void drawHeaderLines(float x, float y, float height) {
		final float 
			betweenSpace = 1.5f, 
			headerSpace = 2,
			headerAngleWidth = 1f;
		// With x = 0 the pulse runs flat to 1.5, up by height, across to 3.5, down again and flat
		// to 5; height is subtracted because canvas y grows downward.
		float
			titleX2 = x+betweenSpace,
			titleX3 = headerSpace+x+betweenSpace;
		float y2 = y-height;
		drawLine(x,y,titleX2,y,headerAngleWidth,Color.BLACK);
		drawLine(titleX2,y,titleX2,y2,headerAngleWidth,Color.BLACK);
		drawLine(titleX2,y2,titleX3,y2,headerAngleWidth,Color.BLACK);
		drawLine(titleX3,y,titleX3,y2,headerAngleWidth,Color.BLACK);
		drawLine(titleX3,y,headerSpace+titleX2+betweenSpace,y,headerAngleWidth,Color.BLACK);
	}

	/**
	 * Coordinates are in page units and go through scaleX and scaleY, but width is used unscaled
	 * as a pixel stroke width.
	 */
	private void drawLine(float x1, float y1, float x2, float y2, float width, int color) {
		gridPaint.reset();
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setColor(color);
		gridPaint.setStrokeWidth(width);

		if( canvas == null || page == null ) {
			return;
		}
		
		canvas.drawLine(
				page.scaleX(x1), 
				page.scaleY(y1), 
				page.scaleX(x2), 
				page.scaleY(y2), 
				gridPaint);
	}

	/**
	 * Unlike drawLine, the rectangle goes to the canvas without page scaling, so callers pass
	 * pixel coordinates.
	 */
	private void fillRect(float l, float t, float r, float b, int color) {
		fillPaint.reset();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(color);

		if( canvas == null || page == null ) {
			return;
		}
		
		canvas.drawRect(l, t, r, b, fillPaint);
	}
	
	/**
	 * The text size is scaled vertically, so labels keep their size relative to the page at any
	 * resolution.
	 */
	private void drawLabel(float x, float y, String text, float textSize, int color, Align align) {
		textPaint.reset();
		textPaint.setColor(color);
		textPaint.setTextSize(page.scaleY(textSize));
		textPaint.setTextAlign(align);

		if( canvas == null || page == null ) {
			return;
		}
		
		canvas.drawText(text, page.scaleX(x), page.scaleY(y), textPaint);
	}

	/**
	 * Joins each pair of neighbouring samples, starting one step after x0: with x0 = 10 and
	 * cellWidth 0.05, three samples give segments 10.05 to 10.10 and 10.10 to 10.15. Fewer than
	 * two samples draw nothing.
	 */
	private void drawStepLine(float x0, float y0, short[] values) {
		float ys = cellWidth;
		float
			x = x0;

		for (int i = 0; i < values.length-1; i++) {
			x += ys;
			drawLine(x,y0 - scaleValue(values[i]), x+ys, y0 - scaleValue(values[i+1]), 1,Color.BLACK);
		}
	}
	
	/**
	 * Only the position is scaled; the bitmap is drawn at its own pixel size with no Paint.
	 */
	private void drawImage(Bitmap bitmap,float x,float y) {
		if( canvas == null || page == null ) {
			return;
		}
		canvas.drawBitmap(bitmap, page.scaleX(x), page.scaleY(y), null);
	}

	/* draws grid dots every ys pixels and grid lines every fifth step */
	static void drawGrid(Canvas canvas, int left, int right, int top, int bottom, float ys, Paint paint) {
		
		if ( canvas == null ) {
			return;
		}
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(0);
		
		// Counts include the starting edge: a 100-pixel height with ys = 6 gives 17 rows of dots,
		// at offsets 0 through 96.
		int		y_max		= ( int ) ( ( bottom - top ) / ys ) + 1;
		int		x_max		= ( int ) ( ( right - left ) / ys ) + 1;

		float	y           = 0;
		float	x           = 0;
		float tt = top;

		paint.setColor( 0xFFF9D3CA );
		paint.setColor( Color.BLACK );
		paint.setStrokeWidth( 1 );

		for ( int j = 0; j < y_max; j++ ) {

			y = tt + ( j * ys );
			if( y < top || y > bottom ) continue;

			for ( int i = 0; i < x_max; i++ ) {
				x = ( i * ys ) + left;
			
				canvas.drawPoint(x, y, paint);
			}
		}

		paint.setColor(0xFFF7A8AB);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);

		// Heavy lines fall on every fifth dot row starting five cells in, so none lie on the top
		// or left edge; with y_max 17 and ys 6 they sit at 30, 60 and 90.
		for (int j = 1; j <= (y_max / 5); j++) {
			y = (j*5* ys ) + tt;
			
			if( y < top || y > bottom ) continue;
		
			canvas.drawLine(left, y, right, y, paint);
		}
		for (int i = 1; i <= (x_max / 5); i++) {
			x = left + (i * 5 * ys );
			canvas.drawLine(x, top, x, bottom, paint);
		}
		
		// Leaves the shared Paint in plain fill mode with a hairline stroke for the next caller.
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		
	}
	
	/**
	 * Scales all four edges through the page, unlike fillRect, before filling with the element's
	 * color.
	 */
	@SuppressWarnings("unused")
	void drawRectBounds(RectBounds obj) {
		if( obj == null ) {
			return;
		}
		
		float 
			left    = page.scaleX(obj.bounds.left),
			top     = page.scaleY(obj.bounds.top)   ,
			right   = page.scaleX(obj.bounds.right),
			bottom  = page.scaleY(obj.bounds.bottom); 
			;
		int color = obj.color;
		
		fillPaint.reset();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(color);
		
		if( canvas == null || page == null ) {
			return;
		}
		
		canvas.drawRect(left, top, right, bottom, fillPaint);
	}

	@SuppressWarnings("unused")
	void drawRowData(WaveData row) {
		if( row == null ) {
			return;
		}
		String
			title = row.label;
		short[]
		   data = row.samples;
		if( data == null ) {
			return;
		}
		
	
		float	
			x = row.position.x,
			y = row.position.y;
		ChartBase document = this.document;
		
		float left    = document.originX;
		float right   = document.originX+document.gridWidth;
		// The trace starts at the x value document.clear() returns; the label sits at the grid's
		// left edge, 3 units above the row baseline.
		float titleRight = document.clear();

		drawLabel(left,y-3,title,3f,Color.BLACK,Align.LEFT);
		this.drawStepLine(titleRight, y, data);
		
		// The calibration pulse starts at the grid's right edge and is mmPerMv tall, tracing the
		// same five segments as drawHeaderLines with fixed 1.5 and 2 spacings.
		float 
			titleLeft      = right,
			titleBetweenLeft     = titleLeft+1.5f,
			titleBetweenRight = titleBetweenLeft+2,
			titleRight1     = titleBetweenRight+1.5f,
			titleTop = y
			;
				
		float 
			titleBottom = titleTop-document.mmPerMv;
		
		drawLine(titleLeft,titleTop,titleBetweenLeft,titleTop,1,Color.BLACK);
		drawLine(titleBetweenLeft,titleTop,titleBetweenLeft,titleBottom,1,Color.BLACK);
		drawLine(titleBetweenLeft,titleBottom,titleBetweenRight,titleBottom,1,Color.BLACK);
		drawLine(titleBetweenRight,titleTop,titleBetweenRight,titleBottom,1,Color.BLACK);
		drawLine(titleBetweenRight,titleTop,titleRight1,titleTop,1,Color.BLACK);
	}

	/**
	 * Truncates the scaled bounds to whole pixels and uses paper.getRatioX() as the dot spacing
	 * ys.
	 */
	void drawGridBounds(FrameBounds obj) {
		gridPaint.reset();
		
		RectF bound = obj.bounds;
		new StringBuilder("---renderGrid--- bound:").append(bound.toString());
		drawGrid(canvas, (int) page.scaleX(bound.left), (int) page.scaleX(bound.right), (int) page.scaleY(bound.top), (int) page.scaleY(bound.bottom), document.paper.getRatioX(), gridPaint);
	}

	/**
	 * The element's offset is used as the stroke width.
	 */
	void drawLineElement(OffsetBounds o) {
		if( o == null ) {
			return;
		}
		drawLine(o.bounds.left, o.bounds.top, o.bounds.right, o.bounds.bottom, o.offset, o.color);
	}
	
	void drawMarkerElement(TextShape t) {
		if( t == null ) {
			return;
		}
		drawLabel(t.position.x, t.position.y, t.text, t.textSize, t.color, t.align);
	}

	void drawRulerElement(TransformShape ruler) {
	
		if( canvas == null || document == null ) {
			return;
		}
		
		if( ruler == null ) {
			return;
		}
			
		// The ruler's color comes from scaleX, its start from offsetX and offsetY, its length from
		// skewY and its baseline offset from skewX; scaleY becomes the width argument of
		// createOval.
		int
			ruleRows = 0,
			ruleColor = (int) ruler.scaleX,
			ruleStartX = (int) ruler.offsetX,
			ruleStartY = (int) ruler.offsetY
			;
		float
			rulerRelease = document.mmPerS;
			
		// One tick per mmPerS plus the zero tick: skewY 100 and mmPerS 25 give five ticks labelled
		// 0s to 4s.
		int
			num = (int) (ruler.skewY/rulerRelease)+1;
		
		int
			x1,y1,y2;
		
		x1 = ruleStartX;
		y1 = ruleStartY-3;
		y2 = ruleStartY;
		
		while(ruleRows < num) {
			String t = new StringBuilder(String.valueOf(ruleRows)).append("s").toString();
			drawMarkerElement(ElementFactory.createText(t, ruleColor, x1, y1, Align.CENTER));
			OffsetBounds o= ElementFactory.createOval(ruler.scaleY, 0, x1,y1,x1,y2);
			drawLineElement(o);
			ruleRows++;
			// Truncating after each step drops the fraction every time, so with mmPerS 25.5 each
			// tick advances by only 25.
			x1 = (int) (x1 + rulerRelease);
		}
		
		// x1 is now one step past the last tick, so the baseline overshoots it; in the five-tick
		// example it ends 125 from the start.
		float baseY = y1+ruler.skewX;
		
		OffsetBounds ox = ElementFactory.createOval(ruler.scaleY, 1, ruleStartX,baseY,x1,baseY);
		drawLineElement(ox);
	}
	
	/**
	 * A null chart leaves all earlier state in place; otherwise this derives scale, unit and
	 * cellWidth the same way renderDocument does.
	 */
	private void applyDocument(ChartBase document) {
		if(document == null) {
			return;
		} else {
			this.document = document;
		}
		this.page = document.paper;
		EncodingConfig config = document.config;
		scale = config.toUv(document.mmPerMv);
		unit = (short)config.margin;
		cellWidth = document.mmPerS/config.resolution;
	}

	/**
	 * ECG Drawing PDF
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void writePdf(ChartBase document, boolean grided, String filename)
			throws FileNotFoundException, IOException {
		
		// The outer finally closes the PdfDocument on every path, including failures opening or
		// writing the file.
		PdfDocument d = new PdfDocument();
		try {

		WaveformRenderer renderer = new WaveformRenderer();
		int
		pageNum = 1;
		
		PageSize page = document.paper;
		
		// The page size in PDF points is taken from the truncated widthInches and heightInches
		// values.
		PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder((int)page.widthInches, (int)page.heightInches, pageNum);
		PdfDocument.PageInfo pageInfo = builder.create();
		
		StringBuilder p = new StringBuilder("---getPdfData---  filename:").append(filename)
				.append(",bpl.size:").append(document.elements.size());
		new StringBuilder("---getPdfData---  ").append(page.toString());

		PdfDocument.Page pdfPage = d.startPage(pageInfo);

		Canvas canvas = pdfPage.getCanvas();
		canvas.drawColor(Color.WHITE);
		
		EncodingConfig config = document.config;

		// ---------------------------------
		// shift waveform rows to the right
		// ---------------------------------
		LinkedList
				headers = new LinkedList();
		// Elements of type 2 are cast to WaveData and moved 12 units right; the finally below
		// moves them back even if drawing throws.
		document.copyTo(headers);
		Iterator
				it = headers.iterator();
		DrawElement
				e;
		while (it.hasNext()) {
			e = (DrawElement) it.next();
			if (e.type == 2) {
				((WaveData) e).position.x += 12.0f;
			}
		}
		// ---------------------------------
		renderer.configure(config, document.mmPerMv, document.mmPerS, grided);

		renderer.transform.setSizeMM(page.getRatioY(), page.getHeight());
		// 72 matches the square that saveGridAsPdf and saveCellsAsPdf set on the page before
		// calling here.
		renderer.transform.setSquare(72);
		
		try {
			renderer.drawItems(canvas, document);
		} finally {
			// move the rows back, the list shares the document's elements
			it = headers.iterator();
			while (it.hasNext()) {
				e = (DrawElement) it.next();
				if (e.type == 2) {
					((WaveData) e).position.x -= 12.0f;
				}
			}
			// The page must be finished before writeTo, which fails while a page is still open.
			d.finishPage(pdfPage);
		}

		OutputStream out = null;
		// A FileNotFoundException here reaches the caller after the outer finally has closed the
		// document.
		out = new FileOutputStream(filename);
		try {
			d.writeTo(out);
		} finally {
			out.close();
		}
		} finally {
			d.close();
		}
	}
	
	private void setGridEnabled(boolean grided) {
		gridEnabled = grided;
	}

	/**
	 * do nothing
	 */
	private static void doNothing() {
	}

	/**
	 * @return the cellWidth
	 */
	private float getCellWidth() {
		return cellWidth;
	}

}
