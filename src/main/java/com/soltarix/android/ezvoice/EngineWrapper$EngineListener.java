package com.soltarix.android.ezvoice;

/**
 * Callbacks dispatched by EngineWrapper to weakly held listeners; onUpdateProgressText is never
 * called from EngineWrapper.
 */
public interface EngineWrapper$EngineListener {
	public void updateParameterText(int paramId, String value);
	public void updateParameter(int paramId, float value);
	public void updateParameters(int paramId, float value0, float value1);
	public void updateCommand(int paramId);
	public void onUpdateProgressText(int progressId, String text);
	public void onUpdateProgressValue(int progressId, float value);
	public void onUpdateProgressStatus(int progressId, boolean value);
}
