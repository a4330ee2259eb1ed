/*
 * Keeps an ordered listener list for each message type and hands each fired message to the
 * listeners of its type, in registration order. Registering adds to the map and unregistering
 * empties lists but keeps their keys. Firing only reads the map.
 */
package com.peldelia.workflow.task.message.impl;

import com.peldelia.workflow.task.message.ITaskMassageListener;
import com.peldelia.workflow.task.message.ITaskMessageCenter;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.message.TaskMessage.MessageType;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskMessageCenter implements ITaskMessageCenter{
    /**
     * A message type gets its list on the first registration for that type.
     */
    HashMap<MessageType,List<ITaskMassageListener>> listenerMap=new HashMap<MessageType,List<ITaskMassageListener>>();
    /**
     * 注册消息监听器
     * @param l ITaskMassageListener
     * @param taskTypeList List<MessageType>
     */
    public void registerTaskListener(ITaskMassageListener l,
                                     List<MessageType> taskTypeList) {
        // Registering the same listener twice for one type adds it twice, so it is then called
        // twice per message.
        for(MessageType type:taskTypeList){
            List<ITaskMassageListener> lsnList=listenerMap.get(type);
            if(lsnList==null){
                lsnList=new ArrayList<ITaskMassageListener>();
                listenerMap.put(type,lsnList);
            }
            lsnList.add(l);
        }
    }
    /**
     * 取消消息监听器
     * @param l ITaskMassageListener
     */
    public void unregisterTaskListener(ITaskMassageListener l) {
        for(List<ITaskMassageListener> list: listenerMap.values()){
            // Loops because a listener may appear several times in one list, and remove drops one
            // occurrence per call.
            while(list.contains(l)){
                list.remove(l);
            }
        }
    }
    /**
     * 触发消息事件
     * @param msg TaskMessage
     */
    public void fireTaskMessage(TaskMessage msg)throws TaskSchedulerException {
        // A type that was never registered has no list, so firing it does nothing.
        List<ITaskMassageListener> lsnList=listenerMap.get(msg.getMessageType());
        if(lsnList==null){
            return;
        }
        // An exception from one listener propagates at once, and the later listeners in the list
        // are not called.
        for(ITaskMassageListener lsn:lsnList){
            lsn.OnMessage(msg);
        }
    }
}
