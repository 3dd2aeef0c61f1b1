/*
 * Outcomes that AudioBudgetController.decideVehicleLoop returns for a vehicle looping sound.
 */
package org.fenbetec.enhanced.audio;

public enum LoopDecision {
	PLAY,
	STOP,
	/**
	 * No change: a playing loop continues, a silent one stays silent.
	 */
	KEEP
}
