/*
 * Runs one stored message on the engine side by turning the message's byte context into a
 * BPSInvokeContext that names a service class, method, parameter types and values. process opens a
 * session for the context's user and passes it as the first argument. execute then finds the
 * engine's implementation of the service class and calls the named public method reflectively.
 * Every failure is printed, logged and rethrown as WFRuntimeException, which
 * BPSMessageExecuteQueue counts as a failed message.
 */
package com.peldelia.workflow.message.engine;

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

/**
 * 执行封装过消息
 * 
 */
public class BPSEngineMessageConsumer {
    
    static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(BPSEngineMessageConsumer.class);
    
    //引擎内部阶段!
    public static void process(IBPSMessage msg) {
        if (msg == null) {
            return;
        }
        try {
            // The cast requires a BPSMessageInfo; any other IBPSMessage type throws
            // ClassCastException, which the catch below wraps.
            BPSMessageInfo info = (BPSMessageInfo) msg;
            byte[] bytes = info.getMessageContext();
            BPSInvokeContext context = BPSMessageSerializableHelper.convertByteArray2InvokeContant(bytes);
            // A null result from deserialization is turned into an exception naming the message
            // ID, so the caller sees a failure rather than a silent skip.
            if (context == null) {
                throw new WFRuntimeException(" Load message context error ! The context is null , messageID : "
                        + info.getMessageID());
            }
            WFSessionHandle handle = null;
            
            WFConnectionInfo connInfo = new WFConnectionInfo(context.getUserID());
            // The handle opened here for the message's user replaces slot 0 of the stored
            // parameter values on the next line. Every stored call must therefore reserve its
            // first parameter for the session handle; an empty parameter array would throw there.
            handle = EngineService.getConnectManager().connect(connInfo);
            
            //执行过程
            context.getParameterValues()[0] = handle;
            execute(context);
        } catch (Throwable t) {
            t.printStackTrace();
            logger.log(t);
            throw new WFRuntimeException(t);
        }
    }
    
    private static void execute(BPSInvokeContext context) throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Class clazz = context.getServiceClass();
        Object service = EngineService.getServiceImplementByClass(clazz);
        if (service == null) {
            throw new WFRuntimeException(" Can't find ServiceImpl by class : " + clazz.getName());
        }
        // getMethod matches only public methods, using the exact stored parameter types against
        // the implementation's class. An exception thrown by the target method arrives as
        // InvocationTargetException.
        Method method = service.getClass().getMethod(context.getMethodName(), context.getParameterTypes());
        method.invoke(service, context.getParameterValues());
    }
    
}
