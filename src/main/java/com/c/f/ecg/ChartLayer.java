/*
 * Read access to a chart's scales, config and paper, plus four calls that push element groups into
 * its output.
 */
package com.c.f.ecg;

import com.pelveno.render.EncodingConfig;
import com.pelveno.render.PageSize;

public interface ChartLayer {

	float getMmPerMv();
	float getMmPerS();
	EncodingConfig getConfig();
	PageSize getPaper();
	void drawOverlays();
	void drawHeaders();
	void drawFooters();
	void drawGrid();
	
}
