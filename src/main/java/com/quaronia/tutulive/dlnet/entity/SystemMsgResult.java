package com.quaronia.tutulive.dlnet.entity;

/**
 * An entry of the "messages" list in SystemService. No code calls that endpoint or reads the
 * entries, so no fields are mapped.
 */
public class SystemMsgResult {
}
