/*
 * Turns a Mondrian Result into an OLAPResult. Slicer members become the slicer axis, the first
 * axis becomes column captions, and each later axis becomes rows whose cells are read from the
 * result by column and row index. getAxisPosition is the shared step: it copies each position's
 * members into Caption objects and collects their properties. fill calls the handlers in slicer,
 * column, row order, so each row can take its cell count from the columns. handleException wraps a
 * query exception in an otherwise empty OLAPResult.
 */
package com.peldelia.olap.ext.adapter;

import com.peldelia.olap.ext.config.spi.IOLAPResultHandler;
import com.peldelia.olap.ext.model.Caption;
import com.peldelia.olap.ext.model.Cell;
import com.peldelia.olap.ext.model.Column;
import com.peldelia.olap.ext.model.MDXQueryException;
import com.peldelia.olap.ext.model.OLAPResult;
import com.peldelia.olap.ext.model.Property;
import com.peldelia.olap.ext.model.Row;
import com.peldelia.olap.ext.model.SlicerAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mondrian.olap.Axis;
import mondrian.olap.Dimension;
import mondrian.olap.Member;
import mondrian.olap.Position;
import mondrian.olap.Result;

public class DefaultResultHandler implements IOLAPResultHandler {

	/**
	 * A null result fails at once; any other result gives an OLAPResult marked successful, with
	 * the given caption.
	 */
	public Object handle(Result rs, String caption) {
		if(rs == null){
			throw new RuntimeException(" The olap query result is null");
		}
		OLAPResult newResult = new OLAPResult();
		newResult.setSuccess(true);
		newResult.setCaption(caption);
		fill(newResult,rs);
		return newResult;
	}

	public void fill(OLAPResult newResult, Result rs) {
		Axis[] axes = rs.getAxes();
		Axis slicerAxis = rs.getSlicerAxis();

		List<AxisPosition> slicerPositions = null;
		List<AxisPosition> columnPositions = null;
		List<AxisPosition> rowPositions = null;

		// Index -1 stands for the slicer axis so it is handled before axis 0 (columns), and every
		// later axis is treated as rows using the column positions already read. A result with
		// no rows axis keeps its cells in one row with no captions.
		for (int i = -1; i < axes.length; i++) {
			if (i == -1) {
				slicerPositions = getAxisPosition(slicerAxis);
				handleSlicers(newResult,slicerPositions);
			} else if (i == 0) {
				columnPositions = getAxisPosition(axes[i]);
				handleColumns(rs,newResult,columnPositions);
			} else {
				rowPositions = getAxisPosition(axes[i]);
				handleRowsAndCells(rs,newResult,columnPositions,rowPositions);
			}
		}
		if (axes.length < 2) {
			// For a one-axis result with 3 column positions, this gives row 0 with cells read at
			// coordinates {0}, {1} and {2}.
			handleRowsAndCells(rs,newResult,columnPositions,Collections.singletonList(new AxisPosition()));
		}
	}

	/**
	 * The column index is the position's index on the axis, not a count of columns added. Skipped
	 * empty positions therefore leave gaps, and each Column's index still matches the cell index j
	 * used for rows.
	 */
	private void handleColumns(Result rs,OLAPResult newResult,List<AxisPosition> columnPositions) {
		for (int i = 0; columnPositions != null
				&& i < columnPositions.size(); i++) {
			AxisPosition axisPosition = columnPositions.get(i);
			if (axisPosition != null && axisPosition.members.size() > 0) {
				Column col = new Column();
				col.setIndex(i);
				col.getCaptions().addAll(axisPosition.members);
				newResult.getColumns().add(col);
			}
		}
	}

	/**
	 * Each non-empty slicer position replaces the one set before it, so only the last non-empty
	 * position is kept; an empty slicer leaves the result's slicer axis untouched.
	 */
	private void handleSlicers(OLAPResult newResult,List<AxisPosition> slicerPositions) {
		for (int i = 0; slicerPositions != null
				&& i < slicerPositions.size(); i++) {
			AxisPosition axisPosition = slicerPositions.get(i);
			if ((axisPosition != null) && (axisPosition.members.size() > 0)) {
				SlicerAxis slicers = new SlicerAxis();
				slicers.getCaptions().addAll(axisPosition.members);
				newResult.setSlicerAxis(slicers);
			}
		}
	}

