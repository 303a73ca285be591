/*
 * Turns print-job page attributes into a ReportPrintSettings in millimetres and derives two
 * rectangles from it: a printable area padded out to minimum margins, and inside it a grid of
 * whole 5 mm cells below a 15 mm header band. Drawing lists are built from those rectangles as
 * four edge elements around the printable area plus one rectangle for the grid. setPageConfig is
 * what fills printableArea and gridArea, so it must run before any method that copies them.
 */
package com.calnenex.ecg.print;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.print.PrintAttributes;

import com.calnenex.print.ReportPrintSettings;
import com.pelveno.render.DrawElement;
import com.pelveno.render.ElementFactory;
import com.pelveno.render.ElementList;
import com.c.f.shape.OffsetBounds;

import java.util.ArrayList;

/**
 * Marks the class for API level 19, the level at which the android.print classes used here appear.
 */
@TargetApi(19)
public final class PrintGrid {
  public ReportPrintSettings pageConfig;
  /**
   * Both rectangles are in millimetres and are replaced together each time setPageConfig runs.
   */
  public RectF printableArea;
  public RectF gridArea;

  public PrintGrid() {
  }

  private RectF getPrintableArea() {
    return this.printableArea;
  }

  private static ArrayList createBorderLines(float left, float top, float right, float bottom) {
    OffsetBounds leftEdge = ElementFactory.createOval(1.0F, 0, left, top, left, bottom);
    OffsetBounds rightEdge = ElementFactory.createOval(1.0F, 0, right, top, right, bottom);
    OffsetBounds topEdge = ElementFactory.createOval(1.0F, 0, left, top, right, top);
    OffsetBounds bottomEdge = ElementFactory.createOval(1.0F, 0, left, bottom, right, bottom);
    ArrayList edges = new ArrayList();
    edges.add(leftEdge);
    edges.add(rightEdge);
    edges.add(topEdge);
    edges.add(bottomEdge);
    return edges;
  }

  private void readPrintAttributes(PrintAttributes attrs) {
    ReportPrintSettings settings = new ReportPrintSettings();
    if(attrs != null) {
      // Mils are thousandths of an inch; convert to millimetres.
      PrintAttributes.MediaSize size = attrs.getMediaSize();
      // An 8500-mil wide sheet gives 8.5 * 25.4 = 215.9, stored as 215, because page size is
      // truncated to int while the margins keep their fractions.
      settings.widthMm = (int)(size.getWidthMils() / 1000.0F * 25.4F);
      settings.heightMm = (int)(size.getHeightMils() / 1000.0F * 25.4F);
      PrintAttributes.Margins margins = attrs.getMinMargins();
      settings.marginLeftMm = margins.getLeftMils() / 1000.0F * 25.4F;
      settings.marginRightMm = margins.getRightMils() / 1000.0F * 25.4F;
      settings.marginTopMm = margins.getTopMils() / 1000.0F * 25.4F;
      settings.marginBottomMm = margins.getBottomMils() / 1000.0F * 25.4F;
      PrintAttributes.Resolution resolution = attrs.getResolution();
      settings.verticalDpi = resolution.getVerticalDpi();
      settings.horizontalDpi = resolution.getHorizontalDpi();
    }

    // With null attributes the settings are applied as constructed, so the layout comes from their
    // default fields.
    this.setPageConfig(settings);
  }

  private void appendGridArea(ElementList list) {
    // Copied so the element in the list does not share the RectF held in gridArea.
    RectF rect = new RectF(this.gridArea);
    list.add(ElementFactory.createRect(rect));
  }

  public static void addAllPaths(ArrayList elements, ElementList list) {
    // Adds the elements in order; every entry must be a DrawElement, or the cast fails.
    for (DrawElement element : (ArrayList<DrawElement>) elements) {
      list.add(element);
    }
  }

  private RectF getGridArea() {
    return this.gridArea;
  }

  private void appendPrintableBorder(ElementList list) {
    RectF rect = new RectF(this.printableArea);
    float left = rect.left;
    float top = rect.top;
    float right = rect.right;
    float bottom = rect.bottom;
    // Each side is one ElementFactory.createOval call given that side's two end corners, added in
    // left, right, top, bottom order.
    OffsetBounds leftEdge = ElementFactory.createOval(1.0F, 0, left, top, left, bottom);
    OffsetBounds rightEdge = ElementFactory.createOval(1.0F, 0, right, top, right, bottom);
    OffsetBounds topEdge = ElementFactory.createOval(1.0F, 0, left, top, right, top);
    OffsetBounds bottomEdge = ElementFactory.createOval(1.0F, 0, left, bottom, right, bottom);
    ArrayList edges = new ArrayList();
    edges.add(leftEdge);
    edges.add(rightEdge);
    edges.add(topEdge);
    edges.add(bottomEdge);
    addAllPaths(edges, list);
  }

