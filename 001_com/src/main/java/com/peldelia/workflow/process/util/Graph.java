/*
 * Directed graph of named points, used to list every simple path between two of them. Points live
 * in an insertion-ordered map keyed by name, and addPoint and addEdge build it.
 * getPaths(String,String) looks the names up as points, runs the recursive getPaths, which grows
 * each path backward from the destination, and converts the results back to names.
 */
package com.peldelia.workflow.process.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Graph {
	Map<String, Point> pointMap = new LinkedHashMap<String, Point>();

	/**
	 * Demo on a five-point graph that contains a B-C cycle; for A to E it prints A B E, A B C E
	 * and A D E.
	 */
	public static void main(String[] arg) {
		Graph g = new Graph();
		g.addPoint("A", "B", "C", "D", "E");
		g.addEdge("A", "B");
		g.addEdge("A", "D");
		g.addEdge("B", "C");
		g.addEdge("C", "E");
		g.addEdge("D", "E");
		g.addEdge("B", "E");
		g.addEdge("C", "B");
		System.out.println(g);
		String from = "A";
		String to = "E";
		System.out.println("\nThe paths from [" + from + "] to [" + to + "]");
		g.printResults(g.getPaths(from, to));
		from = "B";
		to = "E";
		System.out.println("\nThe paths from [" + from + "] to [" + to + "]");
		g.printResults(g.getPaths(from, to));
		from = "E";
		to = "A";
		System.out.println("\nThe paths from [" + from + "] to [" + to + "]");
		g.printResults(g.getPaths(from, to));
		from = "D";
		to = "E";
		System.out.println("\nThe paths from [" + from + "] to [" + to + "]");
		g.printResults(g.getPaths(from, to));
		from = "C";
		to = "D";
		System.out.println("\nThe paths from [" + from + "] to [" + to + "]");
		g.printResults(g.getPaths(from, to));
		from = "C";
		to = "B";
		System.out.println("\nThe paths from [" + from + "] to [" + to + "]");
		g.printResults(g.getPaths(from, to));
	}

	/**
	 * Prints each path on its own line
	 * 
	 * @param results
	 */
	public void printResults(List<List<String>> results) {
		for (List<String> l : results) {
			for (String pname : l) {
				System.out.print(pname + "  ");
			}
			System.out.println("");
		}
	}

	public List<List<String>> getPaths(String from, String to) {
		Point f = pointMap.get(from);
		Point dest = pointMap.get(to);

		// Every point other than the two ends is a candidate middle point, and each can appear at
		// most once in a path.
		Collection<Point> mids = new ArrayList<Point>(pointMap.size() - 2);
		for (Point p : pointMap.values()) {
			if (p != f && p != dest) {
				mids.add(p);
			}
		}
		List<List<Point>> results = new ArrayList<List<Point>>();
		ArrayList<Point> destlist = new ArrayList<Point>(1);
		destlist.add(dest);
		getPaths(results, f, mids, destlist);

		List<List<String>> stringResults = new ArrayList<List<String>>(
				results.size());
		for (List<Point> result : results) {
			List<String> stringResult = new ArrayList<String>(result.size());
			for (Point p : result) {
				stringResult.add(p.getName());
			}
			stringResults.add(stringResult);
		}

		return stringResults;
	}

	/**
	 * dest is the path suffix already fixed, ending at the target, and mids are the points not yet
	 * used. If f links to the head of the suffix, f followed by dest is recorded. Then each unused
	 * point with an edge into the head is prepended, and the search recurses without that point,
	 * which keeps paths simple and ends the recursion even across cycles. For A to E, B gives the
	 * suffix B,E and records A B E. C then B gives C,B,E, but A has no edge to C.
	 */
	public void getPaths(List<List<Point>> results, Point f,
			Collection<Point> mids, List<Point> dest) {
		// the head of dest
		Point currentDest = dest.get(0);
		if (f.hasOutEdge(currentDest)) {
			List<Point> result = new ArrayList<Point>(dest.size() + 1);
			result.add(f);
			result.addAll(dest);
			results.add(result);
		}

		for (Point m : mids) {
			if (!m.hasOutEdge(currentDest)) {
				continue;// invalid middle point
			}
			// new destination,which includes the new mid point
			List<Point> newDest = new ArrayList<Point>(dest.size() + 1);
			newDest.add(m);
			newDest.addAll(dest);

			Collection<Point> newMids = new ArrayList<Point>(mids.size() - 1);
			for (Point p : mids) {
				if (p != m) {
					newMids.add(p);// the middle point whch don't in this
									// branch
				}
			}

			getPaths(results, f, newMids, newDest);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		for (Point p : pointMap.values()) {
			sb.append("\n");
			sb.append(p);
		}
		return sb.toString();
	}

	public void clear() {
		pointMap.clear();
	}

	/**
	 * 
	 * @param names
	 * @return Graph
	 */

	public Graph addPoint(String... names) {
		// Names already present are skipped, so the existing point keeps its edges; returning this
		// allows chained calls.
		for (String name : names) {
			if (!pointMap.containsKey(name)) {
				Point p = new Point(name);
				pointMap.put(name, p);
			}
		}
		return this;
	}
	public boolean containPoint(String name){
		return pointMap.containsKey(name);
	}

	/**
	 * 
	 * @param from
	 * @param to
	 */
	public void addEdge(String from, String to) {
		// Both ends must be added first, or a RuntimeException names the missing one. Adding the
		// same edge twice stores it twice, but hasOutEdge still answers true.
		if (!containPoint(from)) {
			throw new RuntimeException("can't find:"+from);
		}
		if (!containPoint(to)) {
			throw new RuntimeException("can't find:"+to);
		}

		Point f = pointMap.get(from);
		Point t = pointMap.get(to);
		f.addOutEdge(t);
		t.addInEdge(f);
	}

	static class Point {
		String name = "";
		List<Point> outEdges = new ArrayList<Point>();
		List<Point> inEdges = new ArrayList<Point>();

		Point(String nm) {
			name = nm;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer("" + name);
			sb.append(" from:{" + getNames(inEdges));
			sb.append("}");
			sb.append(" to:{" + getNames(outEdges));
			sb.append("}");
			return sb.toString();
		}

		private String getNames(List<Point> l) {
			StringBuffer sb = new StringBuffer();
			for (Point p : l) {
				sb.append(p.getName());
				sb.append("  ");
			}
			return sb.toString();
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Points compare by name only, and that is how List.contains in hasOutEdge finds a match.
		 */
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			return ((Point) obj).name.equals(name);
		}

		public int hashCode() {
			return name.hashCode();
		}

		public void addOutEdge(Point to) {
			outEdges.add(to);
		}

		public void addInEdge(Point from) {
			inEdges.add(from);
		}

		public boolean hasOutEdge(Point t) {
			return outEdges.contains(t);
		}
	}
}