	/**
	 * Builds one Row per row position and one Cell per column position, so 3 rows by 2 columns
	 * yields 3 rows of 2 cells; the cell at row 2, column 1 is read at {1, 2}.
	 */
	private void handleRowsAndCells(Result rs, OLAPResult newResult,
			List<AxisPosition> columnPositions, List<AxisPosition> rowPositions) {
		// Cell coordinate in Mondrian order: [0] is the column position and [1] is the row
		// position; it is shorter when the result has fewer axes.
		int[] pos = new int[Math.min(rs.getAxes().length, 2)];

		for (int i = 0; rowPositions != null && i < rowPositions.size(); i++) {
			AxisPosition axisPosition = rowPositions.get(i);
			Row row = new Row();
			row.setIndex(i);
			row.getCaptions().addAll(axisPosition.members);
			// Properties go into the result's single flat list; refRow, holding the row index as
			// text, is what links each one back to its row.
			for(Property p : axisPosition.proptiesList){
				p.setRefRow(String.valueOf(i));
				newResult.getProperties().add(p);
			}
			newResult.getRows().add(row);
			if (pos.length > 1) {
				pos[1] = i;
			}
			// With no axis at all the single cell is read once, with an empty coordinate.
			for (int j = 0; j < (columnPositions == null ? 1 : columnPositions.size()); j++) {
				Cell cell = new Cell();
				cell.setIndex(j);
				cell.setRefColumn(String.valueOf(j));
				if (pos.length > 0) {
					pos[0] = j;
				}
				String value = rs.getCell(pos).getFormattedValue();
				// A null or blank formatted value becomes "0", so an empty cell and a zero cell
				// look alike to consumers.
				if(null == value || value.trim().length() == 0){
					value = "0";
				}
				cell.setValue(value);
				row.getCells().add(cell);
			}
		}
	}
	
	/**
	 * Positions are converted in axis order, and captions follow the member order within a
	 * position. Properties of all its members share one list, so two members with three properties
	 * each give six.
	 */
	private List<AxisPosition> getAxisPosition(Axis axis) {
		List<AxisPosition> retList = new ArrayList<AxisPosition>();
		List<Position> positions = axis.getPositions();
		for (Position position : positions) {
			AxisPosition retPos = new AxisPosition();
			for (Member member : position) {
				Caption info = new Caption();
				Dimension dimension = member.getDimension();
				// A high-cardinality dimension is only reported on standard output; its members
				// are converted like any other.
				if (dimension.isHighCardinality()) {
					System.out.println("Member is a high cardinality dimension : " + dimension.getName());
				}
				info.setUnname(member.getUniqueName());
				info.setCaption(member.getCaption());
				info.setDepth(member.getDepth());
				info.setName(member.getName());
				info.setOrdinal(member.getOrdinal());
				mondrian.olap.Property[] props = member.getProperties();
				for (int i = 0;props != null && i < props.length; i++) {
					Property p = new Property();
					String name = props[i].getName();
					p.setName(name);
					// String.valueOf turns a null property value into the text "null".
					String value =String.valueOf(member.getPropertyValue(name));
					p.setValue(value);
					retPos.proptiesList.add(p);
				}
				retPos.members.add(info);
			}
			retList.add(retPos);
		}
		return retList;
	}
	
	/**
	 * Per-position holder: members feed slicer, column and row captions, while proptiesList is
	 * read only for rows.
	 */
	class AxisPosition {
        List<Caption> members = new ArrayList<Caption>();
        List<Property> proptiesList = new ArrayList<Property>();
    }

	/**
	 * Unlike handle, this does not mark the result successful; it only attaches the exception.
	 */
	public Object handleException(MDXQueryException exception) {
		OLAPResult result = new OLAPResult();
		result.setException(exception);
		return result;
	}

}
