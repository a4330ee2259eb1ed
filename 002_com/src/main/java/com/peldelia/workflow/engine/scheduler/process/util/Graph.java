/*
 * Directed graph of named points, kept in insertion order, used to list every simple path between
 * two points. Points are added with addPoint and edges with addEdge, which requires both ends to
 * exist already. getPaths builds each path backwards from the destination. It prepends a
 * predecessor not yet used, and records a full path whenever the start has an edge into the
 * current head. Paths come back as lists of names from start to destination.
 */
package com.peldelia.workflow.engine.scheduler.process.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图结构工具类
 */
public class Graph {

    /**
     * Sample graph with a B–C cycle. It prints the graph, then the paths for several pairs,
     * including E to A, which has none.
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
     * Prints one path per line, with names separated by two spaces; an empty list prints nothing.
     */
    public void printResults(List<List<String>> results) {
        for (List<String> l : results) {
            for (String pname : l) {
                System.out.print(pname + "  ");
            }
            System.out.println("");
        }

    }

    /**
     * Insertion order sets the order of toString output and the order in which middle points are
     * tried, and so the order of the paths returned.
     */
    Map<String, Point> pointMap = new LinkedHashMap<String, Point>();

    /**
     * 获得点A到点B的所有路径
     * @param from 点A
     * @param to 点B
     * @return 路径列表，每条路径为节点名称列表
     */
    public List<List<String>> getPaths(String from, String to) {

        // An unknown from leaves f null and returns no paths. An unknown to makes the head null,
        // which no edge list contains, so again no paths.
        Point f = pointMap.get(from);
        Point dest = pointMap.get(to);
        //其他节点
        Collection<Point> mids = new ArrayList<Point>(Math.max(pointMap.size() - 2, 0));
        for (Point p : pointMap.values()) {
            if (p != f && p != dest) {
                mids.add(p);
            }
        }
        List<List<Point>> results = new ArrayList<List<Point>>();
        ArrayList<Point> dest2 = new ArrayList<Point>(1);
        dest2.add(dest);
        // Worked example from main, A to E: yields A B E, A B C E and A D E, in that order.
        getPaths(results, f, mids, dest2);

        // Converts the Point lists to names, keeping the order of the paths and of the points
        // within them.
        List<List<String>> stringResults = new ArrayList<List<String>>(results.size());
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
     * 算法：从终点开始反向递归，直到起点
     * @param results
     * @param f 起点
     * @param mids 尚未使用的中间点
     * @param dest 已构建的路径后段
     */
    public void getPaths(List<List<Point>> results, Point f, Collection<Point> mids, List<Point> dest) {
        // f is null only when the start name was never added.
        if (f == null) {
            return;
        }

        // dest holds the suffix built so far, with the destination last; its first element is the
        // point that a predecessor must have an edge into.
        Point currentDest = dest.get(0);
        //如果有点连A->B,则构建一个路径
        if (f.hasOutEdge(currentDest)) {
            List<Point> result = new ArrayList<Point>(dest.size() + 1);
            result.add(f);
            result.addAll(dest);
            results.add(result);
        }
        // Each unused middle point with an edge into the head extends the suffix by one. Because a
        // used point is removed from the copy passed down, no point repeats, so cycles such as
        // B→C→B end. The number of paths can grow exponentially with the number of points.
        for (Point m : mids) {
            if (m.hasOutEdge(currentDest)) {
                //递归构建
                List<Point> newDest = new ArrayList<Point>(dest.size() + 1);
                newDest.add(m);
                newDest.addAll(dest);

                //去除自身已经用过的此点
                Collection<Point> newMids = new ArrayList<Point>(mids.size() - 1);
                for (Point p : mids) {
                    if (p != m) {
                        newMids.add(p);
                    }
                }

                // Every level adds to the same results list; the caller's mids and dest are never
                // modified.
                getPaths(results, f, newMids, newDest);
            }
        }
    }

    /**
     * 返回图信息
     */
    public String toString() {
        // Each point goes on its own line after a leading blank line; in main, B prints as "B
        // from:{A  C  } to:{C  E  }".
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        for (Point p : pointMap.values()) {
            sb.append("\n");
            sb.append(p);
        }
        return sb.toString();
    }

    /**
     * 清除所有图信息
     */
    public void clear() {
        pointMap.clear();
    }

    /**
     * 添加节点(图的节点)
     * @param names 节点名称
     * @return 当前图
     */
    public Graph addPoint(String... names) {
        for (String name : names) {
            // An existing name is skipped, so calling this again keeps that point's edges.
            if (!pointMap.containsKey(name)) {
                Point p = new Point(name);
                pointMap.put(name, p);
            }
        }

        return this;
    }

    /**
     * 检查是否包含某节点
     * @param name
     * @return
     */
    public boolean containPoint(String name) {
        return pointMap.containsKey(name);
    }

    /**
     * 添加节点间有向边
     * @param from 点A
     * @param to 点B
     */
    public void addEdge(String from, String to) {
        //检查 
        if (!containPoint(from)) {
            throw new RuntimeException("can't find:" + from);
        }
        if (!containPoint(to)) {
            throw new RuntimeException("can't find:" + to);
        }
        Point f = pointMap.get(from);
        Point t = pointMap.get(to);
        // Both ends record the edge. Adding the same edge twice stores it twice and prints it
        // twice, but it does not change which paths getPaths finds.
        f.addOutEdge(t);
        t.addInEdge(f);
    }

    /**
     * 图的节点信息
     */
    static class Point {
        /**
         * 名称
         */
        String name = "";

        /**
         * 指向外部节点
         */
        List<Point> outEdges = new ArrayList<Point>();
        /**
         * 来自外部节点
         */
        List<Point> inEdges = new ArrayList<Point>();

        Point(String nm) {
            this.name = nm;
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

        /**
         * Renaming a point does not change its key in pointMap, and its hashCode changes with the
         * name.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Equality is by name, so hasOutEdge and the list contains checks match any point with the
         * same name; names are unique within one graph.
         */
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            return ((Point) obj).name.equals(this.name);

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
