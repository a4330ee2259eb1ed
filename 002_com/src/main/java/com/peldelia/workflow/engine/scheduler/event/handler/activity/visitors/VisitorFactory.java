/*
 * Maps activity type strings to visitor instances, which are registered once in a static block
 * when the class loads. getVisitor looks up the activity's type and returns null for a type that
 * was never registered, as HashMap.get does.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.model.definition.Activity;

import java.util.HashMap;
import java.util.Map;

public class VisitorFactory {

	private static Map<String,IVisitor> visitors =new HashMap<String,IVisitor>();
	
	
	static {
		// Each registration creates one instance shared by every activity of that type. "toolapp"
		// and "webservice" get separate ToolActivityVisitor instances, and registering the same
		// type again replaces the earlier visitor.
		registerVisitor("manual", new ManualActivityVisitor());
		registerVisitor("toolapp", new ToolActivityVisitor());
		registerVisitor("webservice", new ToolActivityVisitor());
		registerVisitor("subflow", new SubProcessActivityVisitor());
		registerVisitor("route", new RouteActivityVisitor());
		registerVisitor("start", new StartActivityVisitor());
		registerVisitor("finish", new EndActivityVisitor());
		
		
	}
	
	
	public static IVisitor getVisitor(Activity activity){
		IVisitor visitor =  visitors.get(activity.getType());
		return visitor;
	}
	
	
	
	
	protected static void registerVisitor(String type,IVisitor visitor){
		visitors.put(type, visitor);
	}

}
