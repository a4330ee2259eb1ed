/*
 * Turns the compilation context's script into Java source text for one class implementing
 * BooleanExpression and writes it to the Writer. generator() emits, in order, the package and
 * class header, three private fields for the process instance, activity instance and work item,
 * and valueOf. It then emits the setters for those fields, getSource and the closing brace. Inside
 * valueOf, each related data field becomes a local variable read from the IDataContext under its
 * own name, and the script text is pasted in unchanged as the condition of an if that returns true
 * or false.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.ext.data.sdo.type.EOSDataTypes;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.exp.BooleanExpression;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFVariableTypeFactory;

/**
 * 根据脚本上下文生成 对应的java源码
 * 
 *         <br>
 */
public class Generator implements IGenerator {

     private Writer out;

     /**
      * Supplies the target package and class names and the script context (script code and related
      * data fields) for every emitted piece.
      */
     private CompilationContext ctxt;

    public Generator(Writer out, Compiler compiler) {
    	this.out = out;
    	this.ctxt = compiler.getCompilationContext();
    }
    

    /**
     * The emitted header is the class declaration up to its opening brace; the matching brace
     * comes only from generatePostamble, so the two must stay paired.
     */
    private void generatePreamble(){
    	out.print("package "+ctxt.getTargetPackageName()+";\r\n");
    	out.print("public final class ");
    	out.print(ctxt.getTargetClassName());
    	out.print(" implements "+BooleanExpression.class.getName());
    	out.println("{");
    }
    
    private void generateClassFields(){
    	generateSystemFields();
    }
    
    private void generateMethods(){
    	generateValueOfMethod();
    	generateSourceCodeMethod();
    }
    
    /**
     * User fields are emitted as locals inside valueOf, not as class fields, so the script can
     * read them by field name together with the context parameter.
     */
    private void generateValueOfMethod(){
    	out.println("  public boolean valueOf("+IDataContext.class.getName()+" context) throws Throwable{");
    	generateUserFields();
    	out.print("    if(");
    	// The script is copied unchanged, so it must be a Java boolean expression that compiles
    	// against the locals declared above.
    	out.print(this.ctxt.getScriptShellContext().getScriptCode());
    	out.println("){");
    	out.println("       return true;");
    	out.println("    }else{");
    	out.println("       return false;");
    	out.println("    }");
    	out.println("}");
    	
    	
    	// These setters assign the fields emitted by generateSystemFields; the names here and
    	// there must match, or the generated class will not compile.
    	out.println("public void setWFProcessInst(com.allavan.workflow.data.WFProcessInst processInst){");
    	out.println("thisProcessInst = processInst;");
    	out.println("}");
    	out.println("public void setWFActivityInst(com.allavan.workflow.data.WFActivityInst activityInst){");
    	out.println("thisActivityInst = activityInst;");
    	out.println("}");
    	out.println("public void setWFWorkItem(com.allavan.workflow.data.WFWorkItem workitem){");
    	out.println("thisWorkItem = workitem;");
    	out.println("}");
    }
    
    
    public void generateSourceCodeMethod(){
    	out.println("public String getSource(){");
    	out.println("return null;");
    	out.println("}");
    }
    
    private void generatePostamble(){
    	out.println("}");
    }
    
    private void generateSystemFields() {
    	out.print("private com.allavan.workflow.data.WFProcessInst ");
    	out.print("thisProcessInst");
    	out.println(";");
    	
    	out.print("private com.allavan.workflow.data.WFActivityInst ");
    	out.print("thisActivityInst");
    	out.println(";");
    	
    	out.print("private com.allavan.workflow.data.WFWorkItem ");
    	out.print("thisWorkItem");
    	out.println(";");
	}


	/**
	 * Fields with a null variable type produce no declaration. The rest are dispatched by
	 * category: primitive, then sdo, then everything else as a plain cast from context.get. A null
	 * array means the script sees no user variables.
	 */
	private void generateUserFields() {
		RelativeDataField[] dataFields = ctxt.getScriptShellContext().getDataFields();
		if(dataFields == null){
			return;
		}
		try{
			for(int i=0;i<dataFields.length;i++){
				RelativeDataField dataField = dataFields[i];
				IWFVariableType type = dataField.getWfvariabletype();
				boolean isArray = dataField.isArray();
				if (type!=null) {
					if(type.matchCategory("primitive")){
						if(isArray){
							generatorPrimitiveFieldAsArray(dataField,dataField.getWfvariabletype());
						}else{
							generatorPrimitiveField(dataField,dataField.getWfvariabletype());
						}
					}else if(type.matchCategory("sdo")){
						if(isArray){
							generatorSDOFieldAsArray(dataField);
						}else{
							generatorSDOField(dataField);
						}
					}else{
						if(isArray){
							generatorObjectFieldAsArray(dataField,dataField.getWfvariabletype());
						}else{
							generatorObjectField(dataField,type);
						}	
					}
				}
			}
		}catch(ClassNotFoundException e){
			// A ClassNotFoundException ends the loop, so fields after the failing one get no
			// declaration and the exception is only printed.
			e.printStackTrace();
		}
    }	
    
