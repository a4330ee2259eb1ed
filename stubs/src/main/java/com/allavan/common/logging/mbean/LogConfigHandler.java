/*
 * Stand-in for the hosting application platform: reads the loggers and appenders of one log4j XML
 * file into a model, writes the loggers of a model back into the file, and applies the file to
 * log4j.
 */
package com.allavan.common.logging.mbean;

import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel.AppenderModel;
import com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel.LoggerModel;

import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class LogConfigHandler implements IConfigHandler<LogConfigModel> {

	private final File file;

	public LogConfigHandler(String fileLocation) {
		this.file = new File(fileLocation);
	}

	private Document read() {
		try {
			DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// the log4j DTD need not be at hand
			b.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			return b.parse(file);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read log settings " + file, e);
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name.equals(n.getNodeName()) || name.equals(n.getLocalName()))) {
				l.add((Element) n);
			}
		}
		return l;
	}

	public LogConfigModel load() {
		Element root = read().getDocumentElement();
		LogConfigModel model = new LogConfigModel();
		for (Element a : children(root, "appender")) {
			AppenderModel am = new AppenderModel(a.getAttribute("name"));
			for (Element p : children(a, "param")) {
				am.put(p.getAttribute("name"), p.getAttribute("value"));
			}
			model.putAppenderModel(am);
		}
		List<Element> loggers = children(root, "logger");
		loggers.addAll(children(root, "category"));
		for (Element l : loggers) {
			LoggerModel lm = new LoggerModel();
			lm.setName(l.getAttribute("name"));
			List<Element> level = children(l, "level");
			level.addAll(children(l, "priority"));
			lm.setLevel(level.isEmpty() ? null : level.get(0).getAttribute("value"));
			List<String> refs = new ArrayList<String>();
			for (Element r : children(l, "appender-ref")) {
				refs.add(r.getAttribute("ref"));
			}
			lm.setAppender(refs.toArray(new String[refs.size()]));
			model.putLoggerModel(lm);
		}
		return model;
	}

	/** Writes the model's loggers into the file: loggers not in the model are removed, the others replaced. */
	public void save(LogConfigModel model) {
		Document doc = read();
		Element root = doc.getDocumentElement();
		List<Element> old = children(root, "logger");
		old.addAll(children(root, "category"));
		for (Element e : old) {
			root.removeChild(e);
		}
		// log4j wants the loggers before the root logger
		List<Element> rootLogger = children(root, "root");
		Node insertAt = rootLogger.isEmpty() ? null : rootLogger.get(0);
		for (LoggerModel lm : model.getLoggerModels().values()) {
			Element l = doc.createElement("logger");
			l.setAttribute("name", lm.getName());
			if (lm.getLevel() != null) {
				Element level = doc.createElement("level");
				level.setAttribute("value", lm.getLevel());
				l.appendChild(level);
			}
			for (String ref : lm.getAppender()) {
				Element r = doc.createElement("appender-ref");
				r.setAttribute("ref", ref);
				l.appendChild(r);
			}
			root.insertBefore(l, insertAt);
		}
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			if (doc.getDoctype() != null && doc.getDoctype().getSystemId() != null) {
				t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
			}
			t.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			throw new IllegalStateException("cannot write log settings " + file, e);
		}
	}

	/** Saves the model and lets log4j read the file again. */
	public void apply(LogConfigModel model) {
		save(model);
		DOMConfigurator.configure(file.getAbsolutePath());
	}
}
