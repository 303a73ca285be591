/*
 * Builds an EcgChart on the A4 page from either a lead grid or positioned waveform cells plus
 * header elements, then writes it out. Bitmap output goes through PageRenderer.renderDocument and
 * is compressed to PNG or JPEG; PDF output goes through PageRenderer.writePdf at a fixed square of
 * 72. exportGridToFile and exportCellsToFile choose the format from the path suffix and report
 * every failure as false. Each export sets orientation and square on PageSize.PaperFormat.A4.page
 * itself, so those values stay on that object after the call.
 */
package com.pelveno.render;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Build;

import com.c.f.ecg.EcgChart;
import com.c.f.ecg.LeadTables.LeadType;
import com.c.f.shape.WaveData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/*
 * Exports an ECG page to a PNG, JPEG or PDF file.
 * The file type is chosen from the ending of the file path.
 */
public final class PdfExporter {
	public static final String EXT_PNG = ".png";
	public static final String EXT_JPG = ".jpg";
	/**
	 * PNG and JPG suffixes include the dot, but the PDF ones do not, so any path ending in "pdf"
	 * or "PDF" counts as a PDF, while "Pdf" matches nothing.
	 */
	public static final String EXT_PDF_LOWER = "pdf";
	public static final String EXT_PDF = "PDF";
	public static final String TAG_YEAR = "2014";
	public static boolean strictMode = false;
	
	/**
	 * Used by the overloads that take no dpi argument.
	 */
	public static int DEFAULT_DPI = 150;
	/**
	 * Applies to JPEG output only; PNG is always written at quality 100.
	 */
	public static int JPEG_QUALITY = 60;
	
	/* render ecg page to bitmap */
	private static Bitmap renderGridToBitmap(LeadType lead, short[][] grid, EncodingConfig config, PageSettings settings, LinkedList headers, float mmPerMv, float mmPerS, int dpi, boolean grided) {
		// Headers are appended before initLeads here, but after initOffsetLeads in
		// renderCellsToBitmap; count runs last in both.
		EcgChart document = new EcgChart();
		PageSize page = PageSize.PaperFormat.A4.page;
		page.orientation = 1;
		// The bitmap's pixel size follows the page after this call, so dpi sets the image
		// resolution.
		page.setSquare(dpi);
		document.setup(page, settings, config, mmPerMv, mmPerS);
		for(Object obj : headers)
			document.appendHeader((DrawElement)obj);
		document.initLeads(lead, grid);
		document.count();
		Bitmap bitmap = PageRenderer.renderDocument(document, grided);
		
		return bitmap;
	}
	
	/* render ecg page to bitmap using offset leads */
	private static Bitmap renderCellsToBitmap(WaveData[] cells, float[] offsets, EncodingConfig config, PageSettings settings, LinkedList headers, float mmPerMv, float mmPerS, int dpi, boolean grided) {
		EcgChart document = new EcgChart();
		PageSize page = PageSize.PaperFormat.A4.page;
		page.orientation = 1;
		page.setSquare(dpi);
		document.setup(page, settings, config, mmPerMv, mmPerS);
		document.initOffsetLeads(cells, offsets);
		for(Object obj : headers)
			document.appendHeader((DrawElement)obj);
		document.count();
		Bitmap bitmap = PageRenderer.renderDocument(document, grided);
		
		return bitmap;
	}
	
	/* save ecg page as pdf */
	private static void saveGridAsPdf(LeadType lead, short[][] grid, EncodingConfig config,
			PageSettings settings, LinkedList headers, float mmPerMv, float mmPerS, 
			boolean grided, String filename) throws FileNotFoundException, IOException {
		EcgChart document = new EcgChart();
		PageSize page = PageSize.PaperFormat.A4.page;
		page.orientation = 1;
		// The PDF path ignores dpi and always uses a square of 72.
		page.setSquare(72);
		document.setup(page, settings, config, mmPerMv, mmPerS);
		
		for(Object obj : headers)
			document.appendHeader((DrawElement)obj);
		document.initLeads(lead, grid);
		document.count();
		
		PageRenderer.writePdf(document,grided,filename);
	}

	/* save ecg page as pdf with offset leads */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void saveCellsAsPdf(WaveData[] cells, float[] offsets, EncodingConfig config,
			PageSettings settings, LinkedList headers, float mmPerMv, float mmPerS, 
			boolean grided, String filename) throws FileNotFoundException, IOException {
		EcgChart document = new EcgChart();
		PageSize page = PageSize.PaperFormat.A4.page;
		page.orientation = 1;
		page.setSquare(72);
		document.setup(page, settings, config, mmPerMv, mmPerS);
		document.initOffsetLeads(cells, offsets);
		for(Object obj : headers)
			document.appendHeader((DrawElement)obj);
		document.count();
		PageRenderer.writePdf(document,grided,filename);
	}
	
