/*
 * Names and size limits for the workflow's bounded caches: each LimitCache constant pairs a cache
 * name with its maximum entry count, and CACHE_DEFAULT_LENGTH gives 5000 as a general default.
 */
package com.peldelia.workflow.limitcache;

public class CacheConstant {
	public enum LimitCache {
		
		BizResouceCache("bizResourceCache",5000),
		ProcessDefineCache("processDefineCaches",5000),
		PublicshedProcessCache("publicshedProcessCache",3000),
		AgentFromCache("agent_from",3000),
		AgentToCache("agent_to",3000),
		BizInfoCache("bizInfo",3000);
		
		private String name;
		private int cacheLength;
		
		private LimitCache(String name,int cacheLength){
			this.cacheLength = cacheLength;
			this.name = name;
		}
		
		public int getCacheLength() {
			return cacheLength;
		}
		
		public String getName(){
			return this.name;
		}
	}
	
	public static final int CACHE_DEFAULT_LENGTH = 5000;
}
