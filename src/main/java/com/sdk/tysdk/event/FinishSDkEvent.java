package com.sdk.tysdk.event;

/** Closes the SDK's screen. */
public class FinishSDkEvent {
}
