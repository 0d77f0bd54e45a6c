package com.unity3d.scar.adapter.common.signals;

/**
 * Stand-in for the ad SDK's signals listener (the adapter base only passes it on).
 */
public interface ISignalCollectionListener {
}
