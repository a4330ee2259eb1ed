/*
 * Creates SDO data objects for workflow beans, paging conditions and query criteria. Each factory
 * looks its type up in the global TypeHelper. On a miss it defines the schema from a classpath XSD
 * and looks again, returning null if the type is still absent.
 */
package com.allavan.workflow.helper;

import com.allavan.workflow.data.WFDeployeeOption;
import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XSDHelper;

import java.io.InputStream;

public class BPSDataFactory {
	
	private static DataObject createSDODeployeeOption(){
			DataObject sdo = null;
			Type type = TypeHelper.INSTANCE.getType(
			        WFDeployeeOption.class.getPackage().getName(), 
			        WFDeployeeOption.class.getSimpleName());

			if(type == null){
				loadXSDFile("com/allavan/workflow/data.xsd");
				type = TypeHelper.INSTANCE.getType(
				        WFDeployeeOption.class.getPackage().getName(), 
				        WFDeployeeOption.class.getSimpleName());

				if(type == null){
					return null;
				}
			}
			
			sdo = DataFactory.INSTANCE.create(type);
			// Deployee options start with mode set to default.
			sdo.set("mode", "default");
			return sdo;
		}
	
	public static DataObject createWFDataObject(Class<? extends WFUserObject> beanClass){
		
		// WFDeployeeOption goes to its own factory so that it gets the default mode.
		if(beanClass.equals(WFDeployeeOption.class)){
			return createSDODeployeeOption();
		}
		
		DataObject sdo = null;
		// The bean's package name serves as namespace URI and its simple name as type name; if
		// data.xsd declares no such pair, null is returned.
		Type type = TypeHelper.INSTANCE.getType(
				beanClass.getPackage().getName(), 
				beanClass.getSimpleName());
		
		if(type == null)
		{
			loadXSDFile("com/allavan/workflow/data.xsd");
			
			type = TypeHelper.INSTANCE.getType(
					beanClass.getPackage().getName(), 
					beanClass.getSimpleName());
			
			if(type == null){
				return null;
			}
		}
		
		sdo = DataFactory.INSTANCE.create(type);
		return sdo;
	}
	
	/**
	 * Returns an empty PageCond from the com.allavan.foundation namespace, loading foundation.xsd
	 * when the type is not yet known.
	 */
	public static DataObject createSDOPageCond(){
		DataObject sdo = null;
		Type type = TypeHelper.INSTANCE.getType(
		        "com.allavan.foundation", 
		        "PageCond");

		if(type == null){
			loadXSDFile("com/allavan/foundation.xsd");
			
			type = TypeHelper.INSTANCE.getType(
					"com.allavan.foundation", 
					"PageCond");

			if(type == null){
				return null;
			}
		}
		
		sdo = DataFactory.INSTANCE.create(type);
		return sdo;
	}
	
	/**
	 * Makes a criteria object whose _entity is the bean's fully qualified class name, for example
	 * com.allavan.workflow.omservice.WIParticipantInfo.
	 */
	public static DataObject createWFSDOCriteria(Class<? extends WFUserObject> beanClass){
		DataObject sdo = null;
		Type type = TypeHelper.INSTANCE.getType(
		        "com.peldelia.das.criteria", 
		        "criteriaType");

		if(type == null){
			loadXSDFile("com/peldelia/das/criteria.xsd");
			
			type = TypeHelper.INSTANCE.getType(
					"com.peldelia.das.criteria", 
					"criteriaType");

			if(type == null){
				return null;
			}
		}
		
		sdo = DataFactory.INSTANCE.create(type);
		sdo.set("_entity", beanClass.getName());
		return sdo;
	}
	
	private static void loadXSDFile(String filePath)
	{
		// The path is resolved from the classpath root by this class's loader, and the stream is
		// handed to XSDHelper to define the types it declares.
		InputStream stream = BPSDataFactory.class
				.getClassLoader().getResourceAsStream(filePath);
		XSDHelper.INSTANCE.define(stream, null);
	}
}
