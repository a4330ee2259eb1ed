/*
 * Runs an asynchronous engine call that was stored as a message. process deserializes the message
 * bytes into a BPSInvokeContext, opens a fresh engine session for the recorded user, installs a
 * data context carrying that user and tenant, then has execute call the named method by reflection
 * on the registered service implementation. The userObject entry is removed in finally whether or
 * not the call succeeds, and every failure is printed, logged and rethrown as WFRuntimeException.
 */
package com.peldelia.workflow.message.engine;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.data.datacontext.UserObject;
import com.peldelia.ext.data.datacontext.http.MUODataContext;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.message.basic.BPSInvokeContext;
import com.peldelia.workflow.message.basic.BPSMessageInfo;
import com.peldelia.workflow.message.basic.IBPSMessage;
import com.peldelia.workflow.message.serialize.BPSMessageSerializableHelper;
import com.peldelia.workflow.model.engine.WFConnectionInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 引擎消息消费类
 *<ul>
 *	<li>在引擎运行过程中，异步方法调用消息由该类消费。 </li>
 *</ul>
 */
public class BPSEngineMessageConsumer {
	
	static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(BPSEngineMessageConsumer.class);
	
	
	/**
	 * 消费接口
	 * @param msg 表示消息接口
	 */
	public static void process(IBPSMessage msg){
		// A null message is ignored rather than treated as an error.
		if(msg == null) return ;
		MUODataContext muo = null;
		try{
			
			BPSMessageInfo info = (BPSMessageInfo) msg;
			byte[] bytes = info.getMessageContext();
			
			BPSInvokeContext context =BPSMessageSerializableHelper.convertByteArray2InvokeContant(bytes);
			
			if( context == null){
				throw new WFRuntimeException(" Load message context error ! The context is null , messageID : " + info.getMessageID());
			}
			WFSessionHandle handle = null;
			// Connecting with only the recorded user ID yields a new handle that replaces argument
			// zero, so every method queued this way must take the session handle as its first
			// parameter.
			WFConnectionInfo connInfo = new  WFConnectionInfo(context.getUserID());
			handle = EngineService.getConnectManager().connect(connInfo);
			
			// 第一个参数为会话句柄，替换为当前用户的新连接
			context.getParameterValues()[0] = handle;
			
			UserObject user = new UserObject();
			user.setUserId(context.getUserID());
			user.setUserName(context.getUserID());
			user.getAttributes().put("TENANT_ID",context.getTenantID());
			Map map = new HashMap();
			map.put("userObject",user);
			muo = new MUODataContext(map,new String[] { "userObject" });
			
			DataContextService.current().setMUODataContext(muo);
			
			execute(context);
			
		}catch(Throwable t){
			t.printStackTrace();
			logger.log(t);
			throw new WFRuntimeException(t);
		}finally{
			if(null !=muo){
				muo.deleteObject("userObject");
			}
		}
	}
	
	private static void execute(BPSInvokeContext context) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Class clazz = context.getServiceClass();
		Object service = EngineService.getServiceImplementByClass(clazz);
		if(service == null){
			throw new WFRuntimeException(" Can't find ServiceImpl by class : " + clazz.getName());
		}
		// getMethod finds only public methods, inherited ones included, whose parameter types
		// match the stored types exactly; an exception thrown by the target itself arrives wrapped
		// in InvocationTargetException and is then wrapped again by process.
		Method method = service.getClass().getMethod(context.getMethodName(), context.getParameterTypes());
		method.invoke(service, context.getParameterValues());
		
	}
}
