/*
 * Lets a JSP tag nested in a ProcessGraphTag change one node of the rendered process graph. On
 * start it resolves its attributes through TagUtil and takes the state that the parent's graphics
 * returns from getNextState. If the state's type matches, and its name matches when a name is
 * given, the parent attaches the tag's mouse handlers and the state's image and shown name are
 * overridden.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.base.WFHTMLBaseTag;
import com.peldelia.workflow.web.taglib.image.State;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
* 
*
* <P>
* 表示图中某个活动的标签。
* <P>
* 通过该标签可以向表示图中的节点加上鼠标事件，以及动态地修改节点的图标和名称。
*
**/
public class ActivityGraphTag extends WFHTMLBaseTag 
{
    private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(ActivityGraphTag.class);


	/**
	 *串化标
	 */
	public static final long serialVersionUID = -812268501620008071L;

	/**
	 * 活动类型
	 *
	 */
	private String activityType = null;
	/**
	 * 活动名称
	 *
	 */
	private String activityName = null;
	/**
	 * 活动题
	 *
	 */
	private String title = null;
	/**
	 * 活动图标
	 *
	 */
	private String icon = null;

	/**
	 * 初始化变量
	 *
	 * 1.解析表达式为变量赋值
	 *
	 * 2.给MouseTag 的变量赋值
	 *
	 */
	public void initVariables()
	{
	    try {
            // Each attribute, including the inherited mouse handlers, is replaced by the string
            // TagUtil returns for its current value and the root object. The first JspException is
            // only logged, and the attributes after it keep their unresolved values.
            setActivityType(TagUtil.getStringByXpathSupport(getRootObj(), getActivityType()));
            setActivityName(TagUtil.getStringByXpathSupport(getRootObj(), getActivityName()));
            setTitle(TagUtil.getStringByXpathSupport(getRootObj(), getTitle()));
            setIcon(TagUtil.getStringByXpathSupport(getRootObj(), getIcon()));
            setOnclick(TagUtil.getStringByXpathSupport(getRootObj(), getOnclick()));
            setOndblclick(TagUtil.getStringByXpathSupport(getRootObj(), getOndblclick()));
            setOnmouseover(TagUtil.getStringByXpathSupport(getRootObj(), getOnmouseover()));
            setOnmouseout(TagUtil.getStringByXpathSupport(getRootObj(), getOnmouseout()));
        } catch (JspException e) {
            if(logger.isErrorEnabled()){
                logger.log(40000, e);
            }
            e.printStackTrace();
        }
	}

    /**
	 * 重载方法
	 *
	 */
	public int doStartTag()throws JspException
	{
		//初始
		initScope();
		// This must run before the parent lookup, because the type and name comparisons and
		// assembleMouseEvents use the resolved values.
		initVariables();

		//获取父标
		ProcessGraphTag processGraphTag = (ProcessGraphTag) TagSupport.
				findAncestorWithClass(this, ProcessGraphTag.class);
		// Throws NullPointerException when the tag is not nested inside a ProcessGraphTag, because
		// findAncestorWithClass then returns null.
		State state = processGraphTag.getGraphics().getNextState();

		// activityType must be non-null whenever a state is returned, since equals is called on
		// it. A null state leaves the graph untouched, and the body is still included.
		if ( state != null && this.getActivityType().equals(state.getType()) )
		{
			// With a non-empty activityName, only the state whose name equals it is changed. For
			// example, activityName "approve" against a state named "review" changes nothing. An
			// empty or missing name applies the changes to a state of the matching type whatever
			// its name.
			if ( this.getActivityName()!=null && this.getActivityName().length()>0 )
			{
				if ( this.getActivityName().equals(state.getName()) )
				{
				    processGraphTag.assembleMouseEvents(this, state);

					// An empty icon or title keeps the state's current image or name, so each
					// override is optional.
					if ( this.getIcon()!=null && this.getIcon().length()>0 )
					{
						state.setImgSrc(this.getIcon());
					}

					if ( this.getTitle()!=null && this.getTitle().length()>0 )
					{
						state.setName(this.getTitle());
					}
				}
			}
			else
			{
			    processGraphTag.assembleMouseEvents(this, state);

				if ( this.getIcon()!=null && this.getIcon().length()>0 )
				{
					state.setImgSrc(this.getIcon());
				}

				if ( this.getTitle()!=null && this.getTitle().length()>0 )
				{
					state.setName(this.getTitle());
				}
			}
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * 获取活动类型
	 */
	public String getActivityType()
	{
		return activityType;
	}

	/**
	 * 设置活动类型
	 */
	public void setActivityType(String activityType)
	{
		this.activityType = activityType;
	}

	/**
	 * 获取活动图标
	 */
	public String getIcon()
	{
		return icon;
	}

	/**
	 * 设置活动图标
	 */
	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	/**
	 * 获取活动标题
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * 设置活动标题
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * 获取活动名称
	 */
	public String getActivityName()
	{
		return activityName;
	}

	/**
	 * 设置活动名称
	 */
	public void setActivityName(String activityName)
	{
		this.activityName = activityName;
	}
	
    public void validate() {
        IValidator validator = AssemblyValidator.getInstance();
        try {
            // A validation failure is logged and swallowed here, so doStartTag callers never see
            // it.
            validator.validate(this, serialVersionUID);
        } catch (DataValidateException e) {
            if(logger.isErrorEnabled()){
                logger.log(40000, e);
            }
            e.printStackTrace();
        }
    }

	public void release() 
	{
		super.release();

		activityType = null;
		activityName = null;
		title = null;
		icon = null;
	}
}