  private ElementList buildPageGroup() {
    // Returns null until a page configuration has been set.
    if(this.pageConfig == null) {
      return null;
    } else {
      PrintPathGroup path = new PrintPathGroup(this);
      RectF rect = new RectF(this.printableArea);
      float left = rect.left;
      float top = rect.top;
      float right = rect.right;
      float bottom = rect.bottom;
      OffsetBounds leftEdge = ElementFactory.createOval(1.0F, 0, left, top, left, bottom);
      OffsetBounds rightEdge = ElementFactory.createOval(1.0F, 0, right, top, right, bottom);
      OffsetBounds topEdge = ElementFactory.createOval(1.0F, 0, left, top, right, top);
      OffsetBounds bottomEdge = ElementFactory.createOval(1.0F, 0, left, bottom, right, bottom);
      ArrayList edges = new ArrayList();
      edges.add(leftEdge);
      edges.add(rightEdge);
      edges.add(topEdge);
      edges.add(bottomEdge);
      // The edges go in before the grid rectangle, so the list holds the border first.
      addAllPaths(edges, path);
      path.add(ElementFactory.createRect(new RectF(this.gridArea)));
      return path;
    }
  }

  // Pads margins up to 10 mm (15 mm at the bottom), then centres a grid of whole 5 mm cells
  // below a 15 mm header inside the printable area.
  private void computeLayout() {
    float width = this.pageConfig.widthMm;
    float height = this.pageConfig.heightMm;
    float top;
    float left;
    float right;
    float bottom;
    if(10.0F <= this.pageConfig.marginTopMm) {
      top = 0.0F;
    } else {
      top = 10.0F - this.pageConfig.marginTopMm;
    }

    if(10.0F <= this.pageConfig.marginLeftMm) {
      left = 0.0F;
    } else {
      left = 10.0F - this.pageConfig.marginLeftMm;
    }

    if(10.0F <= this.pageConfig.marginRightMm) {
      right = 0.0F;
    } else {
      right = 10.0F - this.pageConfig.marginRightMm;
    }

    if(15.0F <= this.pageConfig.marginBottomMm) {
      bottom = 0.0F;
    } else {
      bottom = 15.0F - this.pageConfig.marginBottomMm;
    }

    width = width - left - right;
    height = height - top - bottom;
    this.printableArea = new RectF(left, top, left + width, top + height);
    float gridSpace = height - 15.0F;
    // One whole cell fewer than fits is taken, so an exact fit such as 200 mm (40 cells) keeps 39
    // cells and leaves 2.5 mm on each side after centring.
    float gridWidth = ((int)(width / 5.0F) - 1) * 5;
    float gridHeight = ((int)(gridSpace / 5.0F) - 1) * 5;
    left += (width - gridWidth) / 2.0F;
    top = 15.0F + top + (gridSpace - gridHeight) / 2.0F;
    this.gridArea = new RectF(left, top, left + gridWidth, top + gridHeight);
  }

  private ReportPrintSettings getPageConfig() {
    return this.pageConfig;
  }

  private PrintAttributes getPrintAttributes() {
    return this.pageConfig.toPrintAttributes();
  }

  /**
   * Stores the settings and then runs the computeLayout arithmetic; each pad is 10 mm minus the
   * margin (15 mm for the bottom), or 0 once the margin already reaches that amount.
   */
  public final void setPageConfig(ReportPrintSettings settings) {
    this.pageConfig = settings;
    float width = this.pageConfig.widthMm;
    float height = this.pageConfig.heightMm;
    float top;
    float left;
    float right;
    float bottom;
    if(10.0F <= this.pageConfig.marginTopMm) {
      top = 0.0F;
    } else {
      top = 10.0F - this.pageConfig.marginTopMm;
    }

    if(10.0F <= this.pageConfig.marginLeftMm) {
      left = 0.0F;
    } else {
      left = 10.0F - this.pageConfig.marginLeftMm;
    }

    if(10.0F <= this.pageConfig.marginRightMm) {
      right = 0.0F;
    } else {
      right = 10.0F - this.pageConfig.marginRightMm;
    }

    if(15.0F <= this.pageConfig.marginBottomMm) {
      bottom = 0.0F;
    } else {
      bottom = 15.0F - this.pageConfig.marginBottomMm;
    }

    // Worked case: a 210 x 297 mm page with 5 mm margins gets pads of 5, 5, 5 and 10, so width is
    // 200, height is 282 and printableArea is (5, 5, 205, 287).
    width = width - left - right;
    height = height - top - bottom;
    this.printableArea = new RectF(left, top, left + width, top + height);
    // Continuing: a gridSpace of 267 gives 39 by 52 cells, 195 x 260 mm, centred to a gridArea of
    // (7.5, 23.5, 202.5, 283.5).
    float gridSpace = height - 15.0F;
    float gridWidth = ((int)(width / 5.0F) - 1) * 5;
    float gridHeight = ((int)(gridSpace / 5.0F) - 1) * 5;
    left += (width - gridWidth) / 2.0F;
    top = 15.0F + top + (gridSpace - gridHeight) / 2.0F;
    this.gridArea = new RectF(left, top, left + gridWidth, top + gridHeight);
  }
}