	/**
	 * For a field "items" of Java type T this emits: T[] items = (T[])context.get("items"); so the
	 * stored value must be an array of exactly that type at run time.
	 */
	private void generatorObjectFieldAsArray(RelativeDataField dataField, IWFVariableType type) {
		String javaTypeName = type.getJavaTypeName();
		out.print("\t\t"+javaTypeName);
		out.print("[] "); 		
    	out.print(dataField.getName());
    	out.print(" = (");
    	out.print(javaTypeName);
    	out.print("[])context.get(\""); 
    	out.print(dataField.getName());
    	out.println("\");");	
	}    
    
	private void generatorSDOFieldAsArray(RelativeDataField dataField) {
		out.print("\t\tcommonj.sdo.DataObject[] ");
    	out.print(dataField.getName());
    	out.print(" =(commonj.sdo.DataObject[]) context.get(\""); 
    	out.print(dataField.getName());
    	out.println("\");"); 
	}

	/**
	 * Only aliases registered in WFVariableTypeFactory.primitiveTypes are accepted; the
	 * declaration is a cast of context.get to the Java type's array.
	 */
	private void generatorPrimitiveFieldAsArray(RelativeDataField dataField, IWFVariableType varType) {
    	String type = varType.getJavaTypeName();
    	if(WFVariableTypeFactory.primitiveTypes.containsKey(varType.getEOSTypeAlias())){
    		out.print("\t\t"+type);
    		out.print("[] ");
    		out.print(dataField.getName());
    		out.print("=");
    		out.print("(");
    		out.print(type);
    		out.print("[])");
    		out.print("context.get");
    		out.print("(\"");
    		out.print(dataField.getName());
    		out.print("\");");
    		out.println("");
    	}else{
    		// An alias outside the primitive table stops generation with this runtime exception
    		// carrying the alias.
    		throw new WFRuntimeException(21093503,new Object[]{varType.getEOSTypeAlias()});
		}
	}

	/**
	 * The value is read through a typed getter on the context whose name EOSDataTypes derives from
	 * the EOS alias, with the field name as the key.
	 */
	private void generatorPrimitiveField(RelativeDataField dataField, IWFVariableType varType) throws ClassNotFoundException {
    	String type = varType.getJavaTypeName();
    	if(WFVariableTypeFactory.primitiveTypes.containsKey(varType.getEOSTypeAlias())){
    		out.print(type);
    		out.print(" ");
    		out.print(dataField.getName());
    		out.print("=");
    		if(varType.getEOSTypeAlias()==null){
    			out.print("(");
    			out.print(varType.getJavaTypeName());
    			out.print(")");
    		}else{
        		out.print("context.");
        		out.print(EOSDataTypes.name2ContextGetFunc(varType.getEOSTypeAlias()));
        		out.print("(\"");
        		out.print(dataField.getName());
        		out.print("\");");	
    		}
    		out.println("");
    	}else{
    		throw new WFRuntimeException(21093503,new Object[]{varType.getEOSTypeAlias()});
		}
	}

	/**
	 * SDO fields are read with context.getDataObject instead of a cast, and are declared as
	 * commonj.sdo.DataObject.
	 */
	private void generatorSDOField(RelativeDataField dataField){
    	out.print("commonj.sdo.DataObject ");
    	out.print(dataField.getName()); 
    	out.print(" = context.getDataObject(\"");
    	out.print(dataField.getName());
    	out.println("\");");
	}
	
	private void generatorObjectField(RelativeDataField dataField, IWFVariableType type) {
		out.print(type.getJavaTypeName());
    	out.print(" ");
    	out.print(dataField.getName());
    	out.print(" = (");
    	out.print(type.getJavaTypeName());
    	out.print(")context.get(\""); 
    	out.print(dataField.getName());
    	out.println("\");");		
	}

	/**
     * 生成java源码并写入输出
     */
    public void generator(){ 
    	// The order is fixed: header first, fields and methods inside the class body, closing
    	// brace last.
    	generatePreamble();
    	/**
    	 * 生成程序体的系统域变量，
    	 * 用户自定义变量在valueOf方法中生成
    	 */
    	generateClassFields();
    	generateMethods();
    	generatePostamble();
    }
}
