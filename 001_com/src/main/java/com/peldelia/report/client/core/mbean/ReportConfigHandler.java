/*
 * Converts report configuration between the framework's Module structure and a ReportConfigModel,
 * and announces loaded models. toModel reads eleven values from named groups of the first module,
 * and toModule writes the same values back under the same group and key names. toLoad fires a
 * "configModel" property change. Both constructors register the shared ApplicationReportConfig as
 * a listener, so a model loaded through any handler ends up in that one application config.
 */
package com.peldelia.report.client.core.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ReportConfigHandler extends AbstractConfigurationHandler<ReportConfigModel> implements IConfigHandler<ReportConfigModel>  {

	/**
	 * Each handler has its own listener list. Being transient, it is skipped by Java
	 * serialization.
	 */
	protected transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	
 
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    protected void firePropertyChange(String prop, Object old, Object newValue) {
        listeners.firePropertyChange(prop, old, newValue);
    }
    
	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);	
	}
	
	public ReportConfigHandler(Configuration[] configs) {
		super(configs);
		// ApplicationReportConfig must be registered before toLoad is called, or the loaded model
		// reaches no listener.
		ApplicationReportConfig config = ApplicationReportConfig.getInstance(); 
		addPropertyChangeListener(config);
	}
	

	public ReportConfigHandler(String[] fileLocations) {
		super(fileLocations);
		ApplicationReportConfig config = ApplicationReportConfig.getInstance(); 
		addPropertyChangeListener(config);
	}

	public void toLoad(ReportConfigModel model) {
		// The old value is null, and PropertyChangeSupport skips an event only when the old and
		// new values are equal and both non-null. So every call is delivered, even when the same
		// model is passed again.
		firePropertyChange("configModel",null, model);
	}
	
	@Override
	public ReportConfigModel toModel(Module[] module) {
		ReportConfigModel configModel = new ReportConfigModel();
		// A null or empty array yields a model whose fields are all null. Only the first module is
		// read; any later ones are ignored.
		if (module != null && module.length > 0) {
			Module m=module[0];
             Group gpm = m.getGroup("productInfo");
			 configModel.setProductName(gpm.getConfigValue("productName")); 
			 configModel.setVersion(gpm.getConfigValue("version"));
			 configModel.setModifydate(gpm.getConfigValue("modifydate"));

			 gpm=m.getGroup("relPath");
			 configModel.setReportTempPath(gpm.getConfigValue("ReportTempRelPath"));
			 configModel.setReportImagePath(gpm.getConfigValue("ReportImageRelPath"));
			 configModel.setAppletPath(gpm.getConfigValue("ReportAppletRelPath"));
			 
			 gpm=m.getGroup("embeddedHTML");
			 configModel.setCharset(gpm.getConfigValue("charset"));
			 
			 gpm=m.getGroup("applet");
			 configModel.setAppletURL(gpm.getConfigValue("jre-url"));
			 
			 gpm=m.getGroup("logger");
			 configModel.setLoggerDir(gpm.getConfigValue("loggerDir"));
			 configModel.setDestination(gpm.getConfigValue("destination"));
			 configModel.setLevel(gpm.getConfigValue("level"));
		}
		return configModel;
	}

	public void toModule(ReportConfigModel model, Module[] module) {
		// A null model, or a null or empty module array, leaves the configuration untouched.
		if (model == null) {
			return;
		}
		if (module != null && module.length > 0) {
			      module[0].setValue("productInfo", "productName", model.getProductName());
			      module[0].setValue("productInfo", "version", model.getVersion());
			      module[0].setValue("productInfo", "modifydate", model.getModifydate());	
				  module[0].setValue("relPath", "ReportTempRelPath", model.getReportTempPath());
				  module[0].setValue("relPath", "ReportImageRelPath", model.getReportImagePath());
				  module[0].setValue("relPath", "ReportAppletRelPath", model.getAppletPath());
				  module[0].setValue("embeddedHTML","charset",model.getCharset());
				  module[0].setValue("applet","jre-url",model.getAppletURL());
				  module[0].setValue("logger", "loggerDir",model.getLoggerDir());
				  module[0].setValue("logger", "destination",model.getDestination());
				  module[0].setValue("logger", "level",model.getLevel());
		}
	}

	public void toUnload() {
		
	}
}
