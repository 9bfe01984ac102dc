/*
 * Holds process-wide debug, logging and cache settings as static fields, read through static
 * getters. loadConfig fills only the log threshold, the log-time flag, the full-class-name flag
 * and graphic-command tracing, reading integer values through CUtil.getRegistryInt. Until
 * loadConfig runs, those getters return their initial 0 or false. Several getters return a
 * constant and never read a field, and many others report a field that loadConfig does not set.
 */
package com.cl.bdj.helper;

public final class DebugConfig
{
	private static boolean isPendingFlagClean = false;
	private static boolean isSafeModeOrExtremeMode = false;
	private static int isBDinRecordingOrPlaybackOffsetMode = 0;
	private static int MaxRetryCount = 0;
	private static boolean enableResServExistsOrDebugPaint = false;
	private static boolean traceGraphicCommand = false;
	private static int TraceMessages_tagHPlayerManager_tagHVideoPlayer = 0;
	private static int TraceMessages_tagHRootScene_tagHScene_tagHUserInputEventManager = 0;
	private static boolean isKeepAliveMode = false;
	private static boolean isAutoExitMode = false;
	private static boolean LogFullClassname = false;
	private static boolean LogShowTime = false;
	private static boolean isHeadlessMode = false;
	/**
	 * Filled by loadConfig, which passes 100 as the second argument to getRegistryInt.
	 */
	private static int LogThreshold = 0;
	private static boolean enableResServExists = false;
	private static boolean isVerifyNetworkEnable = false;
	private static boolean enableBDJGraphic = false;
	private static boolean MouseEventEnable = false;
	private static boolean isFullScreenEnable = false;
	private static boolean ShowTitleInfo = false;
	private static boolean isSoundEnable = false;
	private static boolean enableBDJCache = false;
	private static boolean cacheEnabled = false;
	/**
	 * Backs getBufferSize, while BDJCacheCollectThreshold backs getBufferCount and
	 * BDJCacheRecycleSize backs getBufferLimit. Nothing in this class assigns any of the three, so
	 * they stay 0.
	 */
	private static int BDJCacheSize = 0;
	private static int BDJCacheCollectThreshold = 0;
	private static int BDJCacheRecycleSize = 0;
	
	public static int getLogThreshold() {
		return LogThreshold;
	}
	
	public static int getBufferSize() {
		return BDJCacheSize;
	}
	
	public static int getBufferCount() {
		return BDJCacheCollectThreshold;
	}
	
	public static int getBufferLimit() {
		return BDJCacheRecycleSize;
	}
	
	/**
	 * Call this before relying on the log getters or isTraceGraphicCommand. Calling it again
	 * simply re-reads the same keys and overwrites the four fields.
	 */
	public static void loadConfig() {
		// These settings are read but not applied.
		CUtil.getRegistryInt("PaintingMaxFPS", 80);
		CUtil.getRegistryInt("DisableBDJGraphic", 0);
		CUtil.getRegistryInt("PaintingLatency", 100);
		DebugConfig.LogThreshold = CUtil.getRegistryInt("LogThreshold", 100);
		// Only a stored value of exactly 1 turns a flag on. The values 0, 2 and -1 all leave it
		// false.
		DebugConfig.LogShowTime = (1 == CUtil.getRegistryInt("LogShowTime", 0));
		DebugConfig.LogFullClassname = (1 == CUtil.getRegistryInt("LogFullClassname", 0));
		DebugConfig.traceGraphicCommand = (1 == CUtil.getRegistryInt("BDJTraceGraphicCommand", 0));
	}
	
	/**
	 * The constant methods ignore every field and return false or 0 whatever the registry holds.
	 */
	public static boolean isDebugMode() {
		return false;
	}
	
	public static boolean isEnabled() {
		return false;
	}
	
	public static boolean isDebugEnabled() {
		return false;
	}
	
	public static int getDebugLevel() {
		return 0;
	}
	
	public static boolean isSafeMode() {
		return false;
	}
	
	/**
	 * Any nonzero value counts as active, including a negative one.
	 */
	public static boolean isTraceActive() {
		return DebugConfig.isBDinRecordingOrPlaybackOffsetMode != 0; 
	}
	
	public static int getRetryCount() {
		return DebugConfig.MaxRetryCount;
	}
	
	public static boolean isTitleDirty() {
		return DebugConfig.enableResServExistsOrDebugPaint;
	}
	
	/**
	 * Each of the getters from here on reports the field it names in its return statement, not
	 * necessarily the one its own name suggests. For example, isMouseEventsEnabled reads
	 * isFullScreenEnable.
	 */
	public static boolean isMouseEventsEnabled() {
		return DebugConfig.isFullScreenEnable;
	}
	
	public static boolean isTraceGraphicCommand() {
		return DebugConfig.traceGraphicCommand;
	}
	
	public static boolean isVerbose() {
		return DebugConfig.TraceMessages_tagHPlayerManager_tagHVideoPlayer != 0;
	}
	
	public static boolean isTracingLevelSet() {
		return DebugConfig.TraceMessages_tagHRootScene_tagHScene_tagHUserInputEventManager != 0;
	}
	
	public static boolean isKeepAlive() {
		return DebugConfig.isKeepAliveMode;
	}
	
	public static boolean isHeadlessMode() {
		return false;
	}
	
	public static boolean isLegacyMode() {
		return false;
	}
	
	public static boolean isLogShowTime() {
		return DebugConfig.LogShowTime;
	}
	
	public static boolean isPaintEnabled() {
		return DebugConfig.enableResServExists;
	}
	
	public static boolean isNetworkAllowed() {
		return DebugConfig.enableBDJGraphic;
	}
	
	public static boolean isGraphicsAccelerated() {
		return DebugConfig.MouseEventEnable;
	}
	
	public static boolean isFullScreen() {
		return DebugConfig.ShowTitleInfo;
	}
	
	public static boolean isTitleVisible() {
		return DebugConfig.isSoundEnable;
	}
	
	public static boolean isSoundEnabled() {
		return DebugConfig.enableBDJCache;
	}
	
	/**
	 * cacheEnabled is never assigned in this class, so this keeps returning its initial false.
	 */
	public static boolean isCacheEnabled() {
		return DebugConfig.cacheEnabled;
	}
}
