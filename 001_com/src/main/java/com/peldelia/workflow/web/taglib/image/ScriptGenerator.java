package com.peldelia.workflow.web.taglib.image;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the process graph for the browser: each connection as an SVG polyline written by a
 * script (coloured by whether it was taken), its description as a positioned label, and each
 * state as a positioned box with its image and name. Coordinates are the designer's, shifted by
 * the origin and multiplied by the zoom factor.
 */
public class ScriptGenerator {

	private static final String COLOR_UNSTART = "#999999";

	private static final String COLOR_FINISHED = "#008000";

	private static final String COLOR_JUSTSTART = "#ff0000";

	private int originX;

	private int originY;

	private int lineWidth;

	private double zoom;

	private String contextPath;

	private String imagePath;

	public ScriptGenerator(int originX, int originY, int lineWidth, double zoom, String contextPath) {
		this.originX = originX;
		this.originY = originY;
		this.lineWidth = lineWidth;
		this.zoom = zoom;
		this.contextPath = contextPath;
		// Until setImagePath is called, state images are taken from the context path.
		this.imagePath = contextPath;
	}

	/**
	 * The folder of the state images of an instance graph.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	private int scaleX(int x) {
		// Shifts by the origin, then scales: with originX 10 and zoom 1.5, x 20 becomes round(30 *
		// 1.5) = 45.
		return (int) Math.round((x + originX) * zoom);
	}

	private int scaleY(int y) {
		return (int) Math.round((y + originY) * zoom);
	}

	/**
	 * The connection's points: the centre of its source box, its bend points (extend attributes
	 * "1x", "1y", "2x", ...), the centre of its target box.
	 */
	private List<Point> points(Connection connection) {
		List<Point> points = new ArrayList<Point>();
		State from = connection.getFromState();
		State to = connection.getToState();
		// The line starts at the centre of the box. Integer division drops odd halves, so x 100
		// with width 33 gives 116.
		points.add(new Point(from.getX() + from.getWidth() / 2, from.getY() + from.getHeight() / 2));
		if (connection instanceof ConnectionImpl) {
			java.util.Map bends = ((ConnectionImpl) connection).getHm();
			// Bend points are read as 1x/1y, 2x/2y, ... and stop at the first index that lacks
			// either coordinate.
			for (int i = 1; bends != null && bends.get(i + "x") != null && bends.get(i + "y") != null; i++) {
				try {
					points.add(new Point((int) Double.parseDouble(bends.get(i + "x").toString()), (int) Double.parseDouble(bends.get(i + "y").toString())));
				} catch (NumberFormatException e) {
					break;
				}
			}
		}
		points.add(new Point(to.getX() + to.getWidth() / 2, to.getY() + to.getHeight() / 2));
		return points;
	}

	/**
	 * Any type other than finished or just started is drawn as not started.
	 */
	private static String color(int type) {
		if (type == Connection.TP_FINISHED)
			return COLOR_FINISHED;
		if (type == Connection.TP_JUSTSTART)
			return COLOR_JUSTSTART;
		return COLOR_UNSTART;
	}

	/**
	 * Null becomes empty. & is replaced first so the entities added afterwards are not escaped
	 * twice.
	 */
	private static String escape(String text) {
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Writes the script lines drawing the connections into sbLine, and their labels into
	 * sbLineText.
	 */
	public void handleConnectors(StringBuffer sbLine, StringBuffer sbLineText, List<Connection> connections) {
		for (Connection connection : connections) {
			List<Point> points = points(connection);
			StringBuffer coords = new StringBuffer();
			int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = 0, maxY = 0;
			for (Point p : points) {
				int x = scaleX(p.getX());
				int y = scaleY(p.getY());
				minX = Math.min(minX, x);
				minY = Math.min(minY, y);
				maxX = Math.max(maxX, x);
				maxY = Math.max(maxY, y);
			}
			// Each point is made relative to the SVG box and offset by lineWidth, so the stroke is
			// not clipped at the edges.
			for (Point p : points) {
				coords.append(scaleX(p.getX()) - minX + lineWidth).append(",").append(scaleY(p.getY()) - minY + lineWidth).append(" ");
			}
			// The box sits lineWidth left of and above the smallest coordinates and is 2 *
			// lineWidth larger: points spanning 0..100 with lineWidth 2 give left -2 and width
			// 104.
			sbLine.append("document.write('<svg style=\"position:absolute;left:").append(minX - lineWidth).append("px;top:")
					.append(minY - lineWidth).append("px\" width=\"").append(maxX - minX + 2 * lineWidth).append("\" height=\"")
					.append(maxY - minY + 2 * lineWidth).append("\"><polyline fill=\"none\" stroke=\"").append(color(connection.getType()))
					.append("\" stroke-width=\"").append(lineWidth).append("\" points=\"").append(coords.toString().trim())
					.append("\"/></svg>');\r\n");
			String description = connection.getDescription();
			if (description != null && description.length() > 0) {
				// The label goes at the middle of the middle segment. With 4 points it sits
				// between points 1 and 2; with 3 points, mid and next are both point 1.
				Point mid = points.get(points.size() / 2 - (points.size() % 2 == 0 ? 1 : 0));
				Point next = points.get(points.size() / 2);
				int x = scaleX((mid.getX() + next.getX()) / 2);
				int y = scaleY((mid.getY() + next.getY()) / 2);
				sbLineText.append("<div style=\"position:absolute;left:").append(x).append("px;top:").append(y)
						.append("px;font-size:12px;white-space:nowrap\">").append(escape(description)).append("</div>\r\n");
			}
		}
	}

	/**
	 * Writes one state box: its image (the image set on the state, else
	 * imagePath/type[_currentState].gif) and its name below.
	 */
	public void handleState(StringBuffer sbState, State state) {
		String img = state.getImgSrc();
		if (img == null || img.length() == 0) {
			// The default name is imagePath plus e.g. "/manual_10.gif" for a manual activity in
			// state 10, or "/manual.gif" when there is no state.
			img = imagePath + "/" + state.getType() + (state.getCurrentState() == null ? "" : "_" + state.getCurrentState()) + ".gif";
		}
		// Only the size is zoomed here; the position goes through scaleX and scaleY, which also
		// add the origin.
		int width = (int) Math.round(state.getWidth() * zoom);
		int height = (int) Math.round(state.getHeight() * zoom);
		sbState.append("<div id=\"").append(escape(state.getId())).append("\" style=\"position:absolute;left:").append(scaleX(state.getX()))
				.append("px;top:").append(scaleY(state.getY())).append("px;text-align:center\"");
		// Written inside the opening div tag, so the text must begin with a space.
		if (state.getMouseEvents() != null)
			sbState.append(state.getMouseEvents());
		sbState.append("><img src=\"").append(escape(img)).append("\" width=\"").append(width).append("\" height=\"").append(height)
				.append("\" border=\"0\"/><br/><span style=\"font-size:12px;white-space:nowrap\">").append(escape(state.getName()))
				.append("</span></div>\r\n");
	}
}
