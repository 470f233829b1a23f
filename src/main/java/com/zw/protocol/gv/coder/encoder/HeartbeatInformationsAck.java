/*
 * Builds the acknowledgement for a heartbeat (message ID 8243): a fixed head and the ID, plus a
 * parm object that copies protocolVersion, countNumber and the unique ID from the incoming
 * message's parm.
 */
package com.zw.protocol.gv.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.gv.body.GpsGvPlatformStatic;

/**
 * 心跳信息确认(8243)
 */
public class HeartbeatInformationsAck extends GpsGvPlatformStatic {
	
	 /**
	  * These are instance fields, so repeated onBuild calls on one object refill and return the
	  * same two objects.
	  */
	 JSONObject msg = new JSONObject();
	    JSONObject parm = new JSONObject();
	 
	    int MsgId =8243;//消息ID
	    
		@Override
		public JSONObject onBuild(JSONObject message) {
			 msg.put("head", "+SACK:GTHBD");
		     msg.put("msgID", MsgId);
		     msg.put("parm", parm);
		     JSONObject json = message.getJSONObject("parm");
		     parm.put("protocolVersion", json.get("protocolVersion"));
		     parm.put("countNumber", json.get("countNumber"));
		     parm.put(uniqueID, json.get("uniqueID"));
			 return msg;
		}
   
}
