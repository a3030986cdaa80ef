package com.sdk.tysdk.event;

/** Opens password management for a forgotten pay password. */
public class ForgetPassEvent {
}