	/**
	 * save png,jpg file to storage
	 * @param fmt -- format,default is png
	 * @param bitmap -- the image to be save
	 * @return boolean - trueif success, false else
	 */
	private static boolean saveBitmapToFile(CompressFormat fmt, Bitmap bitmap, String filePath) {
		// A null format appends ".png" to the path and writes PNG; any other non-PNG format is
		// written as JPEG at JPEG_QUALITY.
		boolean usePng = false;
		if (fmt == null) {
			filePath += EXT_PNG;
			fmt = CompressFormat.PNG;
		}
		if( CompressFormat.PNG == fmt ) {
			usePng = true;
		} 
		
		File file = new File(filePath);
		try {
			// Only an IOException aborts here; an existing file is not an error and is overwritten
			// when the stream opens.
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if( usePng ) {
				// A failed compress returns false, and the finally still closes the stream.
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					return false;
				}
	        } else {
	        	if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
	        		return false;
	        	}
	        }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		return true;
	}
	
	
	/**
	 * These overloads pass null settings, or in the third one an empty header list, with
	 * DEFAULT_DPI and no grid unless given.
	 */
	private static boolean exportGrid(String filePath, LeadType lead, short[][] grid, EncodingConfig config, float mmPerMv, float mmPerS, LinkedList headers) {
		return exportGridToFile(filePath, lead, grid, config, null, mmPerMv, mmPerS, headers, DEFAULT_DPI, false);
	}
	
	private static boolean exportGrid(String filePath, LeadType lead, short[][] grid, EncodingConfig config, float mmPerMv, float mmPerS, LinkedList headers, int dpi, boolean grided) {
		return exportGridToFile(filePath, lead, grid, config, null, mmPerMv, mmPerS, headers, dpi, grided);
	}
	
	private static boolean exportGrid(String filePath, LeadType lead, short[][] grid, EncodingConfig config, PageSettings settings, float mmPerMv, float mmPerS) {
		return exportGridToFile(filePath, lead, grid, config, settings, mmPerMv, mmPerS, new LinkedList(), DEFAULT_DPI, false);
	}

	/**
	 * export ecg page to png, jpg or pdf file
	 * @param lead leadType 
	 * @param grid leads
	 * @param config encoder configuration
	 * @param settings page settings
	 * @param headers list of headers
	 * @param grided with grid or not
	 * @return boolean true if success, false else
	 */
	public static boolean exportGridToFile(String filePath, LeadType lead, short[][] grid, EncodingConfig config, PageSettings settings, float mmPerMv, float mmPerS, LinkedList headers, int dpi, boolean grided) {
		boolean isPdf = false;
		CompressFormat fmt = null;
		// Suffix matching is case-sensitive: "out.png" and "outPNG" give PNG, "out.JPEG" gives
		// JPEG, but "out.jpeg" falls through and returns false without writing anything.
		if ( filePath.endsWith( EXT_PNG ) || filePath.endsWith(CompressFormat.PNG.name())) {
			fmt = Bitmap.CompressFormat.PNG;
		} else if( filePath.endsWith( EXT_JPG ) || filePath.endsWith(CompressFormat.JPEG.name())) {
			fmt = Bitmap.CompressFormat.JPEG;
		} else if( filePath.endsWith(EXT_PDF_LOWER) || filePath.endsWith(EXT_PDF)) {
			isPdf = true;
		} else {
			return false;
		}
		
		// The bitmap path always has a non-null format here, so saveBitmapToFile never appends
		// ".png" to the path.
		if (!isPdf) {
			Bitmap bitmap = renderGridToBitmap(lead, grid, config, settings, headers, mmPerMv, mmPerS, dpi, grided);
			return saveBitmapToFile(fmt,bitmap,filePath);
		} else {
			try {
				saveGridAsPdf(lead, grid, config, settings, headers, mmPerMv, mmPerS, grided, filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// The PDF path returns true unless an IOException occurs.
		return true;
	}
	

	
	private static boolean exportCells(String filePath, WaveData[] cells, float[] offsets, EncodingConfig config, float mmPerMv, float mmPerS, LinkedList headers) {
		// exportCellsToFile takes headers before mmPerMv and mmPerS, unlike exportGridToFile, so
		// these overloads reorder the arguments.
		return exportCellsToFile(filePath, cells, offsets, config, null, headers, mmPerMv, mmPerS, DEFAULT_DPI, false);
	}
	
	private static boolean exportCells(String filePath, WaveData[] cells, float[] offsets, EncodingConfig config, float mmPerMv, float mmPerS, LinkedList headers, int dpi, boolean grided) {
		return exportCellsToFile(filePath, cells, offsets, config, null, headers, mmPerMv, mmPerS, dpi, grided);
	}
	
	private static boolean exportCells(String filePath, WaveData[] cells, float[] offsets, EncodingConfig config, PageSettings settings, float mmPerMv, float mmPerS) {
		return exportCellsToFile(filePath, cells, offsets, config, settings, new LinkedList(), mmPerMv, mmPerS, DEFAULT_DPI, false);
	}

	@SuppressWarnings("unused")
	private static boolean exportCellsToFile(String filePath, WaveData[] cells, float[] offsets, EncodingConfig config, PageSettings settings, LinkedList headers, float mmPerMv, float mmPerS, int dpi, boolean grided) {
		// Uses the same suffix rules as exportGridToFile, but builds the chart from the cells and
		// offsets.
		boolean isPdf = false;
		CompressFormat fmt = null;
		if ( filePath.endsWith( EXT_PNG ) || filePath.endsWith(CompressFormat.PNG.name())) {
			fmt = Bitmap.CompressFormat.PNG;
		} else if( filePath.endsWith( EXT_JPG ) || filePath.endsWith(CompressFormat.JPEG.name())) {
			fmt = Bitmap.CompressFormat.JPEG;
		} else if( filePath.endsWith(EXT_PDF_LOWER) || filePath.endsWith(EXT_PDF)) {
			isPdf = true;
		} else {
			return false;
		}
		
		if (!isPdf) {
			Bitmap bitmap = renderCellsToBitmap(cells, offsets, config, settings, headers, mmPerMv, mmPerS, dpi, grided);
			return saveBitmapToFile(fmt,bitmap,filePath);
		} else {
			try {
				saveCellsAsPdf(cells, offsets, config, settings, headers, mmPerMv,
						mmPerS, grided, filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
