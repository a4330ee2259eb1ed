/*
 * Converts an ARIS XML export into a graph XML string. arisParse reads the file and records the
 * model id and type. It then turns every ObjOcc, with its CxnOcc children, and every ObjDef into
 * objects held in this instance's maps. arisToBpm walks the ObjOcc map: for each occurrence,
 * switchType writes a node and serlizationEdge writes its outgoing edges. The maps and the model
 * are never cleared, so each instance should convert only one file.
 */
package com.peldelia.bps.aris.parse;

import com.allavan.system.utility.StringUtil;
import com.peldelia.bps.aris.common.Util;
import com.peldelia.bps.aris.common.resolver.DtdEntityResolver;
import com.peldelia.bps.aris.exception.ArisException;
import com.peldelia.bps.aris.model.aris.ArisModel;
import com.peldelia.bps.aris.model.aris.AttrDef;
import com.peldelia.bps.aris.model.aris.CxnOcc;
import com.peldelia.bps.aris.model.aris.ObjDef;
import com.peldelia.bps.aris.model.aris.ObjOcc;
import com.peldelia.bps.aris.model.aris.Shape;
import com.peldelia.bps.aris.model.graph.EdgeModel;
import com.peldelia.bps.aris.model.graph.GraphModel;
import com.peldelia.bps.aris.model.graph.NodeModel;
import com.peldelia.bps.aris.model.graph.Position;
import com.peldelia.bps.aris.serlization.impl.EdgeSerlization;
import com.peldelia.bps.aris.serlization.impl.GraphSerlization;
import com.peldelia.bps.aris.serlization.impl.NodeSerlization;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class ArisParse {

	private ArisModel arismodel = new ArisModel();

	/**
	 * Keyed by the prefixed, trimmed ObjOcc id; a repeated id replaces the earlier entry.
	 */
	private Map<String, ObjOcc> ArisObjOccs = new HashMap<String, ObjOcc>();

	/**
	 * Keyed by the unprefixed ObjDef id, which matches the unprefixed ObjDef.IdRef stored on each
	 * ObjOcc.
	 */
	private Map<String, ObjDef> ArisObjDefs = new HashMap<String, ObjDef>();

	public  String arisParse(String path,String processDefID) throws ArisException {
		
		// 读取Aris的XML文件
		Element arisRoot = null;
		try {
			// The catch only rethrows, so any read failure leaves arisParse as an ArisException.
			arisRoot = readARIS(path);
		} catch (ArisException e) {
			throw e;
		}

		// Uses the first Model element; the file must contain one, or next() throws.
		Element Model = (Element) arisRoot.getDescendants(
				new ElementFilter("Model")).next();// 模型

		// 获取模型数据的属性
		String modelId = Util.isNullAndNone(Model
				.getAttributeValue("Model.ID"));
		String modelType = Util.isNullAndNone(Model
				.getAttributeValue("Model.Type"));
		arismodel.setId(modelId);
		arismodel.setType(modelType);

		Iterator<Element> objOccIter = arisRoot
				.getDescendants(new ElementFilter("ObjOcc"));

		// 将ObjOcc和cxnocc对象化
		while (objOccIter.hasNext()) {
			Element tempobj = objOccIter.next();
			ObjOcc objocc = new ObjOcc();

			// The processDefID prefix keeps node ids distinct per process; with prefix "flow1" and
			// ID "O1", the id becomes "flow1O1".
			objocc.setId(processDefID + Util.isNullAndNone(tempobj.getAttributeValue("ObjOcc.ID")).trim());
			objocc.setObjdefRef(Util.isNullAndNone(tempobj.getAttributeValue("ObjDef.IdRef")).trim());
			objocc.setCxnoccsRef(Util.isNullAndNone(tempobj.getAttributeValue("ToCxnOccs.IdRefs")).trim());
			objocc.setSymbolNum(Util.isNullAndNone(tempobj.getAttributeValue("SymbolNum")).trim());

			// Position and Size children are required; if either is missing, the attribute reads
			// below fail on null.
			Element position = tempobj.getChild("Position");
			Element size = tempobj.getChild("Size");
			Shape shape = new Shape();
			shape.setX(Util.toDoubleValue(position.getAttributeValue("Pos.X")));
			shape.setY(Util.toDoubleValue(position.getAttributeValue("Pos.Y")));
			shape.setWidth(Util.toDoubleValue(size.getAttributeValue("Size.dX")));
			shape.setHeight(Util.toDoubleValue(size.getAttributeValue("Size.dY")));
			objocc.setShape(shape);

			// cxnocc
			List<Element> cxnoccElements = tempobj.getChildren("CxnOcc");

			for (Element tempElement : cxnoccElements) {

				CxnOcc cxnocc = new CxnOcc();

				
				ArrayList<Position> positions = new ArrayList<Position>();
				List<Element> positionElement = tempElement.getChildren("Position");
				// Each Position child of the connection becomes one bend point, kept in document
				// order.
				for (int i = 0 ; i < positionElement.size() ; i++){
					Position pos = new Position();
					pos .setX(Util.toDoubleValue(positionElement.get(i).getAttributeValue("Pos.X")));
					pos.setY(Util.toDoubleValue(positionElement.get(i).getAttributeValue("Pos.Y")));
					positions.add(pos);
					
				}
				cxnocc.setList(positions);

				// Connection ids are not prefixed, unlike node ids.
				cxnocc.setId(Util.isNullAndNone(tempElement.getAttributeValue("CxnOcc.ID")).trim());
				cxnocc.setCxnDefRef(Util.isNullAndNone(tempElement.getAttributeValue("CxnDef.IdRef")).trim());
				
				// 出口id
				cxnocc.setToObjOccRef(processDefID + Util.isNullAndNone(tempElement.getAttributeValue("ToObjOcc.IdRef")).trim());

				objocc.getCxnocc().add(cxnocc);

			}
			// 保存对象
			ArisObjOccs.put(objocc.getId().trim(), objocc);
		}

		// 获取对象定义
		Iterator<Element> ObjDefIter = arisRoot
				.getDescendants(new ElementFilter("ObjDef"));

		// 将ObjDef对象化
		while (ObjDefIter.hasNext()) {
			Element tempobj = ObjDefIter.next();

			ObjDef objdef = new ObjDef();

			objdef.setId(Util.isNullAndNone(tempobj.getAttributeValue("ObjDef.ID")).trim());
			objdef.setTypeNum(Util.isNullAndNone(tempobj.getAttributeValue("TypeNum")).trim());
			objdef.setToCxnDefs(Util.isNullAndNone(tempobj.getAttributeValue("ToCxnDefs.IdRefs")).trim());
			objdef.setSymbolNum(Util.isNullAndNone(tempobj.getAttributeValue("SymbolNum")).trim());

			List<Element> attrdefElements = tempobj
					.getChildren("AttrDef");

			for (Element tempElement : attrdefElements) {

				// Attributes are keyed by type; a second AttrDef of the same type replaces the
				// first.
				AttrDef attrdef = getAttrDefs(tempElement);

				objdef.getAttrDefs()
						.put(attrdef.getAttrType(), attrdef);
			}

			// 保存对象
			ArisObjDefs.put(objdef.getId().trim(), objdef);
		}


		// Runs only after both maps are full, since each node looks up its ObjDef by reference.
		String value = arisToBpm();
		return  value;
	}

	/**
	 * 转成BPS格式的XML文件
	 * 
	 */
	private String arisToBpm() {
		Document document = DocumentHelper.createDocument();
		org.dom4j.Element graph = document.addElement("graph");

		// 写入graph的属性
		GraphSerlization graphsserlization = new GraphSerlization();
		GraphModel graphmodel = new GraphModel();
		graphmodel.setId(arismodel.getId());
		// arisParse sets only id and type on the model, so a blank name falls back to the id.
		graphmodel.setName(StringUtil.isBlank(arismodel
				.getName()) ? arismodel.getId() : arismodel.getName());
		graphsserlization.setModel(graphmodel);
		graphsserlization.serlization(graph);
		
		// 添加nodearray 和 edgearray 元素，便于将子元素添加进去
		org.dom4j.Element nodearray = graph.addElement("nodearray");
		org.dom4j.Element edgearray = graph.addElement("edgearray");

		Set<Map.Entry<String, ObjOcc>> objoccs = ArisObjOccs.entrySet();
		Iterator<Map.Entry<String, ObjOcc>> it = objoccs.iterator();

		
		// HashMap iteration order decides the order of nodes and edges in the output.
		while (it.hasNext()) {
			Map.Entry<String, ObjOcc> objecc = it.next();
			ObjOcc objocc = objecc.getValue();
			
			// 写入子元素 <node><edge></edge><node>
			switchType(objocc,nodearray,edgearray);
		}
		String xml = document.asXML();
		xml  = xml.replace("xmlns=\"\"", "");
		// 去掉开头的XML声明
		String arisXml = xml.substring(39, xml.length());
		
		return arisXml;
	}
	
	/**
	 * 根据ARIS的显示形状类型生成节点，并写入该节点的输出连线
	 * 
	 * @param objocc
	 * @param nodearray
	 * @param edgearray
	 */
	private  void switchType(ObjOcc objocc ,org.dom4j.Element nodearray, org.dom4j.Element edgearray) {
		
		String type = objocc.getSymbolNum();
		
		NodeSerlization nodeserlization = new NodeSerlization();	//节点序列化
		NodeModel nodemodel = new NodeModel();						//节点模型
		Position posi = new Position();								//坐标
			
		// 添加属性
		nodemodel.setId(objocc.getId());
		

		String objdefid = objocc.getObjdefRef();
		// Non-rule symbols need this ObjDef to exist; a dangling ObjDef.IdRef fails with a
		// NullPointerException when the name is read.
		ObjDef objdef = ArisObjDefs.get(objdefid);
		// 当类型是“规则”时，节点没有名字和描述
		if(type.equals("ST_OPR_AND_1")||type.equals("ST_OPR_XOR_1")||type.equals("ST_OPR_OR_1")){
			nodemodel.setName("");
			if(type.equals("ST_OPR_AND_1")){
				nodemodel.setDesc("AND 规则");
			}else if (type.equals("ST_OPR_XOR_1")){
				nodemodel.setDesc("XOR 规则");
			}else{
				nodemodel.setDesc("OR 规则");
			}
		}else{
			nodemodel.setName(objdef.getAttrDefs()
					.get("AT_NAME") == null ? ""
					: objdef.getAttrDefs()
							.get("AT_NAME").getAttrValue());
			nodemodel.setDesc(objdef.getAttrDefs()
					.get("AT_DESC") == null ? ""
					: objdef.getAttrDefs()
							.get("AT_DESC").getAttrValue());
		}
		
		// The ARIS symbol string is passed on unchanged as the node type.
		nodemodel.setType(type);
		nodemodel.setHeight(objocc.getShape().getHeight());
		nodemodel.setWidth(objocc.getShape().getWidth());
		posi.setX((objocc.getShape().getX()));
		posi.setY((objocc.getShape().getY()));


		nodemodel.setPos(posi);
		nodeserlization.setModel(nodemodel);
		nodeserlization.serlization(nodearray);
		
		// 添加子元素<edge>
		serlizationEdge(objocc,edgearray);
		
	}
	
	/**
	 * 写入节点的输出连线：ST_EMPL_TYPE 和 ST_RISK_1 节点的连线类型为 connection，其余为 Sequence
	 * 
	 * @param objocc
	 * @param edgearray
	 */
	private  void serlizationEdge(ObjOcc objocc ,org.dom4j.Element edgearray) {
		
		String arisType = objocc.getSymbolNum();
		
		List<CxnOcc> list = objocc.getCxnocc();

		for (int i = 0; i < list.size(); i++) {
			CxnOcc cxnocc = list.get(i);
			String toObjoccid = cxnocc.getToObjOccRef();
			EdgeSerlization edge = new EdgeSerlization();
			EdgeModel edgemodel = new EdgeModel();


			// 添加属性
			edgemodel.setId(cxnocc.getId());
			edgemodel.setFrom(objocc.getId());
			edgemodel.setTo(toObjoccid);

			// Only the source node's symbol is checked; the target's symbol plays no part.
			if (arisType.equals("ST_EMPL_TYPE")||arisType.equals("ST_RISK_1")) {
				edgemodel.setType("connection");
			}else{
				edgemodel.setType("Sequence");
			}
			// The bend points from the CxnOcc's Position children pass through unchanged.
			edgemodel.setList(cxnocc.getList());

			edge.setModel(edgemodel);
			edge.serlization(edgearray);
		}


	}

	/**
	 * 获取属性
	 * 
	 * @param element
	 * @return
	 */
	public  AttrDef getAttrDefs(Element element) {

		AttrDef attrdef = new AttrDef();
		// A missing AttrDef.Type leaves the type as the empty string, so all such attributes share
		// one map key.
		String attrdeftype = element.getAttributeValue("AttrDef.Type");
		if (null != attrdeftype) {
			attrdef.setAttrType(attrdeftype);
		}
		String attrValue = Util.getAttrValue(element);
		attrdef.setAttrValue(attrValue);

		return attrdef;
	}

	/**
	 * 读取ARIS的XML文件
	 * 
	 * @param url
	 *            文件路径
	 * @return 返回ARIS的XML文件根元素
	 * @throws ArisException 
	 */
	public Element readARIS(String url) throws ArisException {
		File file = new File(url); // 定义要读入的xml文件的名称及位置

		StringBuffer sb = new StringBuffer();
		ByteArrayInputStream bs = null;
		// Passing false turns off DTD validation.
		SAXBuilder builder = new SAXBuilder(false); // 首先创建读取XML文档的对象
		Element root = null;

		try {
			// Lines are rejoined with \n, so CR LF endings become LF before parsing, and the text
			// is re-encoded as UTF-8 for the builder.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));
			String line = "";

			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			br.close();
			String sbs = sb.toString();
			bs = new ByteArrayInputStream(sbs.getBytes("utf-8"));
			
			builder.setEntityResolver(new DtdEntityResolver());
			// 不解析外部通用实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);

			org.jdom.Document doc = builder.build(bs); // builder类的build（）方法就是具体执行读取xml文档的方法,返回一个Document对象

			root = doc.getRootElement(); // 读取根结点
			
			
		} catch (Exception e) {
			// Any failure while reading or parsing, including I/O errors and malformed XML, is
			// wrapped in one ArisException.
			throw new ArisException("Aris文件解析失败", e);
		}

		return root;
	}

	/**
	 * 本地测试方法
	 */
	public static void main(String[] args) {
		// Runs one conversion with a fixed path and the prefix "flow1" and prints the XML; errors
		// are only printed.
		ArisParse aris = new ArisParse();
		try {
			String str = aris.arisParse("C:/BPS67/Workspace_Server/org.sotower.bam.process/src/arisexportbom.xml", "flow1");
			System.out.println(str);
		} catch (ArisException e) {
			e.printStackTrace();
		}
	}
}
