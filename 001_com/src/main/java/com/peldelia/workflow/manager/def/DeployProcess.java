/*
 * Deploys a workflow process definition by reading an XML file from a path and passing its text,
 * with a name, version and deploy options, to a WFDefinitionDeployeeManager. The first
 * deployProcess takes the options directly and reports the outcome through a caller-supplied
 * message array plus a "success" or "failed" return. The second takes a WorkflowDeployInfo. Its
 * helper deployInner builds the options from that info and from a contribution looked up by name
 * in the current application, and the outcome is written back onto the info. In both, an empty
 * string from the manager means success and any other text is the failure message.
 */
package com.peldelia.workflow.manager.def;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.application.mbean.ContributionModel;
import com.allavan.workflow.api.IWFDefinitionDeployeeManager;
import com.allavan.workflow.api.impl.WFDefinitionDeployeeManager;
import com.allavan.workflow.data.WFDeployeeOption;
import com.peldelia.ext.system.helper.ContributionHelper;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 部署流程定义.
 */
@Bizlet("DeployProcess")
public class DeployProcess {
    
    /**
     * msg must hold at least three slots, which are filled with a status word, the process name
     * and a detail text; on failure the detail is the manager's returned message.
     */
    @Bizlet("deployProcess")
    public String deployProcess(String path,String processDefName,String version,WFDeployeeOption option,String[] msg) throws WFServiceException{
        IWFDefinitionDeployeeManager deployMgr = new WFDefinitionDeployeeManager();
        File file = new File(path);
        String xmlString = "";
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(file);
            // On FileNotFoundException or IOException the trace is printed and xmlString stays
            // empty, so the deploy call below still runs with that empty text.
            xmlString = WFFileReader.readFileBySpecificEncoding(instream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether or not the read succeeded, and close
            // errors are ignored so the deploy step still runs.
            try {
                if(instream != null) {
                    instream.close();
                }
            } catch (Exception ignore) {
            }
        }
        
        String result = deployMgr.deployProcess(xmlString, processDefName, version, option);
        // An empty string from the manager is the success signal; any other text is taken as the
        // failure reason.
        if(result.equals("")){
            msg[0] = "成功";
            msg[1] = processDefName;
          msg[2] = "部署成功";
          return "success";
        }else{
            msg[0] = "失败";
            msg[1] = processDefName;
            msg[2] = result;
          return "failed";
        }
    }
    
  /**
   * Shares the Bizlet name with the method above but takes one info object and reports through
   * info.setDeployResult instead of a return value.
   */
  @Bizlet("deployProcess")
  public void deployProcess(WorkflowDeployInfo info) throws WFServiceException {
	String result = null;
	// Any exception from deployInner, including the missing-contribution error, is logged through
	// WFTraceLogger and replaced by a generic message, so failure reaches the caller through info
	// rather than by throwing.
	try {
		result = deployInner(info);
	} catch (Exception e) {
		// 遇到系统异常
		e.printStackTrace();
		WFTraceLogger.getWFTraceLogger(this.getClass()).log(40000, e);
		result = "[发生系统异常, 详细情况请查阅日志]";
	}
	// A null result counts as success here, as does the empty string.
	if (result == null || result.equals("")) {
		info.setDeployResult("success");
	} else {
		info.setDeployResult("fail");
		info.setFailMessage(result);
	}
  }
  
  private String deployInner(WorkflowDeployInfo info) throws WFServiceException {
	IWFDefinitionDeployeeManager deployMgr = new WFDefinitionDeployeeManager();
    String version = info.getVersion();
    String processDefName = info.getName();
    WFDeployeeOption option = new WFDeployeeOption();
  	  
    // 获取到contribution
  	ContributionModel cont = ContributionHelper.findContribution(ApplicationContext.getInstance().getAppName(), info.getContribution(), false);
  	// Without the contribution there is no package id or display name for the options, so
  	// deployment stops with a WFRuntimeException.
  	if (cont == null) {
  		throw new WFRuntimeException("Contribution is not found");
  	}
      
  	// isPublish and publish are both set from the same check, so only the exact string "true"
  	// enables publishing; null or "TRUE" leaves it off.
  	option.setIsPublish("true".equals(info.getIsRelease()));
  	option.setMode(info.getOption_mode());
  	// The package id and name come from the contribution found above, not from the info object.
  	option.setPackageID(cont.getName());
  	option.setPackageName(cont.getDisplayName());
  	option.setPublish("true".equals(info.getIsRelease()));
  	option.setVersionDesc(info.getDescription());
      
    File file = new File(info.getPath());
    String xmlString = "";
    FileInputStream instream = null;
	try {
		instream = new FileInputStream(file);
		xmlString = WFFileReader.readFileBySpecificEncoding(instream);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} finally {
		try {
			if(instream != null) {
				instream.close();
			}
		} catch (Exception ignore) {
		}
	}
	//部署流程
    String result = deployMgr.deployProcess(xmlString, processDefName, version, option);
    return result;
  }
}
