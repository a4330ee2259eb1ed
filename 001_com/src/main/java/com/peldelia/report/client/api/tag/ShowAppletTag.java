/*
 * Shows a stored report in the browser as an applet. It fetches the ReportSession and asks the
 * server's AppletDataHandler to turn the session's document file into applet data. It then writes
 * an HTML fragment that loads the control script and calls createReportApplet with that data and
 * the display flags. Afterwards it can delete the session's output files and remove its HTTP
 * session entry. prepareContent reads the JRE URL and applet path from ApplicationReportConfig on
 * every call.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.client.core.mbean.ApplicationReportConfig;
import com.peldelia.report.server.api.IReportServer;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportServerFactory;
import com.peldelia.report.server.api.ReportSession;
import com.peldelia.report.server.api.util.AppletDataHandler;

import java.io.File;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class ShowAppletTag extends SessionHelper
{
	private boolean closeTaskAndClear = false;	//是否关闭任务并清除报表文件
	private boolean silent = false;				//是否静默打印
	private String appletName = null;			//自定义的appletID
	
	private boolean previewEditable = false;

	private boolean showPreviewToolbar = true;				//是否开启预览操作按钮
	private boolean autoScale = true;						//是否自动调整大小
	private boolean zoomLocked = false;							//是否锁定缩放
	/**
	 * Shadows SessionHelper's field; since getTaskName is overridden below, the inherited
	 * getReportSession and closeAndClear key the HTTP session entry on this value, which is stored
	 * untrimmed.
	 */
	private String taskName = null;
	
	/**
	 * 默认的applet资源路径
	 */
	private static final String DEFAULT_JAR_PATH = "report_resources/applet";
	/**
	 * 默认的jre下载地址
	 */
	private static final String DEFAULT_JRE_URL= "http://java.sun.com/products/plugin/1.4/jinstall-14-win32.cab#Version=1,4,0";
	/**
	 * 默认的applet名字
	 */
	private static final String DEFAULT_APPLET_NAME = "EOSReportApplet";
	/**
	 * 默认的applet显示的DIV id
	 */
	private static final String REPORT_APPLET_DIV_ID = "EOSReportApplet_DIV_ID";
	/**
	 * JS控制脚本的名字
	 */
	private static final String EXTERNAL_JS_FILENAME = "ReportAppletScript.js";
	private String jarPath;
	/**
	 * Static, so all instances share it; each prepareContent call overwrites it from configuration
	 * before using it.
	 */
	private static String jre_url = null;

	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskName( String taskName )
	{
		this.taskName = taskName;
	}

	public int doEndTag() throws JspException
	{
		try
		{
			// A ReportTagException from the lookup, the output or the clearing passes through
			// unchanged; other exceptions are wrapped.
			ReportSession session = getReportSession();
			appletTask(session,pageContext);

			// Clearing happens only after the applet markup has been written.
			if(closeTaskAndClear)		//是否关闭任务并清除报表文件
				closeAndClear(session,true);
		}
		catch(ReportTagException e)
		{
			throw e;
		}
		catch (Exception ex)
		{
      throw new ReportTagException(
			"Report Tag：showTask："+"错误！", ex);
		}
		return super.doEndTag();
	}
	
	
	public boolean isSilent()
	{
		return silent;
	}

	public void setSilent(boolean silent)
	{
		this.silent = silent;
	}

	public String getAppletName()
	{
		return appletName;
	}

	/**
	 * Trims the name and turns a blank one into null; null input keeps the current value.
	 * appletTask later replaces a null name with the default, and that default then stays in the
	 * field.
	 */
	public void setAppletName(String name)
	{
		if(name != null)
			appletName = name.trim();
		if(appletName != null && appletName.length() == 0)
			appletName = null;
	}
	
	public boolean isCloseTaskAndClear()
	{
		return closeTaskAndClear;
	}

	public void setCloseTaskAndClear( boolean closeTaskAndClear )
	{
		this.closeTaskAndClear = closeTaskAndClear;
	}
	
	
	public boolean isPreviewEditable()
	{
		return previewEditable;
	}

	public void setPreviewEditable(boolean previewEditable)
	{
		this.previewEditable = previewEditable;
	}

	public boolean isShowPreviewToolbar()
	{
		return showPreviewToolbar;
	}

	public void setShowPreviewToolbar(boolean showPreviewToolbar)
	{
		this.showPreviewToolbar = showPreviewToolbar;
	}
	
	public boolean isAutoScale()
	{
		return autoScale;
	}

	public void setAutoScale(boolean autoScale)
	{
		this.autoScale = autoScale;
	}
	
	public boolean isZoomLocked()
	{
		return zoomLocked;
	}

	public void setZoomLocked(boolean zoomLocked)
	{
		this.zoomLocked = zoomLocked;
	}
	
	
	
	/**
	 * Any write error is rethrown as ReportServerException.
	 */
	protected void writeText(String text,JspWriter writer) throws ReportServerException
	{
		try
		{
			writer.write( text );
		}
		catch (Exception e)
		{
			throw new ReportServerException("Report Tag：appletTask："+"输出Applet内容时发生错误！",e);
		}
	}
	
	private String prepareContent(String reportData) {
		ApplicationReportConfig config = ApplicationReportConfig.getInstance();
		jre_url = config.getConfig().getJreUrl();
		this.jarPath = config.getConfig().getAppletWebRelPath();
		StringBuffer content = new StringBuffer();
		content.append( "<DIV id=\"" + REPORT_APPLET_DIV_ID + "\">");
		content.append("EOS Report Applet 正在装载...");
		content.append("</DIV>\n");
		// 导入js,JS脚本用于控制applet
		content.append( "<SCRIPT language=\"JavaScript\" type=\"text/javascript\" src=\"");
		content.append( jarPath + File.separator + EXTERNAL_JS_FILENAME + "\"></SCRIPT>\n" );
		content.append( "<SCRIPT language=\"JavaScript\" type=\"text/javascript\">" );
		content.append( "reportData=\"" + reportData + "\";" );
		// Arguments, in order: applet name, jar path, silent, toolbar, auto-scale, zoom lock, JRE
		// URL; the four booleans are written as the literals true or false.
		content.append( "createReportApplet(\"" + appletName + "\",\"" + jarPath + "\"," + silent + "," + showPreviewToolbar + "," +autoScale + "," + zoomLocked +",\"" +jre_url+"\");");
		content.append( "</SCRIPT>" );
		return content.toString();
	}
	private String prepareReportData(String fileName,String reportQualifiedName) throws ReportTagException
	{
		String data = null;
		try
		{
			IReportServer server = ReportServerFactory.getReportServer();
			AppletDataHandler handle = server.getAppletDataHandler();
			// The document file path and the previewEditable flag go to the handler, whose
			// returned string is embedded in the page.
			data = handle.handleAppletData(fileName,previewEditable);
		}
		catch (Exception e)
		{
			throw new ReportTagException("Report Tag：appletTask："+"获取报表数据文件时发生错误！",e);
		}
		return data;
	}

	/**
	 * Writes to the page's JspWriter, flushing before and after the fragment. Every failure
	 * inside, including a ReportTagException from prepareReportData, is rethrown wrapped in a new
	 * ReportTagException.
	 */
	public void appletTask(ReportSession session,PageContext pageContext) throws ReportTagException
	{
		if(appletName == null || appletName.length() == 0)
			appletName = DEFAULT_APPLET_NAME;
		
		try
		{
			String reportData = prepareReportData(session.getDocumentPath(), session.getReportQualifiedName());
			JspWriter out = pageContext.getOut();
			out.flush();
			writeText(prepareContent(reportData),out);
			out.flush();
		}
		catch (Exception e)
		{
			throw new ReportTagException("Report Tag：appletTask："+"输出pageContext.getOut()时发生错误！",e);
		}
	}
}
